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
@XmlType(name = "", propOrder = { "userInformation", "department" })
@XmlRootElement(name = "getListCommunesRequest")
public class GetListCommunesRequest {

	// propOrder writes userInformation before department. Field access bypasses the accessors.
	@XmlElement(required = true)
	protected UserInformation userInformation;
	// The department is sent as a plain string. A null leaves the element out although it is
	// marked required.
	@XmlElement(required = true)
	protected String department;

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

	/**
	 * Gets the value of the department property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDepartment() {
		return department;
	}

	/**
	 * Sets the value of the department property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setDepartment(String value) {
		department = value;
	}

}
