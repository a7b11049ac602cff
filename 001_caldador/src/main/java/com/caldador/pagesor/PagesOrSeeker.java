/*
 * Scrapes business listings from the directory site into BusinessEntry results. runSearch calls
 * crawlAllPages once, or once per province line read from provinces.properties. Each results page
 * goes through parseResultList, which builds an entry from each result box. For each entry,
 * parseListing opens the detail link and fills contact fields from one of two page layouts before
 * addResult receives it. Paging follows the ">" link until there is none, a page yields nothing,
 * or cancelled is set. criteria must be set before runSearch and is cleared when it ends.
 */
package com.caldador.pagesor;

import com.caldador.pagesor.ui.WhoWherePanel;
import com.caldador.plugin.CountingSeeker;
import com.caldador.i18n.Messages;
import com.caldador.run.Launcher;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.DomUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JPanel;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PagesOrSeeker extends CountingSeeker<SearchCriteria, BusinessEntry> {
	private static final String BUSINESS_SEARCH_PATH = "http://www.pagesdor.be/q/business/";
	/**
	 * Prefixed to the relative hrefs taken from paging, subcategory and listing links.
	 */
	private static final String BASE_URL = "http://www.pagesdor.be";


	public PagesOrSeeker(JPanel panel) throws Exception {
		super(panel);
	}

	@Override
	public void runSearch() {
		try {
			logger.debug("Extract data for Pages OR");
			// In exact-match mode, where is overwritten for each province. Lines "Namur" and
			// "Liège" give two crawls with where "Province: Namur", then "Province: Liège"; the
			// user's where text is lost.
			if(criteria.isExactMatch()){
				ArrayList<String> provinces = loadProvinces();
				for(String province : provinces){
					// Cancellation is checked between provinces; a crawl already running stops
					// through its own checks.
					if(cancelled){
						break;
					}
					criteria.setWhere("Province: "+province);
					crawlAllPages();
				}
			}else{
				crawlAllPages();
			}
			// Reached only when no exception escaped; otherwise the exception message is shown in
			// a dialog instead.
			showResultStatus();
		} catch (Exception e) {
			ApplicationUtils.showMessage(e.getMessage(), ApplicationUtils.errorType, Launcher.getMainFrame());
			logger.error("StackTrace", e);
		} finally {
			// Runs after success, failure and cancellation alike. getLabel, getUrl and getParams
			// dereference criteria, so they throw NullPointerException from here until criteria is set
			// again.
			criteria = null;
		}
	}

	/**
	 * Returns every line of the classpath resource next to this class, including blank ones,
	 * decoded with the platform default charset. If the resource is missing, the stream is null
	 * and constructing the reader throws.
	 */
	private ArrayList<String> loadProvinces() throws Exception {
		ArrayList<String> provinces = new ArrayList<String>();
		InputStream is = getClass().getResourceAsStream("provinces.properties");
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
			String line = null;
			while((line=reader.readLine())!=null){
				provinces.add(line);
			}
		}
		return provinces;
	}

	private void crawlAllPages() throws Exception {
		// Only this first page goes through fetch with the flag set; later pages come from
		// fetchSimple with absolute URLs taken from the paging bar. A null first document ends the
		// crawl with nothing parsed.
		Document doc = fetch(BUSINESS_SEARCH_PATH, true);
		if (doc != null) {
			parseResultList(doc);
			String nextUrl = findNextPageUrl(doc);
			while (nextUrl != null && !cancelled) {
				Document subDoc = fetchSimple(nextUrl);
				if (subDoc != null) {
					// A page with no result-list div or no itembase entries stops paging, even if
					// it has a next link.
					boolean parseList = parseResultList(subDoc);
					if (parseList) {
						nextUrl = findNextPageUrl(subDoc);
					} else {
						nextUrl = null;
					}
				} else {
					nextUrl = null;
				}
			}
		}
	}

	/**
	 * Descends depth-first through location subcategory links until it reaches a page without any.
	 * It then parses that page and follows its paging to the end.
	 */
	private void crawlUrl(String url) throws Exception {
		Document doc = fetchSimple(StringEscapeUtils.unescapeHtml(url));
		// Check first if there is some subcategories
		ArrayList<String> subUrl = findSubcategoryUrls(doc);
		if (subUrl.size() > 0) {
			for (String suburl : subUrl) {
				if(cancelled){
					return;
				}
				crawlUrl(suburl);
			}
		} else {
			parseResultList(doc);
			String nextUrl = findNextPageUrl(doc);
			while (nextUrl != null && !cancelled) {
				Document nextDoc = fetchSimple(nextUrl);
				parseResultList(nextDoc);
				nextUrl = findNextPageUrl(nextDoc);
			}
		}
	}

	/**
	 * Collects links from li elements whose class attribute is exactly "cat", first from the
	 * topLevel list and then from the moreLocs list inside the locationRefinement div. The name
	 * and count are read only for logging. Returns an empty list when the div is absent.
	 */
	private ArrayList<String> findSubcategoryUrls(Document doc) throws Exception {
		ArrayList<String> subLinks = new ArrayList<String>();
		Element locationDiv = DomUtils.findElementById(doc, "div", "locationRefinement");
		if(locationDiv == null){
			return subLinks;
		}
		Element topLevelElement = DomUtils.findElementByClass(locationDiv, "ul", "topLevel");
		if (topLevelElement != null) {
			NodeList listItems = topLevelElement.getElementsByTagName("li");
			for (int i = 0; i < listItems.getLength(); i++) {
				Element item = (Element) listItems.item(i);
				if (item.getAttribute("class").equals("cat")) {
					Element categorie = (Element)item.getElementsByTagName("a").item(0);
					String link = categorie.getAttribute("href");
					String nom = DomUtils.getFirstNonEmptyText(categorie);
					String nbList = DomUtils.getFirstNonEmptyText(item);
					logger.warn("-------------- SUB --------------" + nom + " " + nbList);
					subLinks.add(BASE_URL + link);
				}
			}
		}
		Element moreLocsList = DomUtils.findElementByAttribute(locationDiv, "ul", "id", "moreLocs", true);
		if (moreLocsList != null) {
			NodeList listItems = moreLocsList.getElementsByTagName("li");
			for (int i = 0; i < listItems.getLength(); i++) {
				Element item = (Element)listItems.item(i) ;
				if (item.getAttribute("class").equals("cat")) {
					Element categorie = (Element)item.getElementsByTagName("a").item(0);
					String link = categorie.getAttribute("href");
					String nom = DomUtils.getFirstNonEmptyText(categorie);
					String nbList = DomUtils.getFirstNonEmptyText(item);
					logger.warn("-------------- SUB --------------" + nom + " " + nbList);
					subLinks.add(BASE_URL + link);
				}
			}
		}
		
		return subLinks;
	}

	/**
	 * Scans every anchor in the result-paging div, and the loop never breaks, so the last anchor
	 * whose text is ">" wins. Returns null when there is none, which ends the paging loops.
	 */
	private String findNextPageUrl(Document doc) throws Exception {
		String nextUrl = null;
		Element resultDiv = DomUtils.findElementByClass(doc, "div", "result-paging");
		if (resultDiv != null) {
			NodeList anchorList = resultDiv.getElementsByTagName("a");
			if (anchorList != null) {
				for (int i = 0; i < anchorList.getLength(); i++) {
					Element item = (Element)anchorList.item(i);
					String text = DomUtils.getFirstNonEmptyText(item);
					if (text.equals(">")) {
						String link = item.getAttribute("href");
						nextUrl = BASE_URL + link;
					}
				}
			}
		}
		return nextUrl;
	}

	/**
	 * Returns false when there is no result-list div or no itembase div, and true otherwise. It
	 * returns true even if no result-box was found, or if cancellation stopped the loop part way.
	 */
	private boolean parseResultList(Document doc) throws Exception {
		boolean parsed = true;
		Element listDiv = DomUtils.findElementByAttribute(doc, "div", "id", "result-list", true);
		if (listDiv == null) {
			return false;
		}
		List<Node> resultList = DomUtils.findNodesByAttribute(listDiv, "div", "id", "itembase", false);
		if (resultList != null && !resultList.isEmpty()) {
			for (int i = 0; i < resultList.size() && !cancelled; i++) {
				Element item = (Element)resultList.get(i);
				Element innerItem = DomUtils.findElementByClass(item, "div", "result-box");
				if (innerItem != null) {
					BusinessEntry entry = new BusinessEntry();
					parseName(innerItem, entry);
					parseRubrique(innerItem, entry);
					// parseListing fetches one more page for each entry, so a results page with N
					// entries costs N+1 fetches. The entry is added only after its detail page is
					// parsed.
					parseListing(innerItem, entry);
					addResult(entry);
				}
			}
		} else {
			parsed = false;
		}
		return parsed;
	}

	/**
	 * Follows the result's title link. A page with a custHead div is read through the structured
	 * parsers; otherwise the detail div is used. If the detail page itself holds a result-list,
	 * parseResultList runs on it, so those entries are added too and their own listings are
	 * fetched.
	 */
	private void parseListing(Element innerItem, BusinessEntry entry) throws Exception {
		Element nameElement = DomUtils.findElementByIdContains(innerItem, "a", "titlebase");
		if (nameElement != null) {
			String link = nameElement.getAttribute("href");
			link = StringEscapeUtils.unescapeHtml(link);
			// A link already containing the site address is used as is; "/biz/x" becomes BASE_URL
			// + "/biz/x".
			if (!link.contains("http://www.pagesdor.be")) {
				link = BASE_URL + link;
			}
			Document listingDoc = fetchSimple(link);
			if (listingDoc != null) {
				Element customHead = DomUtils.findElementById(listingDoc, "div", "custHead");
				if (customHead != null) {
					parseStructuredAddress(customHead, entry);
					parseMail(customHead, entry);
					parseWebsite(customHead, entry);
					parsePhoneAndFax(customHead, entry);
				} else {
					Element descDiv = DomUtils.findElementById(listingDoc, "div", "detail");
					if(descDiv!=null){
						parseAddress(descDiv, entry);
						parseTelephone(descDiv, entry);
						parseEmailLink(descDiv, entry);
						parseHomepage(descDiv, entry);
					}
				}
				Element resultListDiv = DomUtils.findElementByAttribute(listingDoc, "div", "id", "result-list", true);
				if(resultListDiv != null){
					parseResultList(listingDoc);
				}
			} 
		}
	}

	/**
	 * Phone and fax each come from the first span with class tel inside the first div whose class
	 * contains icon-phone or icon-fax.
	 */
	private void parsePhoneAndFax(Element customHead, BusinessEntry entry) throws Exception {
		Element infoDiv = DomUtils.findElementByClassContains(customHead, "div", "icon-phone");
		if (infoDiv != null) {
			Element phoneElement = DomUtils.findElementByClass(infoDiv, "span", "tel");
			if (phoneElement != null) {
				String phone = DomUtils.getEncodedText(phoneElement);
				entry.setPhone(phone);
				logger.debug("Phone =>" + phone);
			}
		}
		infoDiv = DomUtils.findElementByClassContains(customHead, "div", "icon-fax");
		if (infoDiv != null) {
			Element faxElement = DomUtils.findElementByClass(infoDiv, "span", "tel");
			if (faxElement != null) {
				String fax = DomUtils.getEncodedText(faxElement);
				entry.setFax(fax);
				logger.debug("Fax =>" + fax);
			}
		}
	}

	private void parseWebsite(Element customHead, BusinessEntry entry) throws Exception {
		Element websiteAnchor = DomUtils.findElementByIdContains(customHead, "a", "businessCard_website");
		if (websiteAnchor != null) {
			String website = DomUtils.getEncodedText(websiteAnchor);
			entry.setSiteWeb(website);
			logger.debug("Web =>" + website);
		}
	}

	private void parseMail(Element customHead, BusinessEntry entry) throws Exception {
		Element mailAnchor = DomUtils.findElementById(customHead, "a", "wt_mailToCompanyA");
		if (mailAnchor != null) {
			String dataWt = mailAnchor.getAttribute("data-wt");
			// The data-wt value is split on commas and its second field is taken as the mail;
			// "x,y,z" gives "y". If there is no comma, nothing is set.
			if(dataWt.split(",").length > 1){
				String[] mailString = dataWt.split(",");
				String mail = mailString[1];
				entry.setMail(mail);
				logger.debug("Mail =>"+mail);
			}
		}
	}

	/**
	 * Only the presence of address-line gates this; the contact-address span is searched across
	 * the whole detail div.
	 */
	private void parseAddress(Element descDiv, BusinessEntry entry) throws Exception {
		Element addressDiv = DomUtils.findElementByClass(descDiv, "div", "address-line");
		if (addressDiv != null) {
			Element infoSpan = DomUtils.findElementByClass(descDiv, "span", "contact-address");
			if(infoSpan!=null){
				String descText = DomUtils.getTextWithHighlights(infoSpan);
				if (descText != null) {
					// Trace: "Rue Neuve 12 - 1000 (Bruxelles)" has one four-digit token, so
					// zipCode is "1000". The address becomes "Rue Neuve 12 -"; after the dash is
					// cut it is "Rue Neuve 12 " with its trailing space. The city becomes
					// "Bruxelles".
					String[] items = descText.split(" ");
					String zipCode = null;
					int nb = 0;
					// Holds the first four-digit match and the last one after it.
					String[] zipCodeList = new String[2];
					for (int i = 0; i < items.length; i++) {
						if (Pattern.matches("\\d{4}", items[i])) {
							zipCodeList[Math.min(nb, 1)] = items[i];
							nb++;
						}
					}
					// With two or more matches the last one is the postal code, so a four-digit
					// house number before it stays in the address. With none, zipCode is null and
					// every token goes to the address.
					zipCode = nb > 1 ? zipCodeList[1] : zipCodeList[0];
					StringBuffer address = new StringBuffer();
					// Copying stops at the first token equal to the chosen code, so nothing after
					// it reaches the address.
					for (int i = 0; i < items.length; i++) {
						if (!items[i].equals(zipCode)) {
							address.append(items[i] + " ");
						} else {
							break;
						}
					}
					
					String addressString = address.toString().trim();
					if(addressString.endsWith("-")){
						addressString = addressString.substring(0,addressString.length()-1);
					}
					entry.setAddress(addressString);
					logger.debug("Address  =>" + addressString);
					entry.setZipcode(zipCode);
					logger.debug("Zip Code  =>" + zipCode);
					// The city is always the last space-separated token with parentheses removed,
					// so a two-word city keeps only its last word.
					String city = items[items.length - 1].replaceAll("\\(", "").replaceAll("\\)", "");
					entry.setCity(city);
					logger.debug("City  =>" + city);
				} 
			}
		} 
	}

	private void parseRubrique(Element node, BusinessEntry entry) throws Exception {
		// Only the first link whose class contains "refinement" is used.
		List<Node> refinementLinks = DomUtils.findNodesByClassContains(node, "a", "refinement");
		if (refinementLinks != null) {
			String rubrique = DomUtils.getTextWithHighlights((Element)refinementLinks.get(0));
			logger.debug("rubrique =>" + rubrique);
			entry.setRubrique(rubrique);
		}
	}

	private void parseEmailLink(Element descDiv, BusinessEntry entry) throws Exception {
		Element emailDiv = DomUtils.findElementByClassContains(descDiv, "div", "contact-email");
		if(emailDiv!=null){
			NodeList anchorList = emailDiv.getElementsByTagName("a");
			if (anchorList != null && anchorList.getLength() > 0) {
				Element anchor = (Element)anchorList.item(0);
				String mail = anchor.getAttribute("href");
				// The href is split on ':' and the second piece is kept, so "mailto:x" gives "x".
				String[] items = mail.split(":");
				entry.setMail(items[1]);
				logger.debug("Mail =>" + items[1]);
			}
		}
		
	}

	private void parseHomepage(Element descDiv, BusinessEntry entry) throws Exception {
		Element homepageDiv = DomUtils.findElementByClassContains(descDiv, "div", "contact-homepage");
		if(homepageDiv!=null){
			NodeList anchorList = homepageDiv.getElementsByTagName("a");
			if (anchorList != null && anchorList.getLength() > 0) {
				String website = DomUtils.getEncodedText((Element)anchorList.item(0));
				logger.debug("Web =>" + website);
				entry.setSiteWeb(website);
			}
		}
	}

	/**
	 * Once contact-main is present, the number span is searched across the whole detail div. Each
	 * contact-communication div holding a span with class "fax-icon icon" sets the fax to that
	 * div's full text, so the last such div wins.
	 */
	private void parseTelephone(Element descDiv, BusinessEntry entry) throws Exception {
		Element phoneSpan = DomUtils.findElementByClass(descDiv, "span", "contact-main");
		if(phoneSpan!=null){
			Element numberSpan = DomUtils.findElementByClass(descDiv, "span", "number");
			if (numberSpan != null) {
				String telephone = DomUtils.getTextWithHighlights(numberSpan);
				entry.setPhone(telephone);
				logger.debug("Telephone =>" + telephone);
			}
		}
		List<Node> phoneSpanList = DomUtils.findNodesByClassContains(descDiv, "div", "contact-communication");
		for (Node faxSpan : phoneSpanList) {
			Element isFax = DomUtils.findElementByClass(faxSpan, "span", "fax-icon icon");
			if(isFax!=null){
				String fax = DomUtils.getTextWithHighlights(faxSpan);
				entry.setFax(fax);
				logger.debug("Fax =>" + fax);
			}
		}
	}

	/**
	 * Uses the first address element under custHead. Street, postal code and locality are each set
	 * only when their span exists, so a missing span leaves the field as it was.
	 */
	private void parseStructuredAddress(Element customHead, BusinessEntry entry) throws Exception {
		NodeList addresList = customHead.getElementsByTagName("address");
		if (addresList != null && addresList.getLength() > 0) {
			Element address = (Element)addresList.item(0);
			if (address != null) {
				Element streetSpan = DomUtils.findElementByClass(address, "span", "street-address");
				Element zipCodeSpan = DomUtils.findElementByClass(address, "span", "postal-code");
				Element citySpan = DomUtils.findElementByClass(address, "span", "locality");
				if (streetSpan != null) {
					String addressString = DomUtils.getLatin1Text(streetSpan);
					entry.setAddress(addressString);
					logger.debug("Address  =>" + addressString);
				}
				if (zipCodeSpan != null) {
					String zipCode = DomUtils.getLatin1Text(zipCodeSpan);
					entry.setZipcode(zipCode);
					logger.debug("Zip Code  =>" + zipCode);
				}
				if (citySpan != null) {
					String city = DomUtils.getLatin1Text(citySpan);
					entry.setCity(city);
					logger.debug("City  =>" + city);
				}
			}
		}
	}

	private void parseName(Element node, BusinessEntry entry) throws Exception {
		// The name is the first non-empty text of a span whose id contains listingbase, inside a
		// div whose id contains r_titlebase.
		Element nameSpan = DomUtils.findElementByIdContains(node, "div", "r_titlebase");
		if (nameSpan != null) {
			Element listingSpan = DomUtils.findElementByIdContains(nameSpan, "span", "listingbase");
			if (listingSpan != null) {
				String name = DomUtils.getFirstNonEmptyText(listingSpan);
				logger.debug("Nom =>" + name);
				entry.setName(name);
			}
		}
	}

	@Override
	public SearchCriteria createCriteria() {
		SearchCriteria params = new SearchCriteria();
		WhoWherePanel whoWherePanel = (WhoWherePanel)panel;
		params.setWhere(whoWherePanel.getWhereTextField().getText());
		params.setWhat(whoWherePanel.getWhoTextField().getText());
		return params;
	}

	@Override
	public void validateInput(JPanel panel) throws Exception {
		WhoWherePanel wwPanel = (WhoWherePanel)panel;
		boolean valid = false;
		if(ApplicationUtils.isFieldFilled(wwPanel.getWhereTextField())){
			valid = true;
		}
		if(ApplicationUtils.isFieldFilled(wwPanel.getWhoTextField())){
			valid = true;
		}
		if(!valid){
			logger.debug("Les champs obligatoires ne sont pas remplis");
			throw new Exception(Messages.getString("class.PageOrSeeker.mandatoryFields"));
		}
	}

	@Override
	public String getLabel() {
		// Shows the province when it is non-null and non-empty, else the what text. runSearch's
		// province loop writes where, not province, so it does not change this label.
		return criteria.getProvince() == null || criteria.getProvince().equals("") ? criteria.getWhat() : criteria.getProvince();
	}

	@Override
	public String getUrl() {
		// After the province loop has run, this returns the "Province: ..." text rather than the
		// user's input.
		return criteria.getWhere();
	}

	@Override
	public String getTitle() {
		return "pagesOr";
	}

	@Override
	public List<NameValuePair> getParams() {
		// A new QueryBuilder is created on each call.
		return new QueryBuilder().buildParams(criteria);
	}


}
