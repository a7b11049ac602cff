/*
 * Holds the what and where terms taken from the panel, which are read to build the query.
 */
package com.caldador.yellowpages;

public class SearchCriteria {

	private String what;
	
	private String where;

	public String getWhat() {
		return what;
	}

	public void setWhat(String what) {
		this.what = what;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}
	
}
