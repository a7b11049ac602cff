/*
 * Searches the directory website with the what and where terms and turns each listing in the
 * returned HTML into a Listing. createCriteria copies the terms from the panel, and validateInput
 * rejects a search when both are empty. scanRecords fetches the first page, parses it, then
 * follows each page's next link until there is none or the shared cancelled flag is set. Parsing
 * goes from result sections to listing blocks to class-named sub-elements, fills one Listing per
 * block and hands it to addResult. Exceptions during a scan are shown in an error dialog and
 * logged, not rethrown.
 */
package com.caldador.yellowpages;

import com.caldador.plugin.StepSeeker;
import com.caldador.i18n.Messages;
import com.caldador.run.Launcher;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.DomUtils;
import com.caldador.yellowpages.ui.SearchPanel;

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

public class YellowBookSeeker extends StepSeeker<SearchCriteria, Listing> {

	/**
	 * This URL already carries a query string, which is why buildSearchUrl appends the terms with
	 * & rather than ?.
	 */
	private final String baseUrl = "http://www.pagesjaunes.ca/search/?stype=si" ;

	public YellowBookSeeker(JPanel panel) throws Exception {
		super(panel);
	}



	@Override
	public void scanRecords() {
		logger.debug("Lancement de la recherche Yellow Pages Ca");
		try {
			Document document = fetchSimple(buildSearchUrl());
			// A null first page ends the scan with no results and no error dialog.
			if(document == null || cancelled) return;
			parseResultPage(document);

			// A null next-page URL ends the loop, so the last page is the one without a "next"
			// link. A next page that fails to load ends it too.
			String nextPageUrl = nextPageUrl(document);
			while(nextPageUrl != null && !cancelled){
				document = fetchSimple(nextPageUrl);
				if(document == null) return;
				parseResultPage(document);
				nextPageUrl = nextPageUrl(document);
			}
		} catch (Exception e) {
			// A failure on a later page keeps the listings already added from earlier pages.
			String message = e.getMessage();
			if (message == null) message = e.getLocalizedMessage();
			ApplicationUtils.showMessage(message, ApplicationUtils.errorType,
					Launcher.getMainFrame());
			logger.error("StackTrace", e);
		}
	}






	private String nextPageUrl(Document currentPage) throws Exception{
		String nextPageUrl = null;
		// A page with no paging block counts as the only page. When a paging block exists, the
		// pagingNext span is searched across the whole document, and the first anchor inside it
		// gives a site-relative href that is prefixed with the site root.
		Element pagingSection = DomUtils.findElementByClass(currentPage, "span", "ypgPaging");
		if(pagingSection != null) {
			Element nextPage =  DomUtils.findElementByClass(currentPage, "span", "pagingNext");
			if (nextPage != null) {
				Node linkNode = nextPage.getElementsByTagName("a").item(0);
				nextPageUrl = "http://www.pagesjaunes.ca" + ((Element) linkNode).getAttribute("href");
			}
		}

		return nextPageUrl;
	}






	private void parseResultPage(Document document) throws Exception{
		// A page without result lists sets cancelled. This also stops the paging loop in
		// scanRecords, so an empty first page ends the whole search.
		List<Node> resultSections = DomUtils.findNodesByClass(document, "div", "resultList clearfix");
		if(resultSections == null || resultSections.size() == 0) {
			this.cancelled = true;
			return;
		}
		for (int i = 0; i < resultSections.size() && !cancelled; i++) {
			List<Node> listings = DomUtils.findNodesByClassContains(resultSections.get(i),
					"div", "ypgListing");
			for (int j = 0; j < listings.size(); j++) {
				Node listingNode = listings.get(j);
				parseListing(listingNode);
				if(cancelled) break;
			}
		}
	}




	private void parseListing(Node listingSection) throws Exception{
		// Blocks without a listingDetail div are skipped. Otherwise a Listing is added even when
		// every parse step below leaves its fields null.
		Element listingDetail = DomUtils.findElementByClass(listingSection, "div", "listingDetail");
		if(listingDetail != null) {
			Listing listing = new Listing();
			parseTitle(listingDetail, listing);
			parseAddress(listingDetail, listing);
			parsePhone(listingDetail, listing);
			parseEmailAndUrl(listingDetail, listing);
			parseCategories(listingDetail, listing);
			addResult(listing);
		}
	}



	private void parseCategories(Element listingDetail, Listing listing) throws Exception{
		Element categoryLinks = DomUtils.findElementByClass(listingDetail, "div", "ypgCategoryLinks");
		if(categoryLinks != null){
			// Link texts are joined with ", ", so links Plumbing and Heating give "Plumbing,
			// Heating"; a section with no links sets an empty activity.
			NodeList categoryLinkNodes = categoryLinks.getElementsByTagName("a");
			StringBuffer categoryLinksText = new StringBuffer();
			for (int i = 0; i < categoryLinkNodes.getLength(); i++) {
				if(i > 0) categoryLinksText.append(", ");
				categoryLinksText.append(DomUtils.getFirstNonEmptyText(categoryLinkNodes.item(i)));
			}
			listing.setActivity(categoryLinksText.toString());
		}
	}

