/*
 * Runs a contact search on Local.ch by building a query URL from SearchCriteria, downloading
 * result pages and turning each result block into a ContactEntry. runSearch calls fetchAllPages
 * once, or once per selected canton with the criteria's area overwritten each time. fetchAllPages
 * parses a page, then asks findNextPageUrl for the next one until none is left. parseResult fills
 * one entry through the field helpers, and parseDetails fetches a further detail page per result
 * for fax, mobile and e-mail. The cancelled flag is checked between cantons, pages and results,
 * and pageNumber and nextPageUrl carry paging state from one page to the next.
 */
package com.caldador.localch;

import com.caldador.ui.localcontact.LocalContactPanel;
import com.caldador.plugin.CountingSeeker;
import com.caldador.run.Launcher;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.DomUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import javax.swing.JPanel;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Moteur de recherche pour le site Local.ch
 * 
 * 
 */
public class LocalChSearchTask extends CountingSeeker<SearchCriteria, ContactEntry> {

	/**
	 * Already carries a first query parameter, so buildSearchUrl appends every field with '&'.
	 */
	private static final String BASE_URL = "http://tel.local.ch/en/q/?ext=1";
	/**
	 * Counts the result pages followed for the current area. It starts at 1 and is reset before
	 * each area in canton mode.
	 */
	private int pageNumber = 1;
	/**
	 * Cleaned href of the first 'next' link seen for the current area; every later page URL is
	 * derived from it.
	 */
	private String nextPageUrl = null;

	public LocalChSearchTask(JPanel panel) throws Exception {
		super(panel);
	}

	/**
	 * Any exception stops the whole search, including the remaining cantons. It is shown in an
	 * error dialog over the main frame and also logged.
	 */
	@Override
	public void runSearch() {
		logger.debug("Lancement de la recherche local ch");
		try {
			// Consultation et lancement des pages de resultats
			if (!criteria.isSearchByCantons()) {
				fetchAllPages();
				showResultStatus();
			} else {

				// In canton mode the search runs once per selected item, each used as the
				// area, and all results accumulate. Every item must be a String and the array must
				// be set.
				Object[] cantons = criteria.getCantons();
				for (int i = 0; i < cantons.length; i++) {
					// Resetting lets findNextPageUrl take its first-page branch again and store
					// the new area's own next link instead of reusing the previous canton's.
					pageNumber = 1;
					// Test si l'arret a ete demande
					if (cancelled) {
						break;
					}
					// Preparation de la zone de recherche
					criteria.setArea((String) cantons[i]);

					fetchAllPages();
				}
				// The status is shown once after the loop, also when the loop ended early on
				// cancel.
				showResultStatus();
			}
		} catch (Exception e) {
			ApplicationUtils.showMessage(e.getMessage(), ApplicationUtils.errorType, Launcher.getMainFrame());
			logger.error("StackTrace", e);
		}
	}

	/**
	 * Fetches the first page, then follows "next" links until none remain or the search is
	 * cancelled. A null page ends it, a null first page with no results.
	 */
	private void fetchAllPages() throws Exception {
		// The initial request uses the current criteria, so in canton mode it uses the area set by
		// runSearch.
		Document doc = fetchSimple(buildSearchUrl());
		if (doc != null && !cancelled) {
			parseResultsPage(doc);
			// Recherche l'URL de la page suivante
			String nextUrl = findNextPageUrl(doc);
			while (nextUrl != null && !cancelled) {
				doc = fetchSimple(nextUrl);
				if (doc == null) {
					return;
				}
				parseResultsPage(doc);
				// Cancel is checked before looking for another page, so a cancel during parsing
				// stops paging after the current page.
				if (!cancelled) {
					nextUrl = findNextPageUrl(doc);
				} else {
					return;
				}
			}
		}
	}

	/**
	 * Retourne l'URL de la page suivante ou null si on est a la fin.
	 */
	private String findNextPageUrl(Document doc) throws Exception {
		// Extraction de la div contenant les informations des pages
		Element element = DomUtils.findElementByClass(doc, "div", "pages");
		if (element != null) {
			Element nextLink = DomUtils.findElementByClass(element, "a", "next");
			if (nextLink != null) {
				String url = nextLink.getAttribute("href");
				logger.warn("URL next = > " + url);
				// Example: on page 1 the href is cleaned and stored, and pageNumber becomes 2. On
				// the next call pageNumber becomes 3, and the stored URL has its start value
				// replaced with 3. The href found on later pages is logged but not used.
				if (pageNumber == 1) {
					pageNumber++;
					nextPageUrl = DomUtils.cleanText(url);
					return nextPageUrl;
				} else {
					pageNumber++;
					return nextPageUrl.replaceAll("start=[0-9]+", "start=" + pageNumber);
				}
			}
		}
		return null;
	}

