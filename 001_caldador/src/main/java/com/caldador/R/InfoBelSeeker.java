/*
 * Scrapes business listings from infobel.com for the selected country and hands each one to the
 * inherited addResult. createCriteria copies the form's three text fields into a SearchCriteria,
 * and getParams builds request parameters from the inherited criteria through SearchParamBuilder.
 * scanRecords parses the first results page, then follows NextPage links until none remain or
 * cancelled is set. parseResults sends plain blocks to parseNormalResults and gold or bronze
 * blocks to parsePremiumResults. Both share parseName, parseAddress and parseContactRows and
 * differ only in where address, contacts and activity sit.
 */
package com.caldador.R;

import com.caldador.seeker.form.SearchForm;
import com.caldador.i18n.Messages;
import com.caldador.plugin.StepSeeker;
import com.caldador.run.Launcher;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.DomUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JPanel;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Controleur du processus de recherche InfoBel. <br>
 * <br>
 * Validation de la saisie, parcours des pages de resultats et extraction des
 * fiches.
 * 
 */
public class InfoBelSeeker extends StepSeeker<SearchCriteria, SearchResult> {
	/**
	 * template d'url pour la requête de recherche. des tags sont utilisés pour
	 * le remplacement ultérieur.
	 */
	private final String urlTemplate = "http://www.infobel.com/"
			+ Locale.getDefault().getLanguage()
			+ "/#country/business.aspx";

	/**
	 * Built lazily by getCountryCodes: keys are the localized labels shown in the country combo,
	 * values are the path segment that replaces #country; null until the first call.
	 */
	public static Map<String, String> countryCodes = null;

	public InfoBelSeeker(JPanel panel) throws Exception {
		super(panel);
	}

	/**
	 * Parametres de la requete de recherche, construits a partir de la saisie
	 * de l'utilisateur
	 */
	@Override
	public List<NameValuePair> getParams() {
		return new SearchParamBuilder().buildParams(criteria);
	}

	/**
	 * Quoi goes to activity, Qui to name, Ou to city, as raw text; the cast requires the panel to
	 * be a SearchForm.
	 */
	@Override
	public SearchCriteria createCriteria() {
		logger.debug("Construction du VO InfoBel");
		SearchForm form = (SearchForm) panel;
		SearchCriteria criteria = new SearchCriteria();
		criteria.setActivity(form.getQuoiField().getText());
		criteria.setName(form.getQuiField().getText());
		criteria.setCity(form.getOuField().getText());
		return criteria;
	}

	/**
	 * The selected label's mapped value, e.g. "france", replaces #country. An unmapped label gives
	 * a null replacement, which replaceAll rejects with an exception; that, like any fetch or
	 * parse failure, lands in the catch and ends the run with an error dialog.
	 */
	@Override
	public void scanRecords() {
		logger.debug("Lancement de la recherche infoBel");
		String nextPageUrl = null;
		try {
			Document doc = fetch(urlTemplate.replaceAll("#country",
					getCountryCodes().get(
							((SearchForm) panel).getPaysCombo()
									.getSelectedItem())));
			parseResults(doc);
			// As a do-while, the body runs at least once: after the first page it still sleeps and
			// looks for a NextPage link even if parseResults just set cancelled, which is only
			// checked after the body.
			do {
				// Two-second pause before every next-page lookup, the final empty one included; an
				// interrupt throws InterruptedException into the catch.
				Thread.sleep(2000);
				nextPageUrl = findNextPageUrl(doc);
				if (nextPageUrl != null) {
					doc = fetchSimple(nextPageUrl);
					parseResults(doc);
				}
			} while ((nextPageUrl != null) && !cancelled);
		} catch (Exception e) {
			// Throwable.getLocalizedMessage returns getMessage unless overridden, so the dialog
			// text can still be null.
			String errorMessage = e.getMessage();
			if (errorMessage == null) {
				errorMessage = e.getLocalizedMessage();
			}
			ApplicationUtils.showMessage(errorMessage,
					ApplicationUtils.errorType, Launcher.getMainFrame());
			logger.error("StackTrace", e);
		}
	}

	/**
	 * The NextPage anchor is searched only inside the NumResults table; its href is taken as a
	 * site-relative path and prefixed with the host. Null, from either element being absent, ends
	 * paging.
	 */
	private String findNextPageUrl(final Document doc) throws Exception {
		Element e = DomUtils.findElementByClass(doc, "table", "NumResults");
		if (e != null) {
			e = DomUtils.findElementByClass(e, "a", "NextPage");
			if (e != null) {
				String url = e.getAttribute("href");
				if (url != null) {
					return DomUtils.cleanText("http://www.infobel.com"
							+ url);
				}
			}
		}
		return null;
	}

