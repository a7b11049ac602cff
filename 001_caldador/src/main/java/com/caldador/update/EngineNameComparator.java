/*
 * Orders strings by the part between their first and second '!'. A string with no text after '!'
 * throws.
 */
package com.caldador.update;

import java.util.Comparator;

public class EngineNameComparator implements Comparator<String>{

	@Override
	public int compare(String first, String second) {
		return first.split("!")[1].compareTo(second.split("!")[1]);
	}

}
