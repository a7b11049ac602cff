/*
 * A SOAP client for a remote campaign and licence service: each public method builds a JAXB
 * request object, sends it through one shared Spring WebServiceTemplate and returns a part of the
 * typed response. The template is created lazily on the first call and then reused by every
 * instance. On creation it also applies proxy host, port and credentials from the application
 * configuration to the whole JVM. Street lookups, licence calls and campaign calls go to three
 * different endpoint URLs from ServerUrls.
 */
package com.caldador.webservice;

import com.caldador.update.ConfigStore;
import com.caldador.update.ProxyAuthenticator;
import com.caldador.update.ServerUrls;
import com.caldador.model.marshalling.CampaignCreationRequest;
import com.caldador.model.marshalling.CampaignCreationResponse;
import com.caldador.model.marshalling.CampaignDeletionRequest;
import com.caldador.model.marshalling.CampaignDeletionResponse;
import com.caldador.model.marshalling.CampaignDetailsCreationRequest;
import com.caldador.model.marshalling.CampaignDetailsCreationResponse;
import com.caldador.model.marshalling.CampaignModificationRequest;
import com.caldador.model.marshalling.CampaignModificationResponse;
import com.caldador.model.marshalling.Commune;
import com.caldador.model.marshalling.CreateLicenceDemoRequest;
import com.caldador.model.marshalling.CreateLicenceDemoResponse;
import com.caldador.model.marshalling.GetCampaignDetailsRequest;
import com.caldador.model.marshalling.GetCampaignDetailsResponse;
import com.caldador.model.marshalling.GetCampaignsRequest;
import com.caldador.model.marshalling.GetCampaignsResponse;
import com.caldador.model.marshalling.GetLicenceRequest;
import com.caldador.model.marshalling.GetLicenceResponse;
import com.caldador.model.marshalling.GetListCommunesRequest;
import com.caldador.model.marshalling.GetListCommunesResponse;
import com.caldador.model.marshalling.GetListStreetsRequest;
import com.caldador.model.marshalling.GetListStreetsResponse;
import com.caldador.model.marshalling.MailCampaign;
import com.caldador.model.marshalling.MailTracking;
import com.caldador.model.marshalling.UserInformation;

import java.math.BigInteger;
import java.net.Authenticator;
import java.util.List;
import java.util.Properties;

import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.ws.client.core.WebServiceTemplate;

public class CampaignServiceClient
{
    
    /**
     * Static and built once, so the proxy and credential settings are read only on the first
     * request; later configuration changes have no effect until the process restarts.
     */
    private static WebServiceTemplate template=null;
    
    private WebServiceTemplate createTemplate() throws Exception
    {
        if(template==null)
        {
            Jaxb2Marshaller marshaller = new Jaxb2Marshaller();
            // Only the classes listed here can be marshalled or unmarshalled; a new request or
            // response type must be added to this list or the call fails.
            marshaller.setClassesToBeBound(new Class[] {CampaignCreationRequest.class, CampaignCreationResponse.class,
                          CampaignDeletionRequest.class, CampaignDeletionResponse.class,
                          GetCampaignsRequest.class, GetCampaignsResponse.class,MailCampaign.class,UserInformation.class,
                          GetLicenceRequest.class, GetLicenceResponse.class,CreateLicenceDemoRequest.class,CreateLicenceDemoResponse.class,
                          CampaignDetailsCreationRequest.class,CampaignDetailsCreationResponse.class,MailTracking.class,
                          CampaignModificationRequest.class,CampaignModificationResponse.class,GetCampaignDetailsRequest.class,
                          GetCampaignDetailsResponse.class,GetListCommunesRequest.class,GetListCommunesResponse.class,
                          GetListStreetsRequest.class,GetListStreetsResponse.class,Commune.class });
            template = new WebServiceTemplate();
            // The same marshaller serves both directions, so one JAXB context covers requests and
            // responses.
            template.setMarshaller(marshaller);
            template.setUnmarshaller(marshaller);
            // Builds the JAXB context from the bound classes; it runs after the template has been
            // given this marshaller object, which it then uses.
            marshaller.afterPropertiesSet();
            
            //Then set the proxy information if needed
            Properties appProperties=ConfigStore.getAppProperties();
            String useProxy=appProperties.getProperty("useProxy");
            // The proxy is enabled only when useProxy is exactly "1"; any other value or a missing
            // key leaves the system properties alone.
            if(useProxy!=null && useProxy.equals("1"))
            {
            	Properties systemProperties = System.getProperties();
            	// These are JVM-wide system properties. Properties is a Hashtable, so a missing
            	// proxyAddress or proxyPort makes put throw NullPointerException.
            	systemProperties.put("proxySet", "true");
            	systemProperties.put("proxyHost", appProperties.getProperty("proxyAddress"));
            	systemProperties.put("proxyPort", appProperties.getProperty("proxyPort"));
            }
            
            //Then the proxy authentication parameter
            String useCredentials=appProperties.getProperty("useCredentials");
            if(useCredentials!=null && useCredentials.equals("1"))
            {
                // Authenticator.setDefault replaces the default authenticator for the whole
                // process, not just for this template.
                Authenticator.setDefault(
                   new ProxyAuthenticator(appProperties.getProperty("username"), (appProperties.getProperty("password")))
                );
            }
        }
        return template;
    }

