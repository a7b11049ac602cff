/*
 * Mutable holder for a directory query. The shown code reads and writes where, what, province and
 * exactMatch. QueryBuilder sends what and where, getLabel prefers province, and the province loop
 * in PagesOrSeeker overwrites where. The remaining fields are only stored and returned by their
 * accessors.
 */
package com.caldador.pagesor;

public class SearchCriteria {
	/**
	 * getLabel shows this instead of what whenever it is non-null and non-empty.
	 */
	private String province;
	private String where;
	private String what;
	private String locality;
	private String sector;
	private String page;
	private String language;
	private String type;
	private String radius;
	/**
	 * When true, PagesOrSeeker.runSearch crawls once per province instead of once.
	 */
	private boolean exactMatch;

	public boolean isExactMatch() {
		return exactMatch;
	}

	public void setExactMatch(boolean exactMatch) {
		this.exactMatch = exactMatch;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public String getWhat() {
		return what;
	}

	public void setWhat(String what) {
		this.what = what;
	}

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getSector() {
		return sector;
	}

	public void setSector(String sector) {
		this.sector = sector;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

}
