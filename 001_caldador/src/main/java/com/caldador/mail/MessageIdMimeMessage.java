/*
 * Replaces the Message-ID header that MimeMessage would generate with one built from the current
 * time and the domain of the sender address.
 */
package com.caldador.mail;

import java.util.GregorianCalendar;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.apache.commons.codec.binary.Base64;

public class MessageIdMimeMessage extends MimeMessage {
    private String fromAddress;

    public MessageIdMimeMessage(final Session session, final String from) {
        super(session);
        fromAddress = from;
    }

    @Override
    protected void updateMessageID() throws MessagingException {
        long timeInMillis = GregorianCalendar.getInstance().getTimeInMillis();
        // The squared millisecond time, as decimal text, is Base64 encoded.
        byte[] bytesEncoded = Base64.encodeBase64((String.valueOf(timeInMillis * timeInMillis)).getBytes());
        String s = new String(bytesEncoded);

        // Splitting on "=" drops the Base64 padding, and the domain is the text after the first @
        // of the sender address.
        setHeader("Message-ID", "<" + s.split("=")[0] + "@" + fromAddress.split("@")[1] + ">");
    }
}
