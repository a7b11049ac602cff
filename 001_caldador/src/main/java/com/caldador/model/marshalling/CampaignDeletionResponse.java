/*
 * JAXB binding of a campaignDeletionResponse root element that holds a single status element. With
 * field access, JAXB fills status directly, without a setter.
 */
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
@XmlType(name = "", propOrder = { "status" })
@XmlRootElement(name = "campaignDeletionResponse")
public class CampaignDeletionResponse {

	// "ok" when the campaign was deleted.
	@XmlElement(required = true)
	protected String status;

	/**
	 * Gets the value of the status property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getStatus() {
		// Null if the answer held no status element.
		return status;
	}

}
