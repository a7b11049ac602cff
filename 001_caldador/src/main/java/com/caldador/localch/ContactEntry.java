/*
 * Holds one search result's contact fields and defines equality and hashing over a chosen subset
 * of them. hashCode and equals both read the shared filter from FilterHolder on every call. Which
 * of name, street, phone, fax, e-mail and mobile count therefore depends on the filter at that
 * moment; category, zip code, city and website never count. Name and street compare ignoring case,
 * the other fields exactly.
 */
package com.caldador.localch;

import com.caldador.export.FilterHolder;
import com.caldador.export.FilterState;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;

/**
 * Contient l'information sur un contact
 * 
 */
public class ContactEntry {
	private String name;
	private String category;
	private String street;
	private String zipCode;
	private String city;
	private String phone;
	private String fax;
	private String email;
	private String website;
	private String mobile;

	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String commune) {
		this.city = commune;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String activity) {
		this.category = activity;
	}

	@Override
	public int hashCode() {
		// The hash is the sum of the hashes of the enabled, non-null fields; a null or disabled
		// field adds nothing. Example: with only names enabled, "Dupont" and "DUPONT" both give
		// "dupont".hashCode(), which matches equals. With every flag off, every entry hashes to 0
		// and all entries are equal.
		int hashCode = 0;
		
		if (name != null && FilterHolder.getFilter().isIncludeNames()) {
			hashCode += name.toLowerCase().hashCode();
		}
		if (street != null && FilterHolder.getFilter().isIncludeAddresses()) {
			hashCode += street.toLowerCase().hashCode();
		}
		if (phone != null && FilterHolder.getFilter().isIncludePhones()) {
			hashCode += phone.hashCode();
		}
		if (fax != null && FilterHolder.getFilter().isIncludeFaxes()) {
			hashCode += fax.hashCode();
		}
		if (email != null && FilterHolder.getFilter().isIncludeMails()) {
			hashCode += email.hashCode();
		}
		if (mobile != null && FilterHolder.getFilter().isIncludeMobiles()) {
			hashCode += mobile.hashCode();
		}
		return hashCode;
	}

	/**
	 * The filter must not change while entries sit in a hash-based collection, since both hash and
	 * equality would shift and stored entries could no longer be found.
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality compares the same enabled fields as hashCode, each with its counterpart, name
		// and street ignoring case.
		if (!(obj instanceof ContactEntry)) {
			return false;
		}
		ContactEntry other = (ContactEntry) obj;
		FilterState filter = FilterHolder.getFilter();
		return (!filter.isIncludeNames() || Objects.equals(StringUtils.lowerCase(name), StringUtils.lowerCase(other.name)))
				&& (!filter.isIncludeAddresses() || Objects.equals(StringUtils.lowerCase(street), StringUtils.lowerCase(other.street)))
				&& (!filter.isIncludePhones() || Objects.equals(phone, other.phone))
				&& (!filter.isIncludeFaxes() || Objects.equals(fax, other.fax))
				&& (!filter.isIncludeMails() || Objects.equals(email, other.email))
				&& (!filter.isIncludeMobiles() || Objects.equals(mobile, other.mobile));
	}
	
	
}
