/*
 * Carries the inputs of one mail campaign (recipient workbook path, sender, subject, body,
 * attachment path, charset and an int id) to MailSender, which SearchWorker's constructor builds
 * from it. Every field is a bare getter/setter pair with no derived state or defaults beyond
 * Java's.
 */
package com.caldador.mail;

/**
 * Plain holder for a mailing's send options. No field is checked, so any string may be null and
 * id defaults to 0.
 */
public class SearchParams {
	private String listMailsExcelFilePath;
	private String senderMailAddress;
	private String mailsSubject;
	private String attachmentFilePath;
	private String mailsContent;
	/**
	 * A plain int, so an id that was never set cannot be told apart from a real id of 0.
	 */
	private int id;
	/**
	 * Kept as a bare name string; nothing here checks that it names a supported charset.
	 */
	private String charset;

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getListMailsExcelFilePath() {
		return listMailsExcelFilePath;
	}

	public void setListMailsExcelFilePath(String listMailsExcelFilePath) {
		this.listMailsExcelFilePath = listMailsExcelFilePath;
	}

	public String getSenderMailAddress() {
		return senderMailAddress;
	}

	public void setSenderMailAddress(String senderMailAddress) {
		this.senderMailAddress = senderMailAddress;
	}

	public String getMailsSubject() {
		return mailsSubject;
	}

	public void setMailsSubject(String mailsSubject) {
		this.mailsSubject = mailsSubject;
	}

	public String getAttachmentFilePath() {
		return attachmentFilePath;
	}

	public void setAttachmentFilePath(String attachmentFilePath) {
		this.attachmentFilePath = attachmentFilePath;
	}

	public String getMailsContent() {
		return mailsContent;
	}

	public void setMailsContent(String mailsContent) {
		this.mailsContent = mailsContent;
	}
}
