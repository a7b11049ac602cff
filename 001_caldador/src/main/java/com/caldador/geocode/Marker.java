/*
 * Holds one sheet row's display fields and, once geocoded, its coordinates as text. Setters for
 * name, activity, address and city pass values through ApplicationUtils.escapeQuotes, and city
 * also loses bracketed text, so getters return processed values rather than raw cell text.
 * hasLocation decides whether a marker is drawn on the map or reported as rejected.
 */
package com.caldador.geocode;

import com.caldador.update.ApplicationUtils;

import org.apache.commons.lang.StringUtils;

/**
 * Represents an object to be shown as a marker on the map.
 */
public class Marker {
	
	private String name;
	private String activity;
	private String address;
	private String zipcode;
	private String city;
	private String phone;
	private String mail;

	private String latitude;
	private String longitude;

	
	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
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
		this.city = ApplicationUtils.escapeQuotes(city);
		// The greedy pattern removes everything from the first opening bracket to the last closing
		// one, so "Lyon (69) (Rhone)" becomes "Lyon " with a trailing space; "()" stays because at
		// least one character is required between the brackets.
		this.city = stripParentheses(this.city);
	}
	
	private String stripParentheses(String city)
	{
		if (city != null)
            return city.replaceAll("\\(.+\\)", "");

        return null;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = ApplicationUtils.escapeQuotes(name);
	}
	public String getActivity() {
		return activity;
	}
	public void setActivity(String activity) {
		this.activity = ApplicationUtils.escapeQuotes(activity);
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = ApplicationUtils.escapeQuotes(address);
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLatitude() {
		return latitude;
	}
	
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	public String getLongitude() {
		return longitude;
	}
	
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	/**
	 * Both values must be non-empty; they are set only from an OK geocode reply, so a failed or
	 * skipped lookup leaves this false.
	 */
	public boolean hasLocation() {
		return !StringUtils.isEmpty(this.latitude) && !StringUtils.isEmpty(this.longitude);
	}
}
