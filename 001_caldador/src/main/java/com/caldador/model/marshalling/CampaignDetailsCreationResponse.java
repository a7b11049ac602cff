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
@XmlType(name = "", propOrder = { "mailTracking" })
@XmlRootElement(name = "campaignDetailsCreationResponse")
public class CampaignDetailsCreationResponse {

	// A single MailTracking, unlike the list in GetCampaignDetailsResponse. It stays null after
	// unmarshalling if the element is missing.
	@XmlElement(required = true)
	protected MailTracking mailTracking;

	/**
	 * Gets the value of the mailTracking property.
	 *
	 * @return possible object is {@link MailTracking }
	 *
	 */
	public MailTracking getMailTracking() {
		return mailTracking;
	}

	/**
	 * Sets the value of the mailTracking property.
	 *
	 * @param value
	 *            allowed object is {@link MailTracking }
	 *
	 */
	public void setMailTracking(MailTracking value) {
		mailTracking = value;
	}

}
