/*
 * Holds one scraped business listing as plain strings. The seeker fills it through the setters,
 * and ResultsTableModel reads it back through the getters. hashCode and equals read the shared
 * filter from FilterHolder on every call, so which fields count as identity is global state.
 */
package com.caldador.yellowbook;

import com.caldador.export.FilterHolder;
import com.caldador.export.FilterState;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;

public class BusinessEntry {

	private String name;
	private String categories;
	private String address;
	private String locality;
	private String region;
	private String zipcode;
	private String phone;
	private String siteWeb;

	public String getLocality() {
		return locality;
	}

	public void setLocality(String locality) {
		this.locality = locality;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategories() {
		return categories;
	}

	public void setCategories(String categories) {
		this.categories = categories;
	}

	public String getSiteWeb() {
		return siteWeb;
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

	public String getAddress() {
		return address;
	}

	public void setSiteWeb(String siteWeb) {
		this.siteWeb = siteWeb;
	}

	@Override
	public int hashCode() {
		// Adds the hashes of the enabled non-null fields, using lowercased name and address and
		// the phone as it stands. With only phones enabled, two entries with the same phone hash
		// alike whatever their names. With all three disabled, every entry hashes to 0.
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

		return result;
	}

	/**
	 * Equality compares the fields the filter enables, as hashCode sums them, so changing the
	 * filter changes which stored entries are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BusinessEntry)) {
			return false;
		}
		BusinessEntry other = (BusinessEntry) o;
		FilterState filter = FilterHolder.getFilter();
		// Lowercasing with StringUtils copes with null, so two null names count as equal. Disabled
		// fields are skipped, which matches hashCode skipping them.
		return (!filter.isIncludeNames() || Objects.equals(StringUtils.lowerCase(name), StringUtils.lowerCase(other.name)))
				&& (!filter.isIncludeAddresses() || Objects.equals(StringUtils.lowerCase(address), StringUtils.lowerCase(other.address)))
				&& (!filter.isIncludePhones() || Objects.equals(phone, other.phone));
	}
}