	private void parseEmailAndUrl(Element listingDetail, Listing listing)  throws Exception{
		Element emailUrlSection  = DomUtils.findElementByClass(listingDetail, "div", "ypgEmailAndUrl");
		if(emailUrlSection != null) {
			List<Node> urlLinks = DomUtils.findNodesByClass(emailUrlSection, "a", "urlLink");

			if(urlLinks != null && urlLinks.size() > 0){
				// The website is carried in the link= parameter of the first url link's href. The
				// href is split on ?, the first piece containing link= is split on =, and element
				// 1 is URL-decoded and cleaned, so link=abc%2Fd gives abc/d.
				String href = ((Element)urlLinks.get(0)).getAttribute("href");
				String[] params = href.split("\\?");
				for (int i = 0; i < params.length; i++) {
					if(params[i].contains("link=")){
						String value = params[i].split("=")[1];
						value = URLDecoder.decode(value, "UTF-8");
						value = DomUtils.cleanText(value);
						listing.setWebsite(value);
						break;
					}
				}
			}

			List<Node> emailLinks = DomUtils.findNodesByClass(emailUrlSection, "a", "emailLink");

			if(emailLinks != null && emailLinks.size() > 0){
				// The email is the text after the first colon of the mailto: piece, URL-decoded so
				// %40 becomes @. There is no break here, so the last matching piece wins.
				String href = ((Element)emailLinks.get(0)).getAttribute("href");
				String[] params = href.split("\\?");
				for (int i = 0; i < params.length; i++) {
					if(params[i].contains("mailto:")){
						String email = params[i].split(":")[1];
						email = URLDecoder.decode(email, "UTF-8");
						email = DomUtils.cleanText(email);
						listing.setEmail(email);
					}
				}
			}
		}
	}

	private void parsePhone(Element listingDetail, Listing listing) throws Exception{
		Element phoneSection = DomUtils.findElementByClass(listingDetail, "h4", "phoneLink");
		if(phoneSection != null){
			NodeList phoneNodes = phoneSection.getElementsByTagName("a");
			if(phoneNodes != null && phoneNodes.getLength() > 0){
				Node node = phoneNodes.item(0);
				listing.setPhone(DomUtils.getFirstNonEmptyText(node));
			}
		}
	}



	private void parseAddress(Element listingDetail, Listing listing)  throws Exception{
		Element addressSection = DomUtils.findElementByClass(listingDetail, "div", "address");
		if(addressSection == null) return;
		// The text is split on commas and read by the number of parts. Five parts give an address
		// made of the first two rejoined, then city, province and zip code; four parts give
		// address, city, province and zip code; any other count sets none of them. Spaces are
		// kept, so "a, b, c, d, e" gives address "a,  b" and city " c".
		String fullAddress = DomUtils.getFirstNonEmptyText(addressSection);
		if(fullAddress != null){
			String[] splittedAddress = fullAddress.split(",");
			if(splittedAddress.length == 5){
				if(splittedAddress.length > 0) {
					String address = "";
					address += splittedAddress[0];
					address += ", " + splittedAddress[1];
					listing.setAddress(address);
				}
				if(splittedAddress.length > 2) listing.setCity(splittedAddress[2]);
				if(splittedAddress.length > 3) listing.setProvince(splittedAddress[3]);
				if(splittedAddress.length > 4) listing.setZipCode(splittedAddress[4]);
			}
			if(splittedAddress.length == 4){
				if(splittedAddress.length > 0) listing.setAddress(splittedAddress[0]);
				if(splittedAddress.length > 1) listing.setCity(splittedAddress[1]);
				if(splittedAddress.length > 2) listing.setProvince(splittedAddress[2]);
				if(splittedAddress.length > 3) listing.setZipCode(splittedAddress[3]);
			}
		}
	}





	private void parseTitle(Element listingDetail, Listing listing)  throws Exception{
		// A missing title heading or listingTitle span leaves the name null.
		Element titleSection = DomUtils.findElementByClass(listingDetail, "h3", "listingTitleLine");
		if(titleSection == null) return;
		Element title = DomUtils.findElementByClass(titleSection, "span", "listingTitle");
		if(title != null){
			listing.setName(DomUtils.getFirstNonEmptyText(title));
		}
	}




	/**
	 * Both terms are form-encoded as UTF-8 and appended to the fixed base query, taken from the
	 * criteria.
	 */
	private String buildSearchUrl() throws UnsupportedEncodingException{
		StringBuilder url = new StringBuilder();
		url.append(baseUrl);
		// Form encoding turns spaces into +, so "car repair" becomes &what=car+repair.
		url.append("&what=" + URLEncoder.encode(criteria.getWhat(), "UTF-8"));
		url.append("&where=" + URLEncoder.encode(criteria.getWhere(), "UTF-8"));

		return url.toString();
	}


	@Override
	public SearchCriteria createCriteria() {
		logger.debug("Construction du VO YellowBook");
		SearchPanel searchPanel = (SearchPanel) panel;
		SearchCriteria criteria = new SearchCriteria();
		criteria.setWhat(searchPanel.getWhatField().getText());
		criteria.setWhere(searchPanel.getWhereField().getText());
		return criteria;
	}

	@Override
	public void validateInput(JPanel panel) throws Exception {
		SearchPanel searchPanel = (SearchPanel) panel;
		// The search is rejected only when both fields are empty, so one term alone is enough.
		if (!ApplicationUtils.isFieldFilled(searchPanel.getWhatField())
				&& !ApplicationUtils.isFieldFilled(searchPanel.getWhereField())) {
			logger.debug("Les champs obligatoires ne sont pas remplis");
			throw new Exception(Messages
					.getString("class.YellowBookSeeker.noResultsMessagemandatoryFieldsError"));
		}
	}


	@Override
	public List<NameValuePair> getParams() {
		SearchParamsBuilder builder = new SearchParamsBuilder();
		return builder.buildParams(criteria);
	}

}