	/**
	 * All four lookups run on every page, so one page can yield both plain and premium blocks. If
	 * none returns a node, the no-results message is shown and cancelled stops scanRecords' loop
	 * at its next check.
	 */
	private void parseResults(Document doc) throws Exception {
		List<Node> divs = null;
		boolean recordFound = false;
		divs = DomUtils.findNodesByClass(doc, "div", "result-item");
		if ((divs != null) && (divs.size() > 0)) {
			parseNormalResults(divs);
			recordFound = true;
		}
		divs = DomUtils.findNodesByClass(doc, "div",
				"result-item normal-result");
		if ((divs != null) && (divs.size() > 0)) {
			parseNormalResults(divs);
			recordFound = true;
		}
		divs = DomUtils
				.findNodesByClass(doc, "div", "result-item gold-result");
		if ((divs != null) && (divs.size() > 0)) {
			parsePremiumResults(divs);
			recordFound = true;
		}
		divs = DomUtils.findNodesByClass(doc, "div",
				"result-item bronze-result");
		if ((divs != null) && (divs.size() > 0)) { 
			parsePremiumResults(divs);
			recordFound = true;
		}
		if(recordFound == false){
			ApplicationUtils.showMessage(Messages.getString(
					"class.infoBelSeeker.noResultsMessage"),
					ApplicationUtils.informationType, Launcher.getMainFrame());	
			cancelled = true;
		}
	}

	/**
	 * One SearchResult per block: name from parseName, the rest from parseDetails; each node must
	 * be an element for the cast.
	 */
	private void parseNormalResults(final List<Node> divs) throws Exception {
		for (Node bloc : divs) {
			SearchResult result = new SearchResult();
			Element l = (Element) bloc;
			parseName(l, result);
			parseDetails(l, result);
			addResult(result);
		}
	}

	/**
	 * Like parseNormalResults, but details come from the result-box layout.
	 */
	private void parsePremiumResults(final List<Node> divs) throws Exception {
		for (Node bloc : divs) {
			SearchResult result = new SearchResult();
			Element l = (Element) bloc;
			parseName(l, result);
			parseResultBox(l, result);
			addResult(result);
		}
	}

	/**
	 * The first result-zone holds the address, the second (if any) the contact table; activity is
	 * the first span of the first div whose id contains "detail", set only when non-null.
	 */
	private void parseResultBox(final Element l, final SearchResult result)
			throws Exception {
		Element block = DomUtils.findElementByClass(l, "div", "result-box");
		if (block != null) {
			List<Node> nodes = DomUtils.findNodesByClass(block, "div",
					"result-zone");
			if ((nodes != null) && (nodes.size() > 0)) {
				parseAddress(nodes.get(0), result);
				if (nodes.size() > 1) {
					parseContactsBlock(nodes.get(1), result);
				}
			}
			nodes = DomUtils.findNodesByIdContains(block, "div", "detail");
			if ((nodes != null) && (nodes.size() > 0)) {
				Element d = (Element) nodes.get(0);
				NodeList spanTags = d.getElementsByTagName("span");
				if ((spanTags != null) && (spanTags.getLength() > 0)) {
					String activity = DomUtils
							.getFirstNonEmptyText(spanTags.item(0));
					if (activity != null) {
						activity = DomUtils.cleanText(activity);
						logger.debug("rubrique => " + activity);
						result.setActivity(activity);
					}
				}
			}
		}
	}

	private void parseContactsBlock(final Node block,
			final SearchResult result) throws Exception {
		parseContactRows(block, result);
	}

	/**
	 * getElementsByTagName returns descendants at any depth in document order, so item(0) and
	 * item(1) are the first two nested divs of result-box-col, read as address and contact rows.
	 */
	private void parseDetails(final Element l, final SearchResult result)
			throws Exception {
		Element e = DomUtils.findElementByClass(l, "div",
				"result-box-col col-rubriques");
		if (e != null) {
			NodeList spanTags = e.getElementsByTagName("span");
			if ((spanTags != null) && (spanTags.getLength() > 0)) {
				String activity = DomUtils
						.getFirstNonEmptyText(spanTags.item(0));
				activity = DomUtils.cleanText(activity);
				logger.debug("rubrique => " + activity);
				result.setActivity(activity);
			}
		}
		Element boCol = DomUtils.findElementByClass(l, "div",
				"result-box-col");
		if (boCol != null) {
			NodeList divTags = boCol.getElementsByTagName("div");
			Node n = divTags.item(0);
			if (n != null) {
				parseAddress(n, result);
			}
			n = divTags.item(1);
			if (n != null) {
				parseContactRows(n, result);
			}
		}
	}

	/**
	 * Address is the first strong element anywhere under block; nothing is set when none exists.
	 */
	private void parseAddress(final Node block, final SearchResult result) {
		NodeList strongTags = ((Element) block).getElementsByTagName("strong");
		if ((strongTags != null) && (strongTags.getLength() > 0)) {
			String address = DomUtils.getFirstNonEmptyText(strongTags.item(0));
			address = DomUtils.cleanText(address);
			logger.debug("adresse => " + address);
			result.setAddress(address);
		}
	}

