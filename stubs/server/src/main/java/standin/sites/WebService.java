/*
 * Part of the stand-in server (see StandInServer): the product's own web service, on this machine.
 * SOAP 1.1 at /yellow-ws/ws/campaign, /licence and /streets, in the element shapes of the
 * program's model/marshalling classes; plain pages /yellow-ws/web/read, /unsubscribe,
 * /getLastVersion and the update download. The licence operations always refuse. Campaigns, their
 * details and their tracking are kept in memory while the stand-in runs; the streets of a commune
 * come from standin/streets.tsv; the version offered is the system property standin.version.
 */
package standin.sites;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import standin.Http;
import standin.StandInServer;

public class WebService implements HttpHandler {

	/** The namespace of the program's package-info.java (model/marshalling). */
	public static final String NS = "http://www.mailer-service.example/mailer-ws/schemas";

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private static final String XML = "text/xml; charset=UTF-8";

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

	/** A transparent 1x1 GIF, the read-tracking image. */
	private static final byte[] PIXEL = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

	private static final class Campaign {
		BigInteger id;
		String client, subject, dateCreation, dateSent;
	}

	private static final class Detail {
		BigInteger mailingId, campaignId;
		String client, address, openDate, ipAddress, sendDate;
		int readCount, unsubscribe;
	}

	private final Map<BigInteger, Campaign> campaigns = new LinkedHashMap<>();

	private final Map<BigInteger, Detail> details = new LinkedHashMap<>();

	private long lastCampaignId, lastMailingId;

	private final List<String[]> streets = Http.rows("streets.tsv");

	public static void register(StandInServer server) {
		WebService ws = new WebService();
		server.site(StandInServer.LOCAL_HOST, ws);
		server.site("127.0.0.1", ws);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		switch (path) {
		case "/yellow-ws/ws/campaign":
		case "/yellow-ws/ws/licence":
		case "/yellow-ws/ws/streets":
			soap(ex, path.substring(path.lastIndexOf('/') + 1));
			break;
		case "/yellow-ws/web/read":
			read(ex);
			break;
		case "/yellow-ws/web/unsubscribe":
			unsubscribe(ex);
			break;
		case "/yellow-ws/web/getLastVersion":
			lastVersion(ex);
			break;
		default:
			if (path.startsWith("/yellow-ws/web/download/")) {
				download(ex, path.substring("/yellow-ws/web/download/".length()));
			} else {
				Http.respond(ex, 404, "text/html; charset=UTF-8", "<html><body><h1>Not found</h1>" + Http.esc(path) + "</body></html>");
			}
		}
	}

	// ---------------------------------------------------------------- SOAP

