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
@XmlType(name = "", propOrder = { "mailCampaign" })
@XmlRootElement(name = "campaignModificationResponse")
public class CampaignModificationResponse {

	// Same MailCampaign shape as the creation response. It stays null when the element is absent
	// from the response.
	@XmlElement(required = true)
	protected MailCampaign mailCampaign;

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
