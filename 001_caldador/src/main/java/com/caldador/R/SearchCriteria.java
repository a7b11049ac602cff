package com.caldador.R;

/**
 * Critères de recherche
 * 
 */
public class SearchCriteria {
	
	/**
	 * Qui
	 */
	private String name;
    /**
     * Quoi
     */
    private String activity;
    /**
     * Ou
     */
    private String city;
    
	/**
	 * Filled by InfoBelSeeker.createCriteria: name from Qui, activity from Quoi, city from Ou.
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getActivity() {
		return activity;
	}
	public void setActivity(String activity) {
		this.activity = activity;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}

}
