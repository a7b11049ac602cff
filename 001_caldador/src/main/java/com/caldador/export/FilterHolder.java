/*
 * Holds a single FilterState, created when the class loads, for the whole application.
 */
package com.caldador.export;

public class FilterHolder {
	private static final FilterState filter = new FilterState();

	public  static FilterState getFilter() {
		return filter;
	}
	
	
}
