package com.caldador.model.marshalling;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Classe Java pour anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "commune" })
@XmlRootElement(name = "getListCommunesResponse")
public class GetListCommunesResponse {

	// Holds any number of communes. After unmarshalling an empty response, the field is null until
	// the getter runs.
	@XmlElement(required = true)
	protected List<Commune> commune;

	/**
	 * Gets the value of the commune property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the commune property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 *    getCommune().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Commune }
	 *
	 *
	 */
	public List<Commune> getCommune() {
		// Lazily created, so the getter never returns null. An empty list writes no commune
		// elements.
		if (commune == null) {
			commune = new ArrayList<Commune>();
		}
		return commune;
	}

}