	/**
	 * Keywords are tested independently and case-sensitively, so French and English phone labels
	 * both reach parsePhone, and a label like "Phone / Fax" sets phone and fax from the same cell.
	 * Unlabelled or unmatched rows are skipped.
	 */
	private void parseContactRows(final Node block, final SearchResult result)
			throws Exception {
		NodeList trs = ((Element) block).getElementsByTagName("tr");
		for (int i = 0; i < trs.getLength(); i++) {
			Node tr = trs.item(i);
			String label = DomUtils.getFirstNonEmptyText(DomUtils
					.findElementByClass((Element) tr, "td",
							"result-info-title"));
			if (label != null) {
				if (label.contains("T\u00e9l\u00e9phone")){
					parsePhone(tr, result);
				}
				if (label.contains("Phone")){
					parsePhone(tr, result);
				}
				if (label.contains("Fax")){
					parseFax(tr, result);
				}
				if (label.contains("GSM")){
					parseGsm(tr, result);
				}
				if (label.contains("Web")){
					parseWeb((Element) tr, result);
				}
			}
		}
	}

	/**
	 * The value is the row's second td, index 1.
	 */
	private void parseGsm(final Node tr, final SearchResult result) {
		String s = DomUtils.cleanText(DomUtils
				.getFirstNonEmptyText(((Element) tr)
						.getElementsByTagName("td").item(1)));
		logger.debug("GSM => " + s);
		result.setGsm(s);
	}

	private void parseEmail(final Node block, final SearchResult result) {
		String href = ((Element) ((Element) block).getElementsByTagName("a")
				.item(0)).getAttribute("href");
		if(href.contains("mailto")){
			String[] tokens = href.split(":");
			if(tokens.length>1){
				String s = DomUtils.cleanText(tokens[1]);
				logger.debug("mail => " + s);
				result.setEmail(s);
			}
		}else{
			String s = DomUtils
					.getFirstNonEmptyText(((Element) block)
							.getElementsByTagName("td").item(1));
			if (s != null) {
				logger.debug("mail => " + s);
				result.setEmail(s);
			}
		}
			
	}

	private void parseFax(final Node block, final SearchResult result) {
		String s = DomUtils.cleanText(DomUtils
				.getFirstNonEmptyText(((Element) block)
						.getElementsByTagName("td").item(1)));
		logger.debug("Fax => " + s);
		result.setFax(s);
	}

	/**
	 * Also used for both phone labels, so a later matching row overwrites an earlier phone.
	 */
	private void parsePhone(final Node block, final SearchResult result) {
		String s = DomUtils.cleanText(DomUtils
				.getFirstNonEmptyText(((Element) block)
						.getElementsByTagName("td").item(1)));
		logger.debug("telephone => " + s);
		result.setPhone(s);
	}

	private void parseWeb(final Element block, final SearchResult result) {
		String url = ((Element) block.getElementsByTagName("a").item(0))
				.getAttribute("href");
		String[] tokens = url.split("http://");
		if(tokens.length>1){
			url = DomUtils.cleanText(tokens[1]);
			logger.debug("web => " + url);
			result.setWebsite("http://" + url);
		}
		
	}

	/**
	 * Name is the text of the first link in the first h2.
	 */
	private void parseName(final Element l, final SearchResult result) {
		NodeList h2Tags = l.getElementsByTagName("h2");
		if ((h2Tags != null) && (h2Tags.getLength() > 0)) {
			NodeList links = ((Element) h2Tags.item(0))
					.getElementsByTagName("a");
			if ((links != null) && (links.getLength() > 0)) {
				String name = DomUtils.getFirstNonEmptyText(links.item(0));
				name = DomUtils.cleanText(name);
				logger.debug("Nom => " + name);
				result.setName(name);
			}
		}
	}

	/**
	 * Quoi or Qui must be filled; Ou alone fails.
	 */
	@Override
	public void validateInput(JPanel panel) throws Exception {
		SearchForm form = (SearchForm) panel;
		if ((!ApplicationUtils.isFieldFilled(form.getQuoiField()))
				&& (!ApplicationUtils.isFieldFilled(form.getQuiField()))) {
			logger.debug("Les champs obligatoires ne sont pas remplis");
			throw new Exception(
					Messages.getString("class.infoBelSeeker.noResultsMessagemandatoryFieldsError"));
		}
	}
	
	/**
	 * Labels come from Messages on first call and are not refreshed; two countries with the same
	 * label would keep only the later put.
	 */
	public static Map<String, String> getCountryCodes() {
		if(countryCodes == null){
			countryCodes = new HashMap<String, String>();
			countryCodes.put(Messages.getString("class.infoBelSeeker.noResultsMessageBelgiumCoutryName"), "belgium");
			countryCodes.put(Messages.getString("class.infoBelSeeker.noResultsMessageFranceCoutryName"), "france");
			countryCodes.put(Messages.getString("class.infoBelSeeker.noResultsMessageSpainCoutryName"), "spain");
			countryCodes.put(Messages.getString("class.infoBelSeeker.noResultsMessageNetherlandCoutryName"), "netherlands");
			countryCodes.put(Messages.getString("class.infoBelSeeker.noResultsMessageItalyCoutryName"), "italy");
			countryCodes.put(Messages.getString("class.infoBelSeeker.noResultsMessageUkCoutryName"), "UK");
			countryCodes.put(Messages.getString("class.infoBelSeeker.noResultsMessageLuxCoutryName"), "luxembourg");
		}
		return countryCodes;
	}

}
