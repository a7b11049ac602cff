/*
 * Prepares the sending side for the mailing tests. smtp starts an in-memory GreenMail SMTP server
 * with one account. It writes that server's host, port and account into the program's SMTP
 * settings through ConfigStore. recipients writes an xlsx address list in the sheet and layout the
 * program reads.
 */
package com.caldador;

import com.caldador.i18n.Messages;
import com.caldador.update.ConfigStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Test support for the mailing jobs: a served SMTP server (GreenMail) that File > Settings points
 * at, and the list of recipients as the Excel export writes it.
 */
public final class MailSupport {

	private MailSupport() {
	}

	/** Starts the SMTP server and the stand-in, and saves the SMTP settings as the settings panel does; sleep: ms between messages. */
	public static GreenMail smtp(int sleep) throws Exception {
		// dynamicPort picks a free port, so the port actually bound is read back from the running
		// server when the settings are written.
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		smtp.setUser("sales@example.org", "sales", "secret");
		StandInSupport.start();
		Properties p = ConfigStore.getSmtpProperties();
		p.put("smtpServer", "localhost");
		p.put("smtpPort", String.valueOf(smtp.getSmtp().getPort()));
		p.put("smtpMail", "sales@example.org");
		p.put("smtpUser", "sales");
		p.put("smtpPass", "secret");
		// SSL is left off because GreenMail's test SMTP setup listens in plain text.
		p.put("useSsl", "0");
		p.put("sendMailSleep", String.valueOf(sleep));
		ConfigStore.saveSmtpProperties();
		return smtp;
	}

	/** The mail sheet the Excel export writes: one address a row in the first column; returns the file's path. */
	public static String recipients(File file, String... mails) throws Exception {
		try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			XSSFSheet sheet = book.createSheet(Messages.getString("class.robotExcelExporter.sheetMails"));
			for (int i = 0; i < mails.length; i++) {
				// Row i holds mails[i] in column 0 with no header row, e.g. three addresses fill
				// rows 0 to 2.
				sheet.createRow(i).createCell(0).setCellValue(mails[i]);
			}
			book.write(out);
		}
		return file.getAbsolutePath();
	}
}
