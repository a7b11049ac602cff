package com.caldador.model.marshalling;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java pour anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "mailCampaign" })
@XmlRootElement(name = "getCampaignsResponse")
public class GetCampaignsResponse {

	// Holds any number of campaigns. The field stays null after unmarshalling an empty response
	// until the getter runs.
	@XmlElement(required = true)
	protected List<MailCampaign> mailCampaign;

	/**
	 * Gets the value of the mailCampaign property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the mailCampaign property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 *    getMailCampaign().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link MailCampaign }
	 *
	 *
	 */
	public List<MailCampaign> getMailCampaign() {
		// Created on first access, so callers never see null. An empty list writes no mailCampaign
		// elements.
		if (mailCampaign == null) {
			mailCampaign = new ArrayList<MailCampaign>();
		}
		return mailCampaign;
	}

}
