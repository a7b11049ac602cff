/*
 * JAXB registry with one no-argument create method per listed type, each returning a new, empty
 * instance. When a JAXBContext is built from this package name, JAXB finds this class and binds
 * the returned types together with the types their fields reference.
 */
package com.caldador.model.marshalling;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public CampaignCreationRequest createCampaignCreationRequest() {
		return new CampaignCreationRequest();
	}

	public UserInformation createUserInformation() {
		return new UserInformation();
	}

	public GetCampaignsResponse createGetCampaignsResponse() {
		return new GetCampaignsResponse();
	}

	public MailCampaign createMailCampaign() {
		return new MailCampaign();
	}

	public GetCampaignsRequest createGetCampaignsRequest() {
		return new GetCampaignsRequest();
	}

	public CampaignDeletionResponse createCampaignDeletionResponse() {
		return new CampaignDeletionResponse();
	}

	public CampaignDeletionRequest createCampaignDeletionRequest() {
		return new CampaignDeletionRequest();
	}

	public CampaignCreationResponse createCampaignCreationResponse() {
		return new CampaignCreationResponse();
	}

}
