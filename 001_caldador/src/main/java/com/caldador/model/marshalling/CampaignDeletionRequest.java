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
@XmlType(name = "", propOrder = { "campaignId", "userInformation" })
@XmlRootElement(name = "campaignDeletionRequest")
public class CampaignDeletionRequest {

	// BigInteger binds to xs:integer, so the id has no fixed width. propOrder writes campaignId
	// before userInformation.
	@XmlElement(required = true)
	protected BigInteger campaignId;
	// Both elements are marked required, yet the setters accept null, and a null field is omitted
	// when marshalled.
	@XmlElement(required = true)
	protected UserInformation userInformation;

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
