/*
 * JAXB root element wrapping a list of Mailing, each written as a repeated mailing element.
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
@XmlType(name = "", propOrder = { "mailing" })
@XmlRootElement(name = "schedule")
public class Schedule {

	@XmlElement(required = true)
	protected List<Mailing> mailing;

	// Creates the list on first call, so callers add Mailings to the returned list instead of
	// setting one.
	public List<Mailing> getMailing() {
		if (mailing == null) {
			mailing = new ArrayList<Mailing>();
		}
		return mailing;
	}

}
