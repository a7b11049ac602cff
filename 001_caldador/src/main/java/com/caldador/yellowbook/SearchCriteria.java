package com.caldador.yellowbook;

/**
 * Value object contenant les caractéristiques d'une recherche L'IHM doit
 * alimenter cet objet.
 * 
 */
public class SearchCriteria {

	/**
	 * Search terms copied from the panel fields. validateInput requires at least one of them to be
	 * filled.
	 */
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
