/*
 * JAXB binding of a commune root element with two string elements, read from the protected fields
 * rather than through accessors.
 */
package com.caldador.model.marshalling;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A commune is named by its name and postcode, written as nom then codePostal.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "nom", "codePostal" })
@XmlRootElement(name = "commune")
public class Commune {

	@XmlElement(required = true)
	protected String nom;
	@XmlElement(required = true)
	protected String codePostal;

	// Only setters are defined; JAXB reads the values through field access.
	public void setNom(String nom) {
		this.nom = nom;
	}

	public void setCodePostal(String codePostal) {
		this.codePostal = codePostal;
	}

}
