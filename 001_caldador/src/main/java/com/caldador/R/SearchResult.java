/*
 * Holds one scraped business listing. Equality and hashing use only the fields the shared
 * duplicate filter enables at call time, so two results can be equal in one filter setting and
 * differ in another.
 */
package com.caldador.R;

import com.caldador.export.FilterHolder;

/**
 * Résultat unitaire d'une recherche
 * 
 */
public class SearchResult {

    private String name;
    private String activity;
    private String address;
    private String phone;
    private String fax;
    private String email;
    private String website;
    private String gsm;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getActivity() {
		return activity;
	}
	public void setActivity(String profession) {
		this.activity = profession;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getGsm() {
		return gsm;
	}
	public void setGsm(String gsm) {
		this.gsm = gsm;
	}
	
	/**
	 * Two results are equal when their filtered hash sums match, whatever the argument's type; a
	 * null argument throws NullPointerException.
	 */
	@Override
	public boolean equals(Object o) {		
		return this.hashCode() == o.hashCode();
	}
	
	/**
	 * Seuls les champs retenus par le filtre de doublons entrent dans le calcul
	 */
	@Override
	public int hashCode() {
		// Sums the hashes of enabled, non-null fields with int wraparound. Names and addresses are
		// lowercased first, so "ACME" and "acme" match; phone, fax and email compare
		// case-sensitively. Activity, website and GSM never count, so with every field null or
		// disabled the result is 0.
		int result = 0;
		if (this.name != null && FilterHolder.getFilter().isIncludeNames()) {
			result = result + this.name.toLowerCase().hashCode();
		}
		if (this.address != null && FilterHolder.getFilter().isIncludeAddresses()) {
			result = result + this.address.toLowerCase().hashCode();
		}
		if (this.phone != null && FilterHolder.getFilter().isIncludePhones()) {
			result = result + this.phone.hashCode();
		}
		if (this.fax != null && FilterHolder.getFilter().isIncludeFaxes()) {
			result = result + this.fax.hashCode();
		}
		if (this.email != null && FilterHolder.getFilter().isIncludeMails()) {
			result = result + this.email.hashCode();
		}
		return result;
	}
}
