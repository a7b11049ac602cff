/*
 * Answers every authentication request routed through java.net.Authenticator, once installed as
 * default, with one fixed username and password.
 */
package com.caldador.update;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class ProxyAuthenticator extends Authenticator {

	private String username, password;

	public ProxyAuthenticator(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password.toCharArray());
	}

}
