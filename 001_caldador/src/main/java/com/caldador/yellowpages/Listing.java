/*
 * Holds one scraped directory listing as string fields filled by separate setters. Equality and
 * hashing read the duplicate filter from FilterHolder on every call, so which fields count depends
 * on the filter's settings at that moment. Only the included names, addresses, phones and emails
 * are compared, and names and addresses ignore case. With no field included, any two listings are
 * equal and every hash is 0.
 */
package com.caldador.yellowpages;

import com.caldador.export.FilterHolder;
import com.caldador.export.FilterState;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

public class Listing {

	private String name;
	private String activity;
	private String address;
	private String city;
	private String province;
	private String zipCode;
	private String phone;
	private String website;
	private String email;
	
	
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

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

	public String getAddress() {
		return address;
	}

	/**
	 * address must not be null, because getBytes is called on it. The UTF-8 bytes are re-read as
	 * UTF-8. If UTF-8 is not available, the value is kept as given.
	 */
	public void setAddress(String address) {
		try {
			this.address = new String(address.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			this.address = address;
		}
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}


	/**
	 * Only the fields checked in the duplicate filter count, as in the other engines' rows.
	 */
	@Override
	public int hashCode() {
		// Sums the hash of each included non-null field, lowercasing name and address as equals
		// does, so "ACME" and "acme" hash alike. A null field adds nothing, which matches equals,
		// where two nulls count as equal; an overflowing sum just wraps.
		int result = 0;
		if (name != null && FilterHolder.getFilter().isIncludeNames()) {
			result += name.toLowerCase().hashCode();
		}
		if (address != null && FilterHolder.getFilter().isIncludeAddresses()) {
			result += address.toLowerCase().hashCode();
		}
		if (phone != null && FilterHolder.getFilter().isIncludePhones()) {
			result += phone.hashCode();
		}
		if (email != null && FilterHolder.getFilter().isIncludeMails()) {
			result += email.hashCode();
		}
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Listing)) {
			return false;
		}
		Listing other = (Listing) o;
		FilterState filter = FilterHolder.getFilter();
		// Each clause passes when its field is excluded from the filter. Otherwise the values must
		// match, and StringUtils.lowerCase keeps null as null, so null only matches null.
		return (!filter.isIncludeNames() || Objects.equals(StringUtils.lowerCase(name), StringUtils.lowerCase(other.name)))
				&& (!filter.isIncludeAddresses() || Objects.equals(StringUtils.lowerCase(address), StringUtils.lowerCase(other.address)))
				&& (!filter.isIncludePhones() || Objects.equals(phone, other.phone))
				&& (!filter.isIncludeMails() || Objects.equals(email, other.email));
	}
}
