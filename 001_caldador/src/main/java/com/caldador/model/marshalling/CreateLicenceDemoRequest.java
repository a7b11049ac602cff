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
@XmlType(name = "", propOrder = { "userInformation" })
@XmlRootElement(name = "createLicenceDemoRequest")
public class CreateLicenceDemoRequest {

	// The only child element. A null value marshals to an empty createLicenceDemoRequest element.
	@XmlElement(required = true)
	protected UserInformation userInformation;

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
