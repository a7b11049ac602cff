/*
 * JAXB root element holding two strings, idclient and idapp, in that order; the request and
 * licence types nest it.
 */
package com.caldador.model.marshalling;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "idclient", "idapp" })
@XmlRootElement(name = "userInformation")
public class UserInformation {

	// Both values are kept as given; empty strings and nulls are not rejected here.
	@XmlElement(required = true)
	protected String idclient;
	@XmlElement(required = true)
	protected String idapp;

	public String getIdclient() {
		return idclient;
	}

	public void setIdclient(String idclient) {
		this.idclient = idclient;
	}

	public String getIdapp() {
		return idapp;
	}

	public void setIdapp(String idapp) {
		this.idapp = idapp;
	}

}
