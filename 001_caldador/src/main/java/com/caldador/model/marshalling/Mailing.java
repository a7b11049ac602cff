/*
 * JAXB root element describing one mailing: an id, a subject, a sender, a charset, content, two
 * file paths and a schedule time, all strings except the id. Identity rests on id alone, so equal
 * Mailings can differ in every other field; Schedule holds a list of these.
 */
package com.caldador.model.marshalling;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "id", "mailsSubject",
		"senderMailAddress", "charset", "mailsContent", "attachmentFilePath",
		"listMailsExcelFilePath", "scheduleDateTime" })
@XmlRootElement(name = "mailing")
public class Mailing {

	// Only this field feeds equals and hashCode; changing it while the object is a HashSet element
	// or HashMap key makes it unreachable there.
	@XmlElement(required = true)
	protected BigInteger id;
	@XmlElement(required = true)
	protected String mailsSubject;
	@XmlElement(required = true)
	protected String senderMailAddress;
	// The charset name is stored as given; nothing here checks that Java recognises it.
	@XmlElement(required = true)
	protected String charset;
	@XmlElement(required = true)
	protected String mailsContent;
	@XmlElement(required = true)
	protected String attachmentFilePath;
	@XmlElement(required = true)
	protected String listMailsExcelFilePath;
	@XmlElement(required = true)
	protected String scheduleDateTime;

	public BigInteger getId() {
		return id;
	}

	public void setId(BigInteger id) {
		this.id = id;
	}

	public String getMailsSubject() {
		return mailsSubject;
	}

	public void setMailsSubject(String mailsSubject) {
		this.mailsSubject = mailsSubject;
	}

	public String getSenderMailAddress() {
		return senderMailAddress;
	}

	public void setSenderMailAddress(String senderMailAddress) {
		this.senderMailAddress = senderMailAddress;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getMailsContent() {
		return mailsContent;
	}

	public void setMailsContent(String mailsContent) {
		this.mailsContent = mailsContent;
	}

	public String getAttachmentFilePath() {
		return attachmentFilePath;
	}

	public void setAttachmentFilePath(String attachmentFilePath) {
		this.attachmentFilePath = attachmentFilePath;
	}

	public String getListMailsExcelFilePath() {
		return listMailsExcelFilePath;
	}

	public void setListMailsExcelFilePath(String listMailsExcelFilePath) {
		this.listMailsExcelFilePath = listMailsExcelFilePath;
	}

	public String getScheduleDateTime() {
		return scheduleDateTime;
	}

	public void setScheduleDateTime(String scheduleDateTime) {
		this.scheduleDateTime = scheduleDateTime;
	}

	// The hash comes from id only, matching equals: a null id gives 31, and id 5 gives 31 + 5 =
	// 36, since BigInteger.valueOf(5).hashCode() is 5.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass rather than using instanceof keeps subclasses unequal to Mailing,
		// preserving symmetry.
		if (getClass() != obj.getClass())
			return false;
		Mailing other = (Mailing) obj;
		// Two null ids count as equal, so all Mailings without ids equal each other.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

}
