/*
 * Runs one search from the two panel fields. createCriteria copies them into the criteria that
 * buildSearchUrl and getParams read, and validateInput requires one of them. scanRecords fetches
 * the first result page, parses it, reads the page count and then fetches the remaining pages.
 * Parsing runs from page to list items to per-field parsers, ending in addResult. The inherited
 * cancelled flag is shared by these steps and stops both the page loop and the item loop.
 */
package com.caldador.yellowbook;

import static com.caldador.update.DomUtils.findElementByClass;
import static com.caldador.update.DomUtils.findElementById;
import static com.caldador.update.DomUtils.getElementsByTagName;
import static com.caldador.update.DomUtils.getFirstNonEmptyText;
import static com.caldador.update.ApplicationUtils.errorType;
import static com.caldador.update.ApplicationUtils.isFieldFilled;
import static com.caldador.update.ApplicationUtils.showMessage;

import com.caldador.yellowbook.ui.SearchPanel;
import com.caldador.plugin.StepSeeker;
import com.caldador.i18n.Messages;
import com.caldador.run.Launcher;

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
 * Scrapes the yellowbook.com result pages for the search criteria. It adds one BusinessEntry
 * per listing found.
 */
public class YellowBookSeeker extends StepSeeker<SearchCriteria, BusinessEntry> {

	/**
	 * buildSearchUrl appends the encoded what and where query parameters to this root.
	 */
	private final String BASE_URL = "http://www.yellowbook.com/yellow-pages/";

	public YellowBookSeeker(JPanel panel) throws Exception {
		super(panel);
	}

	@Override
	public void scanRecords() {

		logger.debug("Lancement de la recherche YellowBook");
		// A null document from fetchSimple ends the scan without a message, and pages already
		// parsed stay added. Any exception ends the scan, shows its message in a dialog over the
		// main frame and logs the stack trace.
		try {
			Document doc;
			String requestUrl = buildSearchUrl();

			if ((doc = fetchSimple(requestUrl)) != null) {
				parseResultsPage(doc);
				// The count is read after page 1 is parsed. If page 1 had no results list,
				// cancelled is already set, so the loop never runs.
				int pageCount = getPageCount(doc);
				if (pageCount > 0) {
					// pageCount counts pages, not results. The loop starts at 2 because page 1 was the
					// first request. It also stops once cancelled is set, for example by a page
					// without a results list.
					for (int current = 2; current <= pageCount && !cancelled; current++) {
						// Later pages repeat the first URL with a page parameter; page 3 adds
						// "&page=3".
						if ((doc = fetchSimple(requestUrl + "&page=" + current)) == null) {
							return;
						}
						parseResultsPage(doc);
					}
				}
			}

		} catch (Exception e) {
			// Falls back to getLocalizedMessage when there is no message. By default Throwable
			// returns the same value from both.
			String errorMessage = e.getMessage();
			if (errorMessage == null) {
				errorMessage = e.getLocalizedMessage();
			}
			showMessage(errorMessage, errorType, Launcher.getMainFrame());
			logger.error("StackTrace", e);
		}
	}

