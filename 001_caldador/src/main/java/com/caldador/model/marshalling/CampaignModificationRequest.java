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
@XmlType(name = "", propOrder = { "userInformation", "mailCampaign" })
@XmlRootElement(name = "campaignModificationRequest")
public class CampaignModificationRequest {

	// Field access binds these fields directly, so the accessors are not called when marshalling
	// or unmarshalling.
	@XmlElement(required = true)
	protected UserInformation userInformation;
	// The whole MailCampaign is sent, written after userInformation as propOrder lists them.
	@XmlElement(required = true)
	protected MailCampaign mailCampaign;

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
	 * Gets the value of the mailCampaign property.
	 *
	 * @return possible object is {@link MailCampaign }
	 *
	 */
	public MailCampaign getMailCampaign() {
		return mailCampaign;
	}

	/**
	 * Sets the value of the mailCampaign property.
	 *
	 * @param value
	 *            allowed object is {@link MailCampaign }
	 *
	 */
	public void setMailCampaign(MailCampaign value) {
		mailCampaign = value;
	}

}
