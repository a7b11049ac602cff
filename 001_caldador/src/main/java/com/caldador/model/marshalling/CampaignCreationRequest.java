package com.caldador.model.marshalling;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "subject", "userInformation" })
@XmlRootElement(name = "campaignCreationRequest")
public class CampaignCreationRequest {

	// With field access, JAXB reads and writes these fields directly and bypasses the accessors.
	// propOrder writes subject before userInformation.
	@XmlElement(required = true)
	protected String subject;
	// The setter accepts null, and a null field is left out of the marshalled XML even though the
	// element is marked required.
	@XmlElement(required = true)
	protected UserInformation userInformation;

	/**
	 * Gets the value of the subject property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * Sets the value of the subject property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setSubject(String value) {
		subject = value;
	}

	/**
	 * Gets the value of the userInformation property.
	 *
	 * @return possible object is {@link UserInformation }
	 *
	 */
	public UserInformation getUserInformation() {
		return userInformation;
	}

	/**
	 * Sets the value of the userInformation property.
	 *
	 * @param value
	 *            allowed object is {@link UserInformation }
	 *
	 */
	public void setUserInformation(UserInformation value) {
		userInformation = value;
	}

}
