/*
 * JAXB root element carrying a UserInformation and a Commune, written in that order; each getter
 * returns whatever was last set or unmarshalled, or null if neither happened.
 */
package com.caldador.model.marshalling;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes the fields directly, so setters are not called while
 * unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "userInformation", "commune" })
@XmlRootElement(name = "getListStreetsRequest")
public class GetListStreetsRequest {

	@XmlElement(required = true)
	protected UserInformation userInformation;
	@XmlElement(required = true)
	protected Commune commune;

	public UserInformation getUserInformation() {
		return userInformation;
	}

	public void setUserInformation(UserInformation userInformation) {
		this.userInformation = userInformation;
	}

	public Commune getCommune() {
		return commune;
	}

	public void setCommune(Commune commune) {
		this.commune = commune;
	}

}
