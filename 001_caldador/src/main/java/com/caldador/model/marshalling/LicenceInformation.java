/*
 * JAXB root element pairing an id and a UserInformation with four more values, all bound straight
 * to fields and emitted in the propOrder sequence. The getters and setters check and convert
 * nothing, so dates arrive as raw strings.
 */
package com.caldador.model.marshalling;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder must name every bound field exactly; renaming a field without updating this list makes
 * JAXBContext creation fail.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "id", "userInformation",
		"validate", "subscribtionDate", "licenceType", "softType" })
@XmlRootElement(name = "licenceInformation")
public class LicenceInformation {

	// required = true only shapes the generated schema; without schema validation, unmarshalling
	// still accepts input lacking the element and leaves the field null.
	@XmlElement(required = true)
	protected BigInteger id;
	@XmlElement(required = true)
	protected UserInformation userInformation;
	@XmlElement(required = true)
	protected BigInteger validate;
	@XmlElement(required = true)
	protected String subscribtionDate;
	@XmlElement(required = true)
	protected String licenceType;
	@XmlElement(required = true)
	protected String softType;

	public BigInteger getId() {
		return id;
	}

	public void setId(BigInteger id) {
		this.id = id;
	}

	public UserInformation getUserInformation() {
		return userInformation;
	}

	public void setUserInformation(UserInformation userInformation) {
		this.userInformation = userInformation;
	}

	public BigInteger getValidate() {
		return validate;
	}

	public void setValidate(BigInteger validate) {
		this.validate = validate;
	}

	public String getSubscribtionDate() {
		return subscribtionDate;
	}

	public void setSubscribtionDate(String subscribtionDate) {
		this.subscribtionDate = subscribtionDate;
	}

	public String getLicenceType() {
		return licenceType;
	}

	public void setLicenceType(String licenceType) {
		this.licenceType = licenceType;
	}

	public String getSoftType() {
		return softType;
	}

	public void setSoftType(String softType) {
		this.softType = softType;
	}
	
}
