/*
 * Scrapes yellowpages.com results. buildSearchUrl turns the criteria into a GET URL, the inherited
 * fetchSimple loads each page as a DOM, and each listing div becomes a BusinessListing handed to
 * addResult. Paging follows the next link until none remains, and the inherited cancelled flag is
 * polled between pages and between listings. createCriteria and validateInput read the what and
 * where fields of a SearchPanel.
 */
package com.caldador.search;

import com.caldador.plugin.StepSeeker;
import com.caldador.i18n.Messages;
import com.caldador.run.Launcher;
import com.caldador.yellowbook.ui.SearchPanel;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.DomUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import javax.swing.JPanel;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Recherche <a href="http://www.yellowpages.com">Yellow Pages</a>.
 */
public class YellowPagesSearch extends StepSeeker<SearchCriteria, BusinessListing> {

	/**
	 * The base URL already carries a query string, so buildSearchUrl appends its parameters with
	 * &.
	 */
	private static final String SEARCH_URL = "http://www.yellowpages.com/search?tracks=true";

	public YellowPagesSearch(JPanel p) throws Exception {
		super(p);
	}

	/**
	 * Parses the first page, then follows "next" pagination links until there are none, a page
	 * fails to load or the search is cancelled. Cancellation is checked after each fetch, so a
	 * page that arrives after a cancel is not parsed.
	 */
	@Override
	protected void scanRecords() {
		logger.debug("Lancement de la recherche Yellow Pages");
		try {
			Document p = fetchSimple(buildSearchUrl());
			if (p == null || cancelled) {
				return;
			}
			parseResultsPage(p);
			String scanPageUrl = findNextPageUrl(p);
			while (scanPageUrl != null && !cancelled) {
				p = fetchSimple(scanPageUrl);
				if (p == null || cancelled) {
					return;
				}
				parseResultsPage(p);
				scanPageUrl = findNextPageUrl(p);
			}
		} catch (Exception e) {
			// The first exception stops the whole scan; its message is shown in an error dialog
			// over the main frame and the stack trace is logged.
			ApplicationUtils.showMessage(e.getMessage(), ApplicationUtils.errorType, Launcher.getMainFrame());
			logger.error("StackTrace", e);
		}
	}

	/**
	 * Returns the URL from the first anchor in the li.next item of the ol.track-pagination list,
	 * or null when either element is absent, which ends the loop in scanRecords. The relative href
	 * gets the site host prefixed and is then passed through DomUtils.cleanText.
	 */
	private String findNextPageUrl(Document page) throws Exception {
		String nextUrl = null;
		Element eltPagination = DomUtils.findElementByClass(page, "ol", "track-pagination");

		if (eltPagination != null) {
			Element eltNext = DomUtils.findElementByClass(eltPagination, "li", "next");
			if (eltNext != null) {
				Element eltLink = (Element) eltNext.getElementsByTagName("a").item(0);
				String link = eltLink.getAttribute("href");
				nextUrl = "http://www.yellowpages.com" + link;
				nextUrl = DomUtils.cleanText(nextUrl);
			}
		}
		return nextUrl;
	}

	/**
	 * Example: terms "pizza shop" and location "Austin, TX" give
	 * ...?tracks=true&search_terms=pizza+shop&geo_location_terms=Austin%2C+TX, because URLEncoder
	 * turns spaces into + and the comma into %2C.
	 */
	private String buildSearchUrl() throws UnsupportedEncodingException {
		StringBuilder url = new StringBuilder();
		url.append(SEARCH_URL);
		url.append("&search_terms=" + URLEncoder.encode(criteria.getSearchTerms(), "UTF-8"));
		url.append("&geo_location_terms=" + URLEncoder.encode(criteria.getGeoLocation(), "UTF-8"));
		return url.toString();
	}

	private void parseResultsPage(Document resultsPage) throws Exception {
		// Each div whose id contains lid- is taken as one listing. Cancellation is checked before
		// each one, so a cancel mid-page stops at the next listing.
		List<Node> listingNodes = DomUtils.findNodesByIdContains(resultsPage, "div", "lid-");
		for (Node node : listingNodes) {
			if (cancelled) {
				break;
			}
			parseListing(node);
		}
	}

	private void parseListing(Node listingNode) throws Exception {
		// Listings without a div.info produce no result at all. Name, address and phone are read
		// inside div.info, and the rest from the whole listing node. parseEmail runs last and may
		// fetch a further page.
		Element info = DomUtils.findElementByClass(listingNode, "div", "info");
		if (info == null) {
			return;
		}
		BusinessListing b = new BusinessListing();
		parseName(b, info);
		parseAddress(b, info);
		parsePhone(b, info);
		parseCategories(b, listingNode);
		parseWebsite(b, listingNode);
		parseEmail(b, listingNode);
		addResult(b);
	}

	private void parseEmail(BusinessListing b, Node listingNode) throws Exception {
		Element eltFeatures = DomUtils.findElementByClass(listingNode, "ul", "features");

		if (eltFeatures != null) {
			Element eltMoreInfo = DomUtils.findElementByClass(eltFeatures, "a", "track-more-info no-tracks");

			if (eltMoreInfo != null) {

				Document detailsPage = fetchSimple("http://www.yellowpages.com" + eltMoreInfo.getAttribute("href"));

				if (detailsPage != null) {
					Element eltMail = DomUtils.findElementByClass(detailsPage, "a", "track-email-business");
					if (eltMail != null) {

						String sMail = eltMail.getAttribute("href");
						if (sMail != null) {
							String mailParts[];
							mailParts = sMail.split(":");
							if (mailParts.length > 1) {
								b.setEmail(mailParts[1]);
								logger.debug("mail = > " + mailParts[1]);
							}
						}
					}
				}
			}
		}
	}

