/*
 * Mutable record of one scraped business listing, plus a selection flag. hashCode and equals
 * compare only the fields switched on in the filter returned by FilterHolder.getFilter(), so
 * whether two entries are duplicates depends on that filter at the moment of the call. Changing
 * the filter while entries sit in hash-based collections changes their hash codes. Region,
 * rubrique, zipcode, city and siteWeb never take part.
 */
package com.caldador.pagesor;

import com.caldador.export.FilterHolder;
import com.caldador.export.FilterState;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;

public class BusinessEntry {
	private String name;
	private String region;
	private String rubrique;
	private String address;
	private String zipcode;
	private String city;
	private String phone;
	private String fax;
	private String district;
	private String mail;
	private String siteWeb;
	/**
	 * Starts false and plays no part in equality or hashing.
	 */
	private boolean selected = false;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRubrique() {
		return rubrique;
	}

	public void setRubrique(String rubrique) {
		this.rubrique = rubrique;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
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

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getSiteWeb() {
		return siteWeb;
	}

	public void setSiteWeb(String siteWeb) {
		this.siteWeb = siteWeb;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	@Override
	public int hashCode() {
		// Field hashes are summed, so their order doesn't matter. Name and address are lowercased,
		// so "Acme" and "ACME" add the same amount; phone, fax, mail and district are hashed
		// exactly as stored.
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
		if (fax != null && FilterHolder.getFilter().isIncludeFaxes()) {
			hashCode += fax.hashCode();
		}
		if (mail != null && FilterHolder.getFilter().isIncludeMails()) {
			hashCode += mail.hashCode();
		}
		// District is gated by the addresses flag, the same flag as address, so both are counted
		// or both are skipped, as in equals.
		if (district != null && FilterHolder.getFilter().isIncludeAddresses()) {
			hashCode += district.hashCode();
		}
		return hashCode;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares the fields hashCode counts, each with its counterpart.
		if (!(obj instanceof BusinessEntry)) {
			return false;
		}
		BusinessEntry other = (BusinessEntry) obj;
		FilterState filter = FilterHolder.getFilter();
		// StringUtils.lowerCase passes null through, and Objects.equals treats two nulls as equal,
		// so two entries that both lack a field match on it. With every flag off, any two entries
		// are equal and both hash to 0.
		return (!filter.isIncludeNames() || Objects.equals(StringUtils.lowerCase(name), StringUtils.lowerCase(other.name)))
				&& (!filter.isIncludeAddresses()
						|| (Objects.equals(StringUtils.lowerCase(address), StringUtils.lowerCase(other.address)) && Objects.equals(district, other.district)))
				&& (!filter.isIncludePhones() || Objects.equals(phone, other.phone))
				&& (!filter.isIncludeFaxes() || Objects.equals(fax, other.fax))
				&& (!filter.isIncludeMails() || Objects.equals(mail, other.mail));
	}
}
