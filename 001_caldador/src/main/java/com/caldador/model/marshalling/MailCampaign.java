/*
 * JAXB root element with a BigInteger id, a subject, two date values kept as strings and two
 * BigInteger counts, in the propOrder sequence. Fields are bound directly, so the getters and
 * setters serve Java callers only.
 */
package com.caldador.model.marshalling;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "id", "subject", "dateCreation",
		"dateSent", "numberSent", "openedMail" })
@XmlRootElement(name = "mailCampaign")
public class MailCampaign {

	// BigInteger maps to xs:integer, so values of any size pass through without overflow.
	@XmlElement(required = true)
	protected BigInteger id;
	@XmlElement(required = true)
	protected String subject;
	// Dates are plain strings; JAXB does not parse them or check their format.
	@XmlElement(required = true)
	protected String dateCreation;
	@XmlElement(required = true)
	protected String dateSent;
	// Nothing ties numberSent to openedMail; any pair of values, including negative ones, is
	// accepted.
	@XmlElement(required = true)
	protected BigInteger numberSent;
	@XmlElement(required = true)
	protected BigInteger openedMail;

	public BigInteger getId() {
		return id;
	}

	public void setId(BigInteger id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(String dateCreation) {
		this.dateCreation = dateCreation;
	}

	public String getDateSent() {
		return dateSent;
	}

	public void setDateSent(String dateSent) {
		this.dateSent = dateSent;
	}

	public BigInteger getNumberSent() {
		return numberSent;
	}

	public void setNumberSent(BigInteger numberSent) {
		this.numberSent = numberSent;
	}

	public BigInteger getOpenedMail() {
		return openedMail;
	}

	public void setOpenedMail(BigInteger openedMail) {
		this.openedMail = openedMail;
	}

}