    /**
     * Does no work; the template is built on the first request instead.
     */
    public CampaignServiceClient() throws Exception
    {
    }
    
    /**
     * Sends the town name and postal code as a Commune to the streets endpoint and returns the
     * street names from the response.
     */
    public List<String> listStreets(String idClient, String applicationId,String town,String zipCode) throws Exception
    {
        GetListStreetsRequest request=new GetListStreetsRequest();
        UserInformation userInformation=new UserInformation();
        // The application id goes into idapp and the client id into idclient. Every request here fills
        // UserInformation the same way.
        userInformation.setIdapp(applicationId);
        userInformation.setIdclient(idClient);
        request.setUserInformation(userInformation);
        Commune commune=new Commune();
        commune.setNom(town);
        commune.setCodePostal(zipCode);
        request.setCommune(commune);
        WebServiceTemplate currentTemplate=createTemplate();
        GetListStreetsResponse response =(GetListStreetsResponse) currentTemplate.marshalSendAndReceive(ServerUrls.streetsUrl, request);
        return response.getStreet();    
    }
    
    public List<MailTracking> getCampaignTracking(String idClient, String applicationId,int campaignId) throws Exception
    {
        GetCampaignDetailsRequest request=new GetCampaignDetailsRequest();
        UserInformation userInformation=new UserInformation();
        userInformation.setIdapp(applicationId);
        userInformation.setIdclient(idClient);
        request.setUserInformation(userInformation);
        // The int is turned into a BigInteger through its decimal string, so 42 becomes 42.
        request.setCampaignId(new BigInteger(String.valueOf(campaignId)));
        WebServiceTemplate currentTemplate=createTemplate();
        GetCampaignDetailsResponse response =(GetCampaignDetailsResponse) currentTemplate.marshalSendAndReceive(ServerUrls.campaignUrl, request);
        return response.getMailTracking();    
        
    }
    
    /**
     * The login goes into idclient and the password into the idapp slot of UserInformation; the
     * whole response is returned rather than one field.
     */
    public CreateLicenceDemoResponse createLicenceDemo(String login, String password) throws Exception
    {
        CreateLicenceDemoRequest request=new CreateLicenceDemoRequest();
        UserInformation userInformation=new UserInformation();
        userInformation.setIdapp(password);
        userInformation.setIdclient(login);
        request.setUserInformation(userInformation);
        WebServiceTemplate currentTemplate=createTemplate();
        CreateLicenceDemoResponse response =(CreateLicenceDemoResponse) currentTemplate.marshalSendAndReceive(ServerUrls.licenceUrl, request);
        return response;    
    }
    