	private void soap(HttpExchange ex, String endpoint) throws IOException {
		Element request;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element envelope = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
			request = firstChild(firstChild(envelope, "Body"), null);
		} catch (Exception e) {
			fault(ex, "Client", "Invalid SOAP request: " + e.getMessage());
			return;
		}
		if (request == null) {
			fault(ex, "Client", "Empty SOAP body");
			return;
		}
		String op = request.getLocalName();
		String client = text(request, "idclient");
		String body;
		synchronized (this) {
			switch (endpoint + "/" + op) {
			case "licence/getLicenceRequest":
				fault(ex, "Server", "UnknownLicenceException: no licence is known for client '" + client + "' on this machine");
				return;
			case "licence/createLicenceDemoRequest":
				fault(ex, "Server", "UnknownLicenceException: no demo licence can be created for '" + client + "'");
				return;
			case "streets/getListStreetsRequest":
				body = listStreets(text(request, "nom"), text(request, "codePostal"));
				break;
			case "campaign/getCampaignsRequest":
				body = listCampaigns(client);
				break;
			case "campaign/campaignCreationRequest":
				body = createCampaign(client, text(request, "subject"));
				break;
			case "campaign/campaignModificationRequest":
				body = modifyCampaign(request);
				break;
			case "campaign/campaignDeletionRequest":
				body = deleteCampaign(number(request, "campaignId"));
				break;
			case "campaign/campaignDetailsCreationRequest":
				body = createDetail(client, number(request, "campaignId"), text(request, "address"));
				break;
			case "campaign/getCampaignDetailsRequest":
				body = listDetails(number(request, "campaignId"));
				break;
			default:
				fault(ex, "Client", "No endpoint mapping found for " + op + " at /yellow-ws/ws/" + endpoint);
				return;
			}
		}
		if (body == null) {
			fault(ex, "Server", "UnknownCampaignException: no such campaign");
			return;
		}
		Http.respond(ex, 200, XML, envelope(body));
	}

	private String listStreets(String town, String zip) {
		StringBuilder b = new StringBuilder("<getListStreetsResponse xmlns=\"" + NS + "\">");
		String t = Http.norm(town);
		String z = zip == null ? "" : zip.trim();
		for (String[] s : streets) {
			if (Http.norm(s[1]).equals(t) && (z.isEmpty() || s[0].startsWith(z))) {
				b.append(el("street", s[2]));
			}
		}
		return b.append("</getListStreetsResponse>").toString();
	}

	private String listCampaigns(String client) {
		StringBuilder b = new StringBuilder("<getCampaignsResponse xmlns=\"" + NS + "\">");
		for (Campaign c : campaigns.values()) {
			if (c.client.equals(client)) {
				b.append(campaign(c));
			}
		}
		return b.append("</getCampaignsResponse>").toString();
	}

	private String createCampaign(String client, String subject) {
		Campaign c = new Campaign();
		c.id = BigInteger.valueOf(++lastCampaignId);
		c.client = client;
		c.subject = subject;
		c.dateCreation = now();
		campaigns.put(c.id, c);
		return "<campaignCreationResponse xmlns=\"" + NS + "\">" + campaign(c) + "</campaignCreationResponse>";
	}

	/** Sets the fields the request's mailCampaign carries (the others stay as they were). */
	private String modifyCampaign(Element request) {
		Element mc = (Element) request.getElementsByTagNameNS("*", "mailCampaign").item(0);
		Campaign c = mc == null ? null : campaigns.get(number(mc, "id"));
		if (c == null) {
			return null;
		}
		if (text(mc, "subject") != null) {
			c.subject = text(mc, "subject");
		}
		if (text(mc, "dateSent") != null) {
			c.dateSent = text(mc, "dateSent");
		}
		return "<campaignModificationResponse xmlns=\"" + NS + "\">" + campaign(c) + "</campaignModificationResponse>";
	}

	private String deleteCampaign(BigInteger id) {
		boolean found = campaigns.remove(id) != null;
		details.values().removeIf(d -> d.campaignId.equals(id));
		return "<campaignDeletionResponse xmlns=\"" + NS + "\">" + el("status", found ? "ok" : "ko") + "</campaignDeletionResponse>";
	}

	/** An address that unsubscribed from any of the client's campaigns gets mailing id 0 and no detail. */
	private String createDetail(String client, BigInteger campaignId, String address) {
		Campaign c = campaigns.get(campaignId);
		if (c == null) {
			return null;
		}
		Detail d = new Detail();
		d.campaignId = campaignId;
		d.client = client;
		d.address = address;
		d.sendDate = now();
		d.mailingId = BigInteger.ZERO;
		boolean unsubscribed = details.values().stream()
				.anyMatch(o -> o.client.equals(client) && o.unsubscribe != 0 && o.address.equalsIgnoreCase(address));
		if (!unsubscribed) {
			d.mailingId = BigInteger.valueOf(++lastMailingId);
			details.put(d.mailingId, d);
		}
		return "<campaignDetailsCreationResponse xmlns=\"" + NS + "\">" + tracking(d) + "</campaignDetailsCreationResponse>";
	}

	private String listDetails(BigInteger campaignId) {
		StringBuilder b = new StringBuilder("<getCampaignDetailsResponse xmlns=\"" + NS + "\">");
		for (Detail d : details.values()) {
			if (d.campaignId.equals(campaignId)) {
				b.append(tracking(d));
			}
		}
		return b.append("</getCampaignDetailsResponse>").toString();
	}

	/** numberSent and openedMail are counted from the campaign's details. */
	private String campaign(Campaign c) {
		int sent = 0, opened = 0;
		for (Detail d : details.values()) {
			if (d.campaignId.equals(c.id)) {
				sent++;
				opened += d.readCount > 0 ? 1 : 0;
			}
		}
		return "<mailCampaign>" + el("id", c.id) + el("subject", c.subject) + el("dateCreation", c.dateCreation)
				+ el("dateSent", c.dateSent) + el("numberSent", sent) + el("openedMail", opened) + "</mailCampaign>";
	}

	private static String tracking(Detail d) {
		return "<mailTracking>" + el("mailingId", d.mailingId) + el("address", d.address) + el("campaignId", d.campaignId)
				+ el("readCount", d.readCount) + el("unsubscribe", d.unsubscribe) + el("openDate", d.openDate)
				+ el("ipAddress", d.ipAddress) + el("sendDate", d.sendDate) + "</mailTracking>";
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + SOAP_NS
				+ "\"><SOAP-ENV:Header/><SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
	}

	private static void fault(HttpExchange ex, String code, String message) throws IOException {
		Http.respond(ex, 500, XML, envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:" + code + "</faultcode><faultstring xml:lang=\"en\">"
				+ Http.esc(message) + "</faultstring></SOAP-ENV:Fault>"));
	}

	// ---------------------------------------------------------------- plain pages

	private void read(HttpExchange ex) throws IOException {
		synchronized (this) {
			Detail d = detail(ex);
			if (d != null) {
				d.readCount++;
				if (d.openDate == null) {
					d.openDate = now();
				}
				d.ipAddress = ex.getRemoteAddress().getAddress().getHostAddress();
			}
		}
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		Http.respond(ex, 200, "image/gif", PIXEL);
	}

	private void unsubscribe(HttpExchange ex) throws IOException {
		Detail d;
		synchronized (this) {
			d = detail(ex);
			if (d != null) {
				d.unsubscribe = 1;
			}
		}
		if (d == null) {
			Http.respond(ex, 404, "text/html; charset=UTF-8", "<html><body><p>Unknown mailing.</p></body></html>");
		} else {
			Http.respond(ex, 200, "text/html; charset=UTF-8", "<html><body><p>" + Http.esc(d.address)
					+ " will receive no more mail from this sender.</p></body></html>");
		}
	}

	private Detail detail(HttpExchange ex) {
		try {
			return details.get(new BigInteger(Http.query(ex).getOrDefault("id", "").trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The version the stand-in offers: system property standin.version (default 1.0). */
	public static String version() {
		return System.getProperty("standin.version", "1.0");
	}

	private static String fileName() {
		return "yellow-engine-" + version() + ".jar";
	}

	/** What update/UpdateChecker reads (version) and UpdateDownloader fetches (files/<platform>/file). */
	private void lastVersion(HttpExchange ex) throws IOException {
		String file = "<file>" + el("url", Http.base(ex) + "/yellow-ws/web/download/" + fileName()) + el("name", fileName()) + "</file>";
		Http.respond(ex, 200, XML, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><update>" + el("version", version()) + "<files><windows>"
				+ file + "</windows><mac>" + file + "</mac><linux>" + file + "</linux></files></update>");
	}

	/** The update of the offered version: a jar holding only its manifest, which names the version. */
	private void download(HttpExchange ex, String name) throws IOException {
		if (!name.equals(fileName())) {
			Http.respond(ex, 404, "text/plain; charset=UTF-8", "No such file: " + name);
			return;
		}
		Http.respond(ex, 200, "application/java-archive", updateJar(version()));
	}

	public static byte[] updateJar(String version) throws IOException {
		Manifest manifest = new Manifest();
		Attributes a = manifest.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.put(Attributes.Name.IMPLEMENTATION_TITLE, "Yellow Engine");
		a.put(Attributes.Name.IMPLEMENTATION_VERSION, version);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new JarOutputStream(out, manifest).close();
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- helpers

	private static String now() {
		return LocalDateTime.now().format(DATE);
	}

	private static String el(String name, Object value) {
		return value == null ? "" : "<" + name + ">" + Http.esc(value.toString()) + "</" + name + ">";
	}

	private static Element firstChild(Element parent, String localName) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	/** The text of the first element of that local name under e, or null. */
	private static String text(Element e, String localName) {
		Node n = e.getElementsByTagNameNS("*", localName).item(0);
		return n == null ? null : n.getTextContent().trim();
	}

	private static BigInteger number(Element e, String localName) {
		String t = text(e, localName);
		try {
			return t == null ? null : new BigInteger(t);
		} catch (NumberFormatException x) {
			return null;
		}
	}
}
