/*
 * Holds the search terms and location strings that YellowPagesSearch and SearchParamsBuilder read
 * to build the request.
 */
package com.caldador.search;

/**
 * Critères de recherche.
 */
public class SearchCriteria {

	private String searchTerms;

	private String geoLocation;

	public String getSearchTerms() {
		return searchTerms;
	}

	public void setSearchTerms(String searchTerms) {
		this.searchTerms = searchTerms;
	}

	public String getGeoLocation() {
		return geoLocation;
	}

	public void setGeoLocation(String geoLocation) {
		this.geoLocation = geoLocation;
	}

}
