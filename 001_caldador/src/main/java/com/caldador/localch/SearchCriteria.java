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
	 * Overwritten with each canton during a canton search.
	 */
	private String area;
	private String phone;
	private boolean searchByCantons = false;
	/**
	 * Read only when searchByCantons is true. Each entry is used as a String area.
	 */
	private Object[] cantons = null;

	public boolean isSearchByCantons() {
		return searchByCantons;
	}

	public void setSearchByCantons(boolean searchByCantons) {
		this.searchByCantons = searchByCantons;
	}

	public Object[] getCantons() {
		return cantons;
	}

	public void setCantons(Object[] cantons) {
		this.cantons = cantons;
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
