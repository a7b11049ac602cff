/*
 * Scrapes listing results from the Pages Blanches site for the who/where panel and hands each one
 * to the CountingSeeker base through addResult. runSearch crawls once with the current criteria
 * or, in search-all mode, once per province read from a bundled resource, rewriting the where
 * value before each crawl. A crawl fetches the first result page and then follows the ">" paging
 * link page by page. For every result it builds a Listing from the name on the results page plus
 * the address and phones from a separately fetched detail page. The cancelled flag is checked
 * between provinces, pages and listings, and criteria is cleared when runSearch ends.
 */
package com.caldador.seeker;

import com.caldador.i18n.Messages;
import com.caldador.plugin.CountingSeeker;
import com.caldador.run.Launcher;
import com.caldador.pagesor.ui.WhoWherePanel;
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
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PagesBlanchesOrSeeker extends CountingSeeker<SearchCriteria, Listing> {
    
    /** Search url. */
    private static final String SEARCH_URL = "http://www.pagesblanches.be/q/name/";
    
    /**
     * Prefix added to the site-relative hrefs taken from paging and result links.
     */
    private static final String SITE_URL = "http://www.pagesblanches.be";
    
    private static final Logger LOG = Logger.getLogger(PagesBlanchesOrSeeker.class);
    
    public PagesBlanchesOrSeeker(JPanel panel) throws Exception {
        super(panel);
    }
    
    @Override
    public void runSearch() {
        try {
            LOG.debug("Extract data for Pages Blanches OR");
            // In search-all mode each province overwrites the where value of the shared criteria,
            // which getUrl and getParams read, before its crawl. A cancel seen before the next
            // province ends the loop.
            if (criteria.isSearchAll()) {
                List<String> provinces = loadProvinces();
                for (String province : provinces) {
                    if (!cancelled) {
                        criteria.setWhere("Province: " + province);
                        crawlAllPages();
                    } else
                        break;
                }
            } else {
                crawlAllPages();
            }
            showResultStatus();
        } catch (Exception exception) {
            ApplicationUtils.showMessage(exception.getMessage(), ApplicationUtils.errorType, Launcher.getMainFrame());
            logger.error("StackTrace", exception);
        } finally {
            // Whatever the outcome, criteria is null after every run, and getUrl and getParams
            // read it, so they belong inside a run.
            this.criteria = null;
        }
    }
    
    /**
     * Reads provinces.properties from this class's package one line at a time. Each line, blank
     * ones included, becomes one province exactly as written, with no key=value parsing, so a line
     * X turns into the where value "Province: X". Closing the reader through try-with-resources
     * also closes the stream.
     */
    private ArrayList<String> loadProvinces() throws Exception {
        ArrayList<String> provinces = new ArrayList<String>();
        InputStream inputStream = this.getClass().getResourceAsStream("provinces.properties");
        try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
            String str = null;
            while ((str = br.readLine()) != null) {
                provinces.add(str);
            }
        }
        return provinces;
    }
    
    /**
     * The first page comes from fetch and every later page from fetchSimple. A null first document
     * means nothing is parsed and no paging is tried. Each page is parsed before its next link is
     * looked up, and the loop stops at a page without a ">" link or on cancel.
     */
    private void crawlAllPages() throws Exception {
        String url = SEARCH_URL;
        Document document = fetch(url);
        if (document != null) {
            String next = null;
            parseResults(document);
            next = findNextPageUrl(document);
            while (next != null && !cancelled) {
                document = fetchSimple(next);
                parseResults(document);
                next = findNextPageUrl(document);
            }
        }
    }
    
    private void crawlLocation(String url) throws Exception {
        Document document = fetchSimple(StringEscapeUtils.unescapeHtml(url));
        ArrayList<String> links = findLocationLinks(document);
        if (links.size() > 0) {
            for (String link : links) {
                if (!cancelled) {
                    crawlLocation(link);
                } else
                    return;
            }
        } else {
            // if no more links, just parse the actual results
            parseResults(document);
            String next = null;
            next = findNextPageUrl(document);
            while (next != null && !cancelled) {
                document = fetchSimple(next);
                parseResults(document);
                next = findNextPageUrl(document);
            }
        }
    }
    
    private ArrayList<String> findLocationLinks(Document document) throws Exception {
        ArrayList<String> list = new ArrayList<String>();
        Element element = DomUtils.findElementById(document, "div", "locationRefinement"); //$NON-NLS-1$ //$NON-NLS-2$
        if (element == null)
            return list;
        Element topLevel = DomUtils.findElementByClass(element, "ul", "topLevel");
        if (topLevel != null) {
            NodeList nodeList = topLevel.getElementsByTagName("li"); //$NON-NLS-1$
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element li = (Element) nodeList.item(i);
                if (li.getAttribute("class").equals("cat")) {
                    Element a = (Element) li.getElementsByTagName("a").item(0);
                    String link = a.getAttribute("href");
                    list.add(SITE_URL + link);
                    String name = DomUtils.getFirstNonEmptyText(a);
                    logger.debug("Process link for :" + name);
                }
            }
        }
        Element ul = DomUtils.findElementByAttribute(element, "ul", "id", "moreLocs", true);
        if (ul != null) {
            NodeList nodeList = ul.getElementsByTagName("li"); //$NON-NLS-1$
            for (int i = 0; i < nodeList.getLength(); i++) {
                Element li = (Element) nodeList.item(i);
                if (li.getAttribute("class").equals("cat")) {
                    Element a = (Element) li.getElementsByTagName("a").item(0);
                    String link = a.getAttribute("href");
                    list.add(SITE_URL + link);
                    String name = DomUtils.getFirstNonEmptyText(a);
                    logger.debug("Process link for :" + name);
                }
            }
        }
        return list;
    }
    
    /**
     * Checks every anchor in the result-paging div for one whose first non-empty text is exactly
     * ">" and returns SITE_URL followed by its href, so the href is expected to be site-relative.
     * If several anchors match, the last one wins. With no paging div or no such anchor it returns
     * null, which ends the paging loop.
     */
    private String findNextPageUrl(Document document) throws Exception {
        String next = null;
        Element element = DomUtils.findElementByClass(document, "div", "result-paging"); //$NON-NLS-1$ //$NON-NLS-2$
        if (element != null) {
            NodeList nodeList = element.getElementsByTagName("a"); //$NON-NLS-1$
            if (nodeList != null) {
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element item = (Element) nodeList.item(i);
                    String value = DomUtils.getFirstNonEmptyText(item);
                    if (value.equals(">")) { //$NON-NLS-1$
                        String href = item.getAttribute("href"); //$NON-NLS-1$
                        next = SITE_URL + href;
                    }
                }
            }
        }
        return next;
    }
    
    /**
     * Turns each itembase div inside result-list that holds a result-box into a Listing: the name
     * comes from this page, then address and phones from its detail page, one extra request per
     * result. A page without result-list adds nothing. A cancel stops a page part way, and each
     * finished listing goes to addResult at once.
     */
    private void parseResults(Document document) throws Exception {
        Element resultList = DomUtils.findElementByAttribute(document, "div", "id", "result-list", true);
        if (resultList == null)
            return;
        List<Node> listings = DomUtils.findNodesByAttribute(resultList, "div", "id", "itembase", false);
        for (int i = 0; i < listings.size() && !cancelled; i++) {
            Element resultbox = DomUtils.findElementByClass((Element) listings.get(i), "div", "result-box");
            if (resultbox != null) {
                Listing listing = new Listing();
                parseName(resultbox, listing);
                fetchDetailPage(resultbox, listing);
                addResult(listing);
            }
        }
    }
    
    private void fetchDetailPage(Element el, Listing listing) throws Exception {
        Element a = DomUtils.findElementByIdContains(el, "a", "titlebase");
        if (a != null) {
            // Unescaping turns "&amp;" into "&". SITE_URL is then prepended only when the href
            // lacks it, so both absolute and site-relative links work. A missing anchor, null
            // document or missing detail div leaves address and phones unset.
            String url = StringEscapeUtils.unescapeHtml(a.getAttribute("href"));
            if (!url.contains(SITE_URL))
                url = SITE_URL + url;
            Document document = fetchSimple(url);
            if (document != null) {
                Element detail = DomUtils.findElementById(document, "div", "detail");
                if (detail != null) {
                    parseAddress(detail, listing);
                    parsePhones(detail, listing);
                }
            }
        }
    }
    
    private void parseEmail(Element el, Listing listing) throws Exception {
        Element lines = DomUtils.findElementByClass(el, "div", "lines");
        if (lines != null) {
            List<Node> values = DomUtils.findNodesByClass(lines, "span", "value");
            for (int i = 0; i < values.size(); i++) {
                Element value = (Element) values.get(i);
                NodeList as = value.getElementsByTagName("a");
                if (as != null && as.getLength() > 0) {
                    for (int j = 0; j < as.getLength(); j++) {
                        Element a = (Element) as.item(j);
                        String att = a.getAttribute("href");
                        if (att != null && att.contains("mailto")) {
                            String mail = DomUtils.getFirstNonEmptyText(a);
                            listing.setMail(mail);
                            LOG.debug("Mail =>" + mail);
                            break;
                        }
                    }
                }
            }
        }
    }
    
    private void parseWebsite(Element el, Listing listing) throws Exception {
        Element lines = DomUtils.findElementByClass(el, "div", "lines");
        if (lines != null) {
            List<Node> values = DomUtils.findNodesByClass(lines, "span", "value");
            for (int i = 0; i < values.size(); i++) {
                Element value = (Element) values.get(i);
                NodeList as = value.getElementsByTagName("a");
                if (as != null && as.getLength() > 0) {
                    for (int j = 0; j < as.getLength(); j++) {
                        Element a = (Element) as.item(j);
                        String att = a.getAttribute("href");
                        if (att != null && att.contains("http://")) {
                            String website = DomUtils.getFirstNonEmptyText(a);
                            listing.setWeb(website);
                            LOG.debug("Web =>" + website);
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Walks each div whose class contains contact-communication, takes the text of its first label
     * and lets the icon span choose the field; blocks without a label are skipped. A block with
     * several icons sets every matching field, and a later block of the same kind overwrites an
     * earlier one.
     */
    private void parsePhones(Element el, Listing listing) throws Exception {
        List<Node> phones = DomUtils.findNodesByClassContains(el, "div", "contact-communication");
        for (Node node : phones) {
            Element num = (Element) node;
            NodeList labels = num.getElementsByTagName("label");
            if (labels == null)
                continue;
            Element label = (Element) labels.item(0);
            if (label == null)
                continue;
            String text = DomUtils.getTextWithHighlights(label);
            if (DomUtils.findElementByClass(node, "span", "fax-icon icon") != null) {
                // Keeps only the part after the first colon: "Fax: 012" splits into "Fax" and "
                // 012", so the fax is " 012" with its leading space. Text without a colon is kept
                // whole, and anything from a second colon on is dropped.
                String[] split = text.split(":");
                if (split.length == 1)
                    listing.setFax(text);
                else
                    listing.setFax(split[1]);
                logger.debug("Fax =>" + text);
            }
            if (DomUtils.findElementByClass(node, "span", "phone-icon icon") != null) {
                listing.setPhone(text);
                logger.debug("Phone =>" + text);
            }
            if (DomUtils.findElementByClass(node, "span", "mobile-icon icon") != null) {
                listing.setMobile(text);
                logger.debug("Mobile =>" + text);
            }
        }
    }
    
    /**
     * Runs only when the detail holds an "address-line line" div, but the street and city spans
     * are then looked up in the whole detail element, not inside that div.
     */
    private void parseAddress(Element el, Listing listing) throws Exception {
        Element addressLine = DomUtils.findElementByClass(el, "div", "address-line line");
        if (addressLine != null) {
            Element streetEl = DomUtils.findElementByClass(el, "span", "contact-address");
            if (streetEl != null) {
                String street = DomUtils.getFirstNonEmptyText(streetEl);
                if (street != null) {
                    listing.setAddress(street);
                    logger.debug("Address  =>" + street);
                }
            }
            Element cpCityEl = DomUtils.findElementByClass(el, "span", "contact-city");
            String cpCity = cpCityEl == null ? null : DomUtils.getFirstNonEmptyText(cpCityEl);
            if (cpCity != null) {
                // Splits on single spaces. A token of exactly four digits becomes the zipcode and
                // the other tokens are rejoined as the city, so "1000 Bruxelles" gives zipcode
                // 1000 and city "Bruxelles". With two such tokens the last one wins; with none the
                // zipcode stays unset and the city is the whole text.
                String[] split = cpCity.split(" ");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < split.length; i++) {
                    if (Pattern.matches("\\d{4}", split[i])) {
                        listing.setZipcode(split[i]);
                        logger.debug("cp  =>" + split[i]);
                    } else
                        sb.append(split[i] + " ");
                }
                String city = sb.toString().trim();
                listing.setCity(city);
                logger.debug("city  =>" + city);
            }
        }
    }
    
    private void parseName(Element el, Listing listing) throws Exception {
        // If either the r_titlebase div or the listingbase span is missing, the name stays null,
        // and hashCode and equals then skip or match on null.
        Element rtitle = DomUtils.findElementByIdContains(el, "div", "r_titlebase");
        if (rtitle != null) {
            Element spanEl = DomUtils.findElementByIdContains(rtitle, "span", "listingbase");
            if (spanEl != null) {
                String name = DomUtils.getFirstNonEmptyText(spanEl);
                logger.debug("Nom =>" + name);
                listing.setName(name);
            }
        }
    }
    
    @Override
    public SearchCriteria createCriteria() {
        // searchAll keeps its default false, so criteria built here take the single-crawl branch
        // of runSearch.
        SearchCriteria searchCriteria = new SearchCriteria();
        WhoWherePanel whoWherePanel = (WhoWherePanel) panel;
        searchCriteria.setWhere(whoWherePanel.getWhereTextField().getText());
        searchCriteria.setWho(whoWherePanel.getWhoTextField().getText());
        return searchCriteria;
    }
    
    @Override
    public void validateInput(JPanel panel) throws Exception {
        WhoWherePanel whoWherePanel = (WhoWherePanel) panel;
        // At least one of who and where must be filled. With both empty, it throws an exception
        // whose text comes from the mandatory-fields message key.
        if (!ApplicationUtils.isFieldFilled(whoWherePanel.getWhoTextField())
                && !ApplicationUtils.isFieldFilled(whoWherePanel.getWhereTextField())) {
            logger.debug("Les champs obligatoires ne sont pas remplis");
            throw new Exception(Messages.getString("class.PageOrSeeker.mandatoryFields"));
        }
    }
    
    @Override
    public String getLabel() {
        return null;
    }
    
    @Override
    public String getUrl() {
        // In search-all mode this is the current "Province: ..." text.
        return criteria.getWhere();
    }
    
    @Override
    public String getTitle() {
        return "pagesBlanchesOr";
    }
    
    @Override
    public List<NameValuePair> getParams() {
        // Built fresh from the current criteria on each call, so in search-all mode each province
        // yields its own where parameter.
        SearchParamsBuilder searchParamsBuilder = new SearchParamsBuilder();
        return searchParamsBuilder.buildQueryParams(criteria);
    }
}
