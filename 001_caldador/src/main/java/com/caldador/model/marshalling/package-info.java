/**
 * Puts all elements of this package's types, local ones included, in one namespace.
 */
@XmlSchema(namespace = "http://www.mailer-service.example/mailer-ws/schemas", elementFormDefault = XmlNsForm.QUALIFIED)
package com.caldador.model.marshalling;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
