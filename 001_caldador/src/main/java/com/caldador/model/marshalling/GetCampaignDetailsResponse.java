package com.caldador.model.marshalling;

import java.util.ArrayList;
import java.util.List;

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
@XmlRootElement(name = "getCampaignDetailsResponse")
public class GetCampaignDetailsResponse {

	// Holds any number of entries. After unmarshalling a response with none, the field is null
	// until the getter is first called.
	@XmlElement(required = true)
	protected List<MailTracking> mailTracking;

	/**
	 * Gets the value of the mailTracking property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the mailTracking property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 *    getMailTracking().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link MailTracking }
	 *
	 *
	 */
	public List<MailTracking> getMailTracking() {
		// Lazily created, so the getter never returns null. An empty list marshals to no
		// mailTracking elements despite required.
		if (mailTracking == null) {
			mailTracking = new ArrayList<MailTracking>();
		}
		return mailTracking;
	}

}
