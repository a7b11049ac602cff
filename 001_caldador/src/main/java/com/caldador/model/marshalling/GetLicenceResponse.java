package com.caldador.model.marshalling;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "licenceInformation" })
@XmlRootElement(name = "getLicenceResponse")
public class GetLicenceResponse {

	// Same element type as CreateLicenceDemoResponse carries. It stays null when absent from the
	// unmarshalled response.
	@XmlElement(required = true)
	protected LicenceInformation licenceInformation;

	/**
	 * Gets the value of the licenceInformation property.
	 *
	 * @return possible object is {@link LicenceInformation }
	 *
	 */
	public LicenceInformation getLicenceInformation() {
		return licenceInformation;
	}

	/**
	 * Sets the value of the licenceInformation property.
	 *
	 * @param value
	 *            allowed object is {@link LicenceInformation }
	 *
	 */
	public void setLicenceInformation(LicenceInformation value) {
		licenceInformation = value;
	}

}
