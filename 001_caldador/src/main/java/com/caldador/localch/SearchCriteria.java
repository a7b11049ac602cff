package com.caldador.localch;

/**
 *  Classe contenant les criteres de recherche pour localch.
 *  
 */
public class SearchCriteria {

	private String name;
	private String company;
	private String street;
	private String city;
	/**
	 * Overwritten with each query item during an exact-match search.
	 */
	private String area;
	private String phone;
	private boolean exactMatch = false;
	/**
	 * Read only when exactMatch is true. Each entry is used as a String area.
	 */
	private Object[] queries = null;

	public boolean isExactMatch() {
		return exactMatch;
	}

	public void setExactMatch(boolean exactMatch) {
		this.exactMatch = exactMatch;
	}

	public Object[] getQueries() {
		return queries;
	}

	public void setQueries(Object[] queries) {
		this.queries = queries;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
