package com.caldador.search;

import com.caldador.export.FilterHolder;
import com.caldador.export.FilterState;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;

/**
 * Résultat de recherche Pages Jaunes.
 */
public class BusinessListing {

	/**
	 * Every field starts null, and the parser sets only those it finds.
	 */
	private String name;
	
	private String categories;
	
	private String address;
	
	private String locality;
	
	private String region;
	
	private String zip;
	
	private String phone;

	private String website;
	
	private String email;

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the locality
	 */
	public String getLocality() {
		return locality;
	}

	/**
	 * @param local the locality to set
	 */
	public void setLocality(String local) {
		this.locality = local;
	}

	/**
	 * @return the region
	 */
	public String getRegion() {
		return region;
	}

	/**
	 * @param region the region to set
	 */
	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * @return the zip
	 */
	public String getZip() {
		return zip;
	}

	/**
	 * @param zip the zip to set
	 */
	public void setZip(String zip) {
		this.zip = zip;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the categories
	 */
	public String getCategories() {
		return categories;
	}

	/**
	 * @param categories
	 *            the categories to set
	 */
	public void setCategories(String categories) {
		this.categories = categories;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the website
	 */
	public String getWebsite() {
		return website;
	}

	/**
	 * @param website
	 *            the website to set
	 */
	public void setWebsite(String website) {
		this.website = website;
	}

	@Override
	public int hashCode() {
		// Sums the lowercased name and address and the raw phone and email, but only for fields
		// whose filter is enabled. Name and address therefore match regardless of case, and the
		// hash changes whenever the filter settings change. With every filter off, each listing
		// hashes to 0. The int sum wraps on overflow.
		int hashCode = 0;
		
		if (name != null && FilterHolder.getFilter().isIncludeNames()) {
			hashCode += name.toLowerCase().hashCode();
		}
		if (address != null && FilterHolder.getFilter().isIncludeAddresses()) {
			hashCode += address.toLowerCase().hashCode();
		}
		if (phone != null && FilterHolder.getFilter().isIncludePhones()) {
			hashCode += phone.hashCode();
		}
		if (email != null && FilterHolder.getFilter().isIncludeMails()) {
			hashCode += email.hashCode();
		}
		return hashCode;
	}

	@Override
	public boolean equals(Object o) {
		// Two listings are equal when every field whose filter is enabled matches, name and address
		// regardless of case, so with every filter off all listings are equal.
		if (!(o instanceof BusinessListing)) {
			return false;
		}
		BusinessListing other = (BusinessListing) o;
		FilterState filter = FilterHolder.getFilter();
		return (!filter.isIncludeNames() || Objects.equals(StringUtils.lowerCase(name), StringUtils.lowerCase(other.name)))
				&& (!filter.isIncludeAddresses() || Objects.equals(StringUtils.lowerCase(address), StringUtils.lowerCase(other.address)))
				&& (!filter.isIncludePhones() || Objects.equals(phone, other.phone))
				&& (!filter.isIncludeMails() || Objects.equals(email, other.email));
	}
	
}