	/**
	 * Reads the total hit count from the third strong element in the "searchPagCount" div. It
	 * turns the count into pages of 10, rounding up: 95 gives 10 and 101 gives 11. A missing div
	 * or a non-numeric count gives 0, so only the first page is used.
	 */
	private int getPageCount(Document doc) throws Exception {
		Element countDiv = findElementByClass(doc, "div", "searchPagCount");
		if (countDiv == null) {
			return 0;
		}
		// NodeList.item returns null when there are fewer than three strong elements. If hitCount
		// ends up null, parseInt throws NumberFormatException, which gives 0.
		String hitCount = getFirstNonEmptyText(countDiv.getElementsByTagName("strong")
				.item(2));
		try {
			// Dividing by 10.0F keeps the fraction so ceil can round up; integer division would
			// drop it.
			return (int) Math.ceil(Integer.parseInt(hitCount) / 10.0F);
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	/**
	 * Each li in the resultsList-local ordered list is one listing. A page without that list sets
	 * cancelled, which ends paging in scanRecords.
	 */
	private void parseResultsPage(Document results) throws Exception {

		Element list = findElementById(results, "ol", "resultsList-local");

		if (list == null) {
			cancelled = true;
			return;
		}

		NodeList elts = getElementsByTagName(list, "li");
		for (int i = 0; i < elts.getLength(); i++) {
			parseListing(elts.item(i));
			// Checking after each listing lets a stop take effect in the middle of a page.
			if (cancelled) {
				return;
			}
		}
	}

	/**
	 * Only items containing a "contact vcard" div become entries, and other items are skipped. The
	 * entry is added even when every field parser found nothing and left its field null.
	 */
	private void parseListing(Node node) throws Exception {
		Element entry = findElementByClass(node, "div", "contact vcard");
		if (entry != null) {
			BusinessEntry business = new BusinessEntry();
			parseName(entry, business);
			parseAddress(entry, business);
			parsePhone(entry, business);
			parseWebsite(entry, business);
			addResult(business);
		}
	}

	/**
	 * Stores the text of the first link in the bizWeb div, not an href attribute.
	 */
	private void parseWebsite(Element entry, BusinessEntry b) throws Exception {

		Element elt = findElementByClass(entry, "div", "bizWeb");

		if (elt != null) {
			NodeList siteElts = elt.getElementsByTagName("a");
			if (siteElts != null && siteElts.getLength() > 0) {
				b.setSiteWeb(getFirstNonEmptyText(siteElts.item(0)));
			}
		}
	}

	/**
	 * Phone is the text of the first link in bizPhone. Without a link it comes from the first
	 * span, and item(0) returns null when there is none.
	 */
	private void parsePhone(Element entry, BusinessEntry b) throws Exception {
		Element elt = findElementByClass(entry, "div", "bizPhone");

		if (elt != null) {
			NodeList phoneElts = elt.getElementsByTagName("a");
			if (phoneElts != null && phoneElts.getLength() > 0) {
				b.setPhone(getFirstNonEmptyText(phoneElts.item(0)));
			} else {
				b.setPhone(getFirstNonEmptyText(elt.getElementsByTagName(
						"span").item(0)));
			}
		}
	}

	/**
	 * The four address spans are read independently. A missing span leaves only its field null,
	 * and a missing bizAddr div leaves all four null.
	 */
	private void parseAddress(Element entry, BusinessEntry b) throws Exception {
		Element elt = findElementByClass(entry, "div", "bizAddr adr");

		if (elt == null) {
			return;
		}

		Element address = findElementByClass(elt, "span", "street-address");

		if (address != null) {
			b.setAddress(getFirstNonEmptyText(address));
		}

		Element locality = findElementByClass(elt, "span", "locality");
		if (locality != null) {
			b.setLocality(getFirstNonEmptyText(locality));
		}

		Element region = findElementByClass(elt, "span", "region");
		if (region != null) {
			b.setRegion(getFirstNonEmptyText(region));
		}

		Element zipcode = findElementByClass(elt, "span", "postal-code");
		if (zipcode != null) {
			b.setZipcode(getFirstNonEmptyText(zipcode));
		}

	}

	private void parseName(Element entry, BusinessEntry b) throws Exception {

		Element n = findElementByClass(entry, "div", "bizName clearBlock");

		if (n == null) {
			return;
		}

		// Name is the text of the first link in the div. An empty list makes item(0) return null.
		NodeList nodes = getElementsByTagName(n, "a");
		if (nodes != null) {
			b.setName(getFirstNonEmptyText(nodes.item(0)));
		}
	}

	private String buildSearchUrl() throws UnsupportedEncodingException {
		// Both terms are URL-encoded as UTF-8, so "pizza shop" becomes "pizza+shop" and an empty
		// field becomes an empty parameter.
		StringBuilder bld = new StringBuilder();
		bld.append(BASE_URL);
		bld.append("?what=" + URLEncoder.encode(criteria.getWhat(), "UTF-8"));
		bld.append("&where=" + URLEncoder.encode(criteria.getWhere(), "UTF-8"));
		return bld.toString();
	}

	@Override
	public SearchCriteria createCriteria() {

		// Copies both fields' text as typed, with no trimming.
		logger.debug("Construction du VO YellowBook");

		SearchPanel pnl = (SearchPanel) panel;

		SearchCriteria res = new SearchCriteria();

		res.setWhat(pnl.getWhatField().getText());
		res.setWhere(pnl.getWhereField().getText());
		return res;
	}

	@Override
	public void validateInput(JPanel panel) throws Exception {

		SearchPanel pnl = (SearchPanel) panel;

		// Fails only when neither field is filled according to isFieldFilled. One filled term is
		// enough and the other may be empty.
		if (!isFieldFilled(pnl.getWhatField())
				&& !isFieldFilled(pnl.getWhereField())) {

			logger.debug("Les champs obligatoires ne sont pas remplis");

			throw new Exception(
					Messages.getString("class.YellowBookSeeker.noResultsMessage"
							+ "mandatoryFieldsError"));

		}
	}

	@Override
	public List<NameValuePair> getParams() {
		// scanRecords builds its requests from buildSearchUrl; this list is the same two terms
		// offered to the framework as parameters.
		return new QueryParamsBuilder().buildQueryParams(criteria);
	}

}
