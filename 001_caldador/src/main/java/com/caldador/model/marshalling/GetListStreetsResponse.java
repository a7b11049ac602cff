/*
 * JAXB root element holding a repeated street string list with no setter, so callers add to the
 * list the getter returns.
 */
package com.caldador.model.marshalling;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "street" })
@XmlRootElement(name = "getListStreetsResponse")
public class GetListStreetsResponse {

	@XmlElement(required = true)
	protected List<String> street;

	// Creates the list on first call, so it never returns null, and edits to the result change
	// this object.
	public List<String> getStreet() {
		if (street == null) {
			street = new ArrayList<String>();
		}
		return this.street;
	}

}
