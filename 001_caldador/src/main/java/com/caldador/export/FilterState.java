/*
 * Mutable holder of search settings: eight include flags that start false, plus a keyword and a
 * location that start null. Callers set flags through the setters and query them through
 * hasAnyInclude, and reset restores every field to its starting value. No method is synchronized.
 */
package com.caldador.export;

/**
 * Hold the filter state/parameters for all job
 * 
 *
 */
public class FilterState {
	
	private boolean includeMails = false;
	
	private boolean includePhones = false;
	
	private boolean includeNames = false;
	
	private boolean includeCities = false;
	
	private boolean includeZipCodes = false;
	
	private boolean includeAddresses = false;
	
	private boolean includeFaxes = false;
	
	private boolean includeMobiles = false;
	
	
	/*
	 * Search params
	 */
	private String keyword = null;
	
	private String location = null;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public boolean isIncludeMails() {
		return includeMails;
	}

	public void setIncludeMails(boolean includeMails) {
		this.includeMails = includeMails;
	}

	public boolean isIncludePhones() {
		return includePhones;
	}

	public void setIncludePhones(boolean includePhones) {
		this.includePhones = includePhones;
	}

	public boolean isIncludeNames() {
		return includeNames;
	}

	public void setIncludeNames(boolean includeNames) {
		this.includeNames = includeNames;
	}

	public boolean isIncludeCities() {
		return includeCities;
	}

	public void setIncludeCities(boolean includeCities) {
		this.includeCities = includeCities;
	}

	public boolean isIncludeZipCodes() {
		return includeZipCodes;
	}

	public void setIncludeZipCodes(boolean includeZipCodes) {
		this.includeZipCodes = includeZipCodes;
	}

	public boolean isIncludeAddresses() {
		return includeAddresses;
	}

	public void setIncludeAddresses(boolean includeAddresses) {
		this.includeAddresses = includeAddresses;
	}

	public boolean isIncludeFaxes() {
		return includeFaxes;
	}

	public void setIncludeFaxes(boolean includeFaxes) {
		this.includeFaxes = includeFaxes;
	}

	public boolean isIncludeMobiles() {
		return includeMobiles;
	}

	public void setIncludeMobiles(boolean includeMobiles) {
		this.includeMobiles = includeMobiles;
	}
	
	/**
	 * True if at least one of the eight include flags is set. Keyword and location are not
	 * considered.
	 */
	public boolean hasAnyInclude() {
		// Evaluation stops at the first flag that is true; the order of the checks does not change
		// the result.
		return this.isIncludePhones() || this.isIncludeCities() || this.isIncludeZipCodes()
				|| this.isIncludeAddresses()
				|| this.isIncludeMails()
				|| this.isIncludeNames()
				|| this.isIncludeFaxes()
				|| this.isIncludeMobiles();
	}
	
	/**
	 * Restores exactly the field initial values, so a reset instance behaves like a new one; a new
	 * field needs a matching line here.
	 */
	public void reset() {
		this.includeMails = false;
		this.includePhones = false;
		this.includeNames = false;
		this.includeCities = false;
		this.includeZipCodes = false;
		this.includeAddresses = false;
		this.includeFaxes = false;
		this.includeMobiles = false;
		this.keyword = null;
		this.location = null;
	}

	
}
