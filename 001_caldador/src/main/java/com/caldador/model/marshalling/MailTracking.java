/*
 * JAXB root element for one tracking record: ids, counts, an address, an IP string and two date
 * strings, written in the propOrder sequence. Every field is required in the generated schema, yet
 * each stays null in Java until it is set; the accessors store and return values unchanged.
 */
package com.caldador.model.marshalling;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "mailingId", "address", "campaignId",
		"readCount", "unsubscribe", "openDate", "ipAddress", "sendDate" })
@XmlRootElement(name = "mailTracking")
public class MailTracking {

	// mailingId and campaignId are separate BigIntegers; this class does not link them to Mailing
	// or MailCampaign objects.
	@XmlElement(required = true)
	protected BigInteger mailingId;
	@XmlElement(required = true)
	protected String address;
	@XmlElement(required = true)
	protected BigInteger campaignId;
	@XmlElement(required = true)
	protected BigInteger readCount;
	// unsubscribe is a BigInteger rather than a boolean, so the XML carries an integer here.
	@XmlElement(required = true)
	protected BigInteger unsubscribe;
	@XmlElement(required = true)
	protected String openDate;
	// The IP address is held as text and never parsed, so any string is accepted.
	@XmlElement(required = true)
	protected String ipAddress;
	@XmlElement(required = true)
	protected String sendDate;

	public BigInteger getMailingId() {
		return mailingId;
	}

	public void setMailingId(BigInteger mailingId) {
		this.mailingId = mailingId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public BigInteger getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(BigInteger campaignId) {
		this.campaignId = campaignId;
	}

	public BigInteger getReadCount() {
		return readCount;
	}

	public void setReadCount(BigInteger readCount) {
		this.readCount = readCount;
	}

	public BigInteger getUnsubscribe() {
		return unsubscribe;
	}

	public void setUnsubscribe(BigInteger unsubscribe) {
		this.unsubscribe = unsubscribe;
	}

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

}