	/**
	 * Parse une page de resultats.
	 */
	private void parseResultsPage(Document resultsPage) throws Exception {
		// Results are looked up only inside the div of class yui-b; a page without it adds
		// nothing, yet its next link is still followed.
		Element element = DomUtils.findElementByClass(resultsPage, "div", "yui-b");
		if (element != null) {
			List<Node> results = DomUtils.findNodesByClassContains(element, "div", "searchResult");
			for (Node node : results) {
				// On sort si cancel
				if (cancelled) {
					return;
				}
				parseResult((Element) node);
			}
		}
	}

	/**
	 * Parse l'information sur un resultat et l'ajoute aux resultats.
	 */
	private void parseResult(Element resultElement) throws Exception {
		logger.debug("Extraction d'un resultat");
		ContactEntry contact = new ContactEntry();
		// Each helper fills its own fields and leaves them null when its markup is absent. The
		// entry is passed to addResult only after all helpers have run, including the detail-page
		// fetch.
		parseName(resultElement, contact);
		parseActivity(resultElement, contact);
		parsePhone(resultElement, contact);
		parseAddress(resultElement, contact);
		parseWebsite(resultElement, contact);
		parseDetails(resultElement, contact);
		addResult(contact);
	}

	private void parseActivity(Element resultElement, ContactEntry contact) throws Exception {
		// The text of the orgstructure paragraph wins; the title attribute of a category span is
		// used only when that paragraph is missing.
		Element act = DomUtils.findElementByClass(resultElement, "p", "orgstructure");
		if (act != null) {
			String activite = DomUtils.getTextWithHighlights(act);
			logger.debug("Activity => " + activite);
			contact.setCategory(activite);
		} else {
			act = DomUtils.findElementByClass(resultElement, "span", "category");
			if (act != null) {
				String activite = act.getAttribute("title");
				logger.debug("Activity => " + activite);
				contact.setCategory(activite);
			}
		}

	}

	private void parseDetails(Element resultElement, ContactEntry contact) throws Exception {
		Element details = DomUtils.findElementByClass(resultElement, "ul", "links");
		if (details != null) {
			// Each result with this link costs one more page fetch; if that fetch returns null,
			// the detail fields stay unset.
			Element seeMoreLink = DomUtils.findElementByClassContains(details, "a", "detail ga");
			if (seeMoreLink != null) {
				String url = seeMoreLink.getAttribute("href");
				logger.warn("URL More = > " + url);

				Document moreDoc = fetchSimple(url);
				if (moreDoc != null) {
					Element addressDetails = DomUtils.findElementByClass(moreDoc, "div", "addressBlockMain");
					if (addressDetails != null) {

						List<Node> spans = DomUtils.findNodesByClass(addressDetails, "span", "contact");
						for (Node node : spans) {
							String textValue = DomUtils.getFirstNonEmptyText(node);
							if (textValue == null)
								continue;
							// Labels are matched exactly, colon included; each value is read from
							// the next sibling of the label's parent node.
							if (textValue.equals("Fax:")) {
								Node fax = node.getParentNode().getNextSibling();
								if (fax != null) {
									String faxStr = DomUtils.getFirstNonEmptyText(fax);
									logger.debug("FAX =>" + faxStr);
									// Asterisks are stripped from the number, e.g. "*044 123 45
									// 67" becomes "044 123 45 67".
									if (faxStr != null)
										faxStr = faxStr.replaceAll("\\*", "");
									contact.setFax(faxStr);
								}
							}
							if (textValue.equals("Mobile:")) {
								Node mobileNum = node.getParentNode().getNextSibling();
								if (mobileNum != null) {
									NodeList mobileLink = ((Element) mobileNum).getElementsByTagName("a");
									if (mobileLink != null) {
										// Only the first link inside the value cell supplies the
										// mobile number.
										String mobilePhone = DomUtils.getFirstNonEmptyText(mobileLink.item(0));
										logger.debug("Mobile: =>" + mobilePhone);
										if (mobilePhone != null)
											mobilePhone = mobilePhone.replaceAll("\\*", "");
										contact.setMobile(mobilePhone);
									}
								}
							}
							if (textValue.equals("E-mail:")) {
								Element mailElement = (Element) node.getParentNode().getNextSibling();
								if (mailElement != null) {
									NodeList encodedMail = mailElement.getElementsByTagName("span");
									if (encodedMail != null && encodedMail.getLength() > 0) {
										// Only the text of the first span in the value cell is
										// taken and then reversed, e.g. "cba" becomes "abc".
										String email = DomUtils.getFirstNonEmptyText((Element) encodedMail.item(0));
										if (email != null) {
											// L'adresse est ecrite a l'envers dans la page
											String mail = new StringBuffer(email).reverse().toString();
											logger.debug("Mail =>" + mail);
											contact.setEmail(mail);
										}
									}
								}
							}

						}
					}

				}
			}
		}
	}

