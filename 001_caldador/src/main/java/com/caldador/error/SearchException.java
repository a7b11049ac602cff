/*
 * A checked exception type that adds no state or behaviour beyond Exception's defaults.
 */
package com.caldador.error;

public class SearchException extends Exception {

    private static final long serialVersionUID = 1L;

}
