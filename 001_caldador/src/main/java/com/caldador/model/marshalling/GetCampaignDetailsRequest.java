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
@XmlType(name = "", propOrder = { "userInformation", "campaignId" })
@XmlRootElement(name = "getCampaignDetailsRequest")
public class GetCampaignDetailsRequest {

	// propOrder writes userInformation before campaignId, the reverse of the deletion request.
	@XmlElement(required = true)
	protected UserInformation userInformation;
	// BigInteger binds to xs:integer. A null id is omitted from the XML although the element is
	// marked required.
	@XmlElement(required = true)
	protected BigInteger campaignId;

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

}