	private void parseWebsite(Element resultElement, ContactEntry contact) throws Exception {
		Element details = DomUtils.findElementByClass(resultElement, "ul", "links");
		if (details != null) {
			// The stored website is the link's text, not its href, taken from the first matching
			// li and a elements.
			Element webinfo = DomUtils.findElementByClassContains(details, "li", "contact");
			if (webinfo != null) {
				Element link = DomUtils.findElementByClassContains(webinfo, "a", "ga");
				if (link != null) {
					String website = DomUtils.getFirstNonEmptyText(link);
					logger.debug("Web => " + website);
					contact.setWebsite(website);
				}
			}
		}

	}

	private void parseAddress(Element resultElement, ContactEntry contact) throws Exception {
		// Street, zip code and city are looked up separately inside this paragraph, so any of them
		// may stay null while the others are set.
		Element address = DomUtils.findElementByClass(resultElement, "p", "address adr");
		if (address != null) {
			Element street = DomUtils.findElementByClass(address, "span", "street-address");
			Element zip = DomUtils.findElementByClass(address, "span", "postal-code");
			Element city = DomUtils.findElementByClass(address, "span", "locality");
			if (street != null) {
				String strVal = DomUtils.getTextWithHighlights(street);
				logger.debug("Street => " + strVal);
				contact.setStreet(strVal);
			}
			if (zip != null) {
				String strVal = DomUtils.getTextWithHighlights(zip);
				logger.debug("Zip => " + strVal);
				contact.setZipCode(strVal);
			}
			if (city != null) {
				String strVal = DomUtils.getTextWithHighlights(city);
				logger.debug("City => " + strVal);
				contact.setCity(strVal);
			}
		}
	}

	private void parsePhone(Element resultElement, ContactEntry contact) throws Exception {
		Element phone = DomUtils.findElementByClass(resultElement, "p", "contact phoneContact");
		if (phone != null) {
			Element number = DomUtils.findElementByClass(phone, "span", "tel");
			if (number != null) {
				NodeList phoneNumbers = number.getElementsByTagName("a");
				if (phoneNumbers != null && phoneNumbers.getLength() > 0) {
					// Only the first link in the tel span is used as the phone number.
					String strVal = DomUtils.getTextWithHighlights(phoneNumbers.item(0));
					logger.debug("Phone => " + strVal);
					contact.setPhone(strVal);
				}
			}
		}
	}

	private void parseName(Element resultElement, ContactEntry contact) throws Exception {
		// Only the first h3 of the result is searched for the name link.
		NodeList names = resultElement.getElementsByTagName("h3");
		if (names != null && names.getLength() > 0) {
			Element strong = DomUtils.findElementByClass((Element) names.item(0), "a", "fn");
			if (strong != null) {
				String strVal = DomUtils.getTextWithHighlights(strong);
				logger.debug("Nom => " + strVal);
				contact.setName(strVal);
			}
		}
	}

	/**
	 * Each field is encoded as UTF-8. None may be null, since URLEncoder.encode throws on null. In
	 * canton mode, area holds the current canton.
	 */
	private String buildSearchUrl() throws UnsupportedEncodingException {
		// Example: name "Müller" with every other field empty gives BASE_URL +
		// "&name=M%C3%BCller&company=&street=&city=&area=&phone=".
		StringBuilder builder = new StringBuilder();
		builder.append(BASE_URL);
		builder.append("&name=" + URLEncoder.encode(criteria.getName(), "UTF-8"));
		builder.append("&company=" + URLEncoder.encode(criteria.getCompany(), "UTF-8"));
		builder.append("&street=" + URLEncoder.encode(criteria.getStreet(), "UTF-8"));
		builder.append("&city=" + URLEncoder.encode(criteria.getCity(), "UTF-8"));
		builder.append("&area=" + URLEncoder.encode(criteria.getArea(), "UTF-8"));
		builder.append("&phone=" + URLEncoder.encode(criteria.getPhone(), "UTF-8"));
		return builder.toString();
	}

	/**
	 * Retourne les criteres de recherche construits par la fenetre
	 */
	@Override
	public SearchCriteria createCriteria() {
		// The panel must be a LocalContactPanel, which LocalChSearchProvider.getPanelClass
		// declares.
		LocalContactPanel contactPanel = (LocalContactPanel) panel;

		SearchCriteria critere = new SearchCriteria();
		critere.setName(contactPanel.getNameText().getText());
		critere.setCompany(contactPanel.getOccupationText().getText());
		critere.setStreet(contactPanel.getStreetText().getText());
		critere.setCity(contactPanel.getCityText().getText());
		critere.setArea(contactPanel.getRegionText().getText());
		critere.setPhone(contactPanel.getPhoneText().getText());
		// The canton checkbox switches to canton mode, which searches the selected items one
		// by one.
		critere.setSearchByCantons(contactPanel.getCantonCheckBox().isSelected());
		// The selected items are stored even when the checkbox is off; runSearch then ignores
		// them.
		critere.setCantons(contactPanel.getSelectedItems());

		return critere;
	}

	@Override
	public void validateInput(JPanel jPanel) throws Exception {
	}

	@Override
	public List<NameValuePair> getParams() {
		return null;
	}

	@Override
	public String getLabel() {
		return null;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public String getUrl() {
		return null;
	}
}