    public GetLicenceResponse getLicence(String login, String password) throws Exception
    {
        GetLicenceRequest request=new GetLicenceRequest();
        UserInformation userInformation=new UserInformation();
        // Filled the same way as createLicenceDemo: login into idclient, password into idapp, sent
        // to the licence endpoint.
        userInformation.setIdclient(login);
        userInformation.setIdapp(password);
        request.setUserInformation(userInformation);
        WebServiceTemplate currentTemplate=createTemplate();
        GetLicenceResponse response =(GetLicenceResponse) currentTemplate.marshalSendAndReceive(ServerUrls.licenceUrl, request);
        return response;
    }
    
    public List<MailCampaign> listCampaigns(String idClient, String applicationId) throws Exception
    {
        GetCampaignsRequest request=new GetCampaignsRequest();
        UserInformation userInformation=new UserInformation();
        userInformation.setIdapp(applicationId);
        userInformation.setIdclient(idClient);
        request.setUserInformation(userInformation);
        WebServiceTemplate currentTemplate=createTemplate();
        GetCampaignsResponse response =(GetCampaignsResponse) currentTemplate.marshalSendAndReceive(ServerUrls.campaignUrl, request);
        // Returns the campaign list taken from the response; any send failure, SOAP fault or
        // unexpected response type reaches the caller as an exception.
        return response.getMailCampaign();
    }

    public boolean deleteCampaign(String idClient, String applicationId,String id) throws Exception 
    {
        CampaignDeletionRequest request=new CampaignDeletionRequest();	  
        UserInformation userInformation=new UserInformation();
        userInformation.setIdapp(applicationId);
        userInformation.setIdclient(idClient);
        request.setUserInformation(userInformation);
        // The id must be a decimal integer string; anything else throws NumberFormatException
        // before any request is sent.
        request.setCampaignId(new BigInteger(id));
        WebServiceTemplate currentTemplate=createTemplate();
        CampaignDeletionResponse response =(CampaignDeletionResponse) currentTemplate.marshalSendAndReceive(ServerUrls.campaignUrl, request);
        // Success means the status is exactly "ok", compared case-sensitively; a null status
        // throws NullPointerException.
        return response.getStatus().equals("ok")?true:false;
    }
    
    /**
     * Creates a campaign with only a subject and returns the campaign object the server sends
     * back.
     */
    public MailCampaign createCampaign(String idClient, String applicationId,String subject) throws Exception 
    {
        CampaignCreationRequest request=new CampaignCreationRequest();
        UserInformation userInformation=new UserInformation();
        userInformation.setIdapp(applicationId);
        userInformation.setIdclient(idClient);
        request.setUserInformation(userInformation);      
        request.setSubject(subject);
        WebServiceTemplate currentTemplate=createTemplate();
        CampaignCreationResponse response =(CampaignCreationResponse) currentTemplate.marshalSendAndReceive(ServerUrls.campaignUrl, request);
        return response.getMailCampaign();
    }
    
    public MailTracking createCampaignDetails(String idClient, String applicationId,String mailAddress,String campaignId) throws Exception 
    {
        CampaignDetailsCreationRequest request=new CampaignDetailsCreationRequest();
        UserInformation userInformation=new UserInformation();
        userInformation.setIdapp(applicationId);
        userInformation.setIdclient(idClient);
        request.setUserInformation(userInformation);      
        request.setAddress(mailAddress);
        // campaignId is already a String here, so String.valueOf returns it as is, and a
        // non-numeric value throws NumberFormatException.
        request.setCampaignId(new BigInteger(String.valueOf(campaignId)));
        WebServiceTemplate currentTemplate=createTemplate();
        CampaignDetailsCreationResponse response =(CampaignDetailsCreationResponse) currentTemplate.marshalSendAndReceive(ServerUrls.campaignUrl, request);
        return response.getMailTracking();
    }
    
    /**
     * The caller supplies the full request, including its UserInformation; it is sent to the
     * campaign endpoint as given.
     */
    public MailCampaign modifyCampaign(CampaignModificationRequest request) throws Exception
    {
        WebServiceTemplate currentTemplate=createTemplate();
        CampaignModificationResponse response =(CampaignModificationResponse) currentTemplate.marshalSendAndReceive(ServerUrls.campaignUrl, request);
        return response.getMailCampaign();
    }
}
