package com.caldador.model.marshalling;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "userInformation", "campaignId", "address" })
@XmlRootElement(name = "campaignDetailsCreationRequest")
public class CampaignDetailsCreationRequest {

	// Here userInformation comes first, then campaignId, then address. The order in the XML
	// follows propOrder.
	@XmlElement(required = true)
	protected UserInformation userInformation;
	// BigInteger binds to xs:integer, so the id is not limited to the long range.
	@XmlElement(required = true)
	protected BigInteger campaignId;
	// JAXB writes the string as given. A null leaves the address element out of the marshalled
	// XML.
	@XmlElement(required = true)
	protected String address;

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
	 * Gets the value of the campaignId property.
	 *
	 * @return possible object is {@link BigInteger }
	 *
	 */
	public BigInteger getCampaignId() {
		return campaignId;
	}

	/**
	 * Sets the value of the campaignId property.
	 *
	 * @param value
	 *            allowed object is {@link BigInteger }
	 *
	 */
	public void setCampaignId(BigInteger value) {
		campaignId = value;
	}

	/**
	 * Gets the value of the address property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * Sets the value of the address property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setAddress(String value) {
		address = value;
	}

}