	private void parseWebsite(BusinessListing b, Node listingNode) throws Exception {
		Element eltFeatures = DomUtils.findElementByClass(listingNode, "ul", "features");
		if (eltFeatures != null) {
			Element eltWebsite = DomUtils.findElementByClass(eltFeatures, "a", "track-visit-website no-tracks");
			if (eltWebsite != null) {
				String sWebsite = eltWebsite.getAttribute("href");
				String website[] = sWebsite.split("link=");

				if (website.length > 1) {
					sWebsite = URLDecoder.decode(website[1], "UTF-8");
				} else {
					sWebsite = URLDecoder.decode(sWebsite, "UTF-8");
				}

				b.setWebsite(sWebsite);
				logger.debug("web = > " + sWebsite);
			}
		}
	}

	private void parseCategories(BusinessListing b, Node n) throws Exception {
		Element eltCategorie = DomUtils.findElementByClass(n, "ul", "business-categories");
		if (eltCategorie != null) {
			NodeList liens = eltCategorie.getElementsByTagName("a");
			if (liens != null && liens.getLength() > 0) {
				Element lien = (Element) liens.item(0);
				if (lien != null) {
					String categories = DomUtils.getFirstNonEmptyText(lien);
					b.setCategories(categories);
					logger.debug("categories = > " + categories);
				}
			}
		}
	}

	private void parsePhone(BusinessListing b, Element eltHtml) throws Exception {
		Element eltPhone = DomUtils.findElementByClass(eltHtml, "span", "business-phone phone");
		if (eltPhone != null) {
			String phoneNumber = DomUtils.getFirstNonEmptyText(eltPhone);
			b.setPhone(phoneNumber);
			logger.debug("sPhone = > " + phoneNumber);
		}
	}

	private void parseAddress(BusinessListing b, Node info) throws Exception {
		Element eltAddress = DomUtils.findElementByClass(info, "span", "listing-address adr");
		if (eltAddress == null) {
			return;
		}
		// More than one child node means a structured address with street-address and city-state
		// spans, which fill address, locality, region and zip. Otherwise the single text is stored
		// as the address and the other three stay null. Whitespace text nodes count as children
		// here.
		if (eltAddress.getChildNodes().getLength() > 1) {
			Element eltStreet = DomUtils.findElementByClass(eltAddress, "span", "street-address");
			if (eltStreet != null) {
				String street = DomUtils.getFirstNonEmptyText(eltStreet);
				b.setAddress(street);
				logger.debug("Address = > " + street);
			}
			Element eltCityState = DomUtils.findElementByClass(eltAddress, "span", "city-state");
			if (eltCityState != null) {
				Element eltLocality = DomUtils.findElementByClass(eltCityState, "span", "locality");
				if (eltLocality != null) {
					String locality = DomUtils.getFirstNonEmptyText(eltLocality);
					b.setLocality(locality);
					logger.debug("sLocality = > " + locality);
				}
				Element eltRegion = DomUtils.findElementByClass(eltCityState, "span", "region");
				if (eltRegion != null) {
					String region = DomUtils.getFirstNonEmptyText(eltRegion);
					b.setRegion(region);
					logger.debug("sRegion = > " + region);
				}
				Element eltZip = DomUtils.findElementByClass(eltCityState, "span", "postal-code");
				if (eltZip != null) {
					String zip = DomUtils.getFirstNonEmptyText(eltZip);
					b.setZip(zip);
					logger.debug("sZip = > " + zip);
				}
			}
		} else {
			String address = DomUtils.getFirstNonEmptyText(eltAddress);
			b.setAddress(address);
			logger.debug("Address = > " + address);
		}
	}

	/**
	 * Takes the text of the first anchor in the first h3 of div.info; without one, the name stays
	 * null.
	 */
	private void parseName(BusinessListing yellowListing, Element info) {
		NodeList titles = info.getElementsByTagName("h3");

		if (titles != null && titles.getLength() > 0) {
			Element title = (Element) titles.item(0);
			NodeList liens = title.getElementsByTagName("a");
			if (liens != null && liens.getLength() > 0) {
				Node lien = liens.item(0);
				String name = DomUtils.getFirstNonEmptyText(lien);
				yellowListing.setName(name);
				logger.debug("Name = > " + name);
			}
		}
	}

	@Override
	public SearchCriteria createCriteria() {
		logger.debug("Construction du VO Yellow Pages");
		// Reads the what and where fields of the inherited panel, which must be a SearchPanel or
		// the cast throws ClassCastException.
		SearchPanel form = (SearchPanel) panel;
		SearchCriteria search = new SearchCriteria();
		search.setSearchTerms(form.getWhatField().getText());
		search.setGeoLocation(form.getWhereField().getText());
		return search;
	}

	@Override
	public void validateInput(JPanel panel) throws Exception {
		SearchPanel content = (SearchPanel) panel;
		boolean whatOk = ApplicationUtils.isFieldFilled(content.getWhatField());
		boolean whereOk = ApplicationUtils.isFieldFilled(content.getWhereField());
		// Passes when at least one of the two fields is filled; only when both are empty is the
		// localized mandatory-fields message thrown.
		if (whatOk || whereOk) {
			return;
		}
		logger.debug("Les champs obligatoires ne sont pas remplis");
		throw new Exception(Messages.getString("superPages.mandatoryFields"));

	}

	@Override
	public List<NameValuePair> getParams() {
		// Builds the pairs from the current criteria on each call.
		return new SearchParamsBuilder().buildRequestParams(criteria);
	}

}
