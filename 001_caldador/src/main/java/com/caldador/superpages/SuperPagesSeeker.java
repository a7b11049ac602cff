/*
 * Runs a Super Pages search for the criteria built from the search form. It fetches the first
 * results page and follows "Next" links until none is left or the inherited cancelled flag is set.
 * Each listing block yields a SuperPagesListing holding name, address, zip, province and category.
 * When the name links to a detail page, that page is also fetched for website, mail, phone and fax
 * before the listing is passed to addResult. The inherited criteria, panel and fetchSimple connect
 * this class to the surrounding seeker framework.
 */
package com.caldador.superpages;

import com.caldador.i18n.Messages;
import com.caldador.plugin.StepSeeker;
import com.caldador.run.Launcher;
import com.caldador.form.SearchFormPanel;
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

public class SuperPagesSeeker extends StepSeeker<SuperPagesFormData, SuperPagesListing> {

  private static final String BASE_URL = "http://yellowpages.superpages.com/listings.jsp?";

  public SuperPagesSeeker(JPanel searchForm) throws Exception {
    super(searchForm);
  }

  @Override
  protected void scanRecords() {

    logger.debug("Lancement de la recherche Super Pages");
    try {
      // A null page ends the search quietly, as does cancellation after the first fetch.
      Document doc = fetchSimple(buildUrl());
      if (doc == null || cancelled) {
        return;
      }
      parseResultsPage(doc);
      String next = findNextPageUrl(doc);

      while (next != null && !cancelled) {
        doc = fetchSimple(next);
        if (doc == null) {
          return;
        }
        parseResultsPage(doc);
        next = findNextPageUrl(doc);
        // Cancellation is checked after each page is parsed, so a stop request ends the loop even
        // when another "Next" link was found.
        if (cancelled ) {
          // should end even next != null
          return;
        }
      }
    }catch(Exception e) {
      // Any parse or fetch exception ends the whole scan; the message is shown over the main frame
      // and the stack trace is logged.
      ApplicationUtils.showMessage(e.getMessage(), ApplicationUtils.errorType, Launcher.getMainFrame());
      logger.error("StackTrace",e);
    }

  }

  private String findNextPageUrl(Document doc) throws Exception {
    String url = null;
    Element pager = DomUtils
          .findElementByClass(doc, "div", "pager");
        if (pager != null) {
          NodeList nodes = pager.getElementsByTagName("a");
          if (nodes != null && nodes.getLength() > 0) {

            // Only the last anchor in the pager div is examined, and it counts only if its first
            // non-empty text is exactly "Next"; any other label ends paging with null.
            Element link = (Element) nodes.item(nodes.getLength() - 1);
            String nextLabel = DomUtils.getFirstNonEmptyText(link);

            if (nextLabel != null && nextLabel.equals("Next")) {

              url = link.getAttribute("href");
              logger.debug("------------ NEXT Link --------- " + url);
              url = DomUtils.cleanText(url);
            }
          }
        }
    return url;
  }

  private void parseResultsPage(Document doc) throws Exception {
    Element listingsBloc = DomUtils.findElementById(doc, "div",
        "results_content");
    if (listingsBloc == null) {
      return ;
    }
    // Listings with class "result rtitle" are all parsed before those with "result rtitle_shd", so
    // results are added grouped by class rather than in page order.
    List<Node> listingsNodes = DomUtils.findNodesByClass(listingsBloc,
        "div", "result rtitle");
    for (Node listingNode : listingsNodes) {
      // Checked before every listing, so a cancel stops mid-page without fetching further detail
      // pages.
      if (cancelled) {
        break;
      }
      parseListing(listingNode);
    }
    List<Node> listingsShadowedNodes = DomUtils.findNodesByClass(
        listingsBloc, "div", "result rtitle_shd");
    for (Node listingNode : listingsShadowedNodes) {
      if (cancelled) {
        break;
      }
      parseListing(listingNode);
    }
  }

  private void parseListing(Node listingNode) throws Exception {
    SuperPagesListing listing;
    Element container = DomUtils.findElementByClass(listingNode,
        "div", "top");
    if (container == null) {
      return;
    }
    // A block without both the "top" div and a div whose id contains "vlistingdiv" is skipped
    // without adding anything.
    Element listingDiv = DomUtils.findElementByIdContains(container, "div",
        "vlistingdiv");
    if (listingDiv == null) {
      return;
    }
    listing = new SuperPagesListing();
    // parseName may fetch the detail page, so a listing's website, mail, phone and fax are filled
    // in before addResult runs.
    parseName(listingDiv, listing);
    parseAddress(listingDiv, listing);
    parseCategory(listingDiv, listing);
    addResult(listing);
  }

  private void parseCategory(Element listingDiv, SuperPagesListing listing) throws Exception {
    Element catElm = DomUtils.findElementByClass(listingDiv, "p",
        "business-text");
    
    if (catElm != null) {
      
      String cat = DomUtils.getFirstNonEmptyText(catElm);
      logger.debug("Category => " + cat);
      listing.setActivity(cat);
    }


  }

  private void parseAddress(Element listingDiv, SuperPagesListing listing) throws Exception {
    String address;
    String region;
    Element elm = DomUtils.findElementByClass(listingDiv, "p", "address");
    if (elm != null) {
      address = DomUtils.getTextWithHighlights(elm);
      if (address != null) {
        // The first comma token becomes the address and the last becomes the province, untrimmed.
        // For "12 Main St, Springfield, IL" the address is "12 Main St" and the province is " IL";
        // middle tokens are dropped, and text without a comma sets no province.
        String[] addressToken = address.split(",");
        logger.debug("Address => " + addressToken[0]);
        listing.setAddress(addressToken[0]);
        if (addressToken.length > 1) {

          region = addressToken[addressToken.length - 1];
          logger.debug("Region => " + region);
          listing.setProvince(region);
        }
      }
      // The zip is read from a span inside the same address paragraph, whose id contains "zipVal".
      Element zipElm = DomUtils.findElementByIdContains(elm, "span", "zipVal");
      if (zipElm != null) {
        String zip = DomUtils.getFirstNonEmptyText(zipElm);
        logger.debug("Zip => " + zip);
        listing.setZip(zip);
      }
    }
  }

  private void parseName(Element listingDiv, SuperPagesListing listing) throws Exception {

    NodeList nList = listingDiv.getElementsByTagName("h3");
    if (nList != null && nList.getLength() > 0) {
      Element elm = (Element) nList.item(0);
      // A linked heading gives the name from the anchor text and may lead to a detail page; a
      // plain heading only supplies its own text as the name.
      NodeList nListTmp = elm.getElementsByTagName("a");
      if (nListTmp != null && nListTmp.getLength() > 0) {
        elm = (Element) nListTmp.item(0);
        String name = DomUtils.getFirstNonEmptyText(elm);
        logger.debug("Nom => " + name);
        listing.setName(name);

        String detailLink = elm.getAttribute("href");
        // only links ending in "htm" lead to a detail page
        if (detailLink.endsWith("htm")) {
          parseDetailPage(detailLink, listing);
        }
      }
      else {
        String name = DomUtils.getFirstNonEmptyText(elm);
        logger.debug("Nom => " + name);
        listing.setName(name);
      }
    }
  }

  private void parseDetailPage(String detailLink, SuperPagesListing listing)
      throws Exception {
    Document doc = fetchSimple(detailLink);
    if (doc == null) {
      return;
    }
    // Website and mail are looked up inside the BPcore div, but phones are searched across the
    // whole document; without BPcore, none of the three is read.
    Element contentDetail = DomUtils.findElementByIdContains(doc, "div",
        "BPcore");
    if (contentDetail == null) {
      return;
    }
    parseWebsite(contentDetail, listing);
    parseEmail(contentDetail, listing);
    parsePhones(doc, listing);

  }

  private void parsePhones(Document doc, SuperPagesListing listing)
      throws Exception {
    Element phoneElm = DomUtils.findElementById(doc, "div", "phNos");
    if (phoneElm == null) {
      return;
    }

    Element elmTmp = DomUtils.findElementByClass(phoneElm, "span",
        "BPmainPhone");
    if (elmTmp != null) {
      String phone = DomUtils.getFirstNonEmptyText(elmTmp);
      logger.debug("phone => " + phone);
      listing.setPhone(phone);
    }

    elmTmp = DomUtils.findElementById(phoneElm, "span", "faxPhone");
    if (elmTmp != null) {
      String fax = DomUtils.getFirstNonEmptyText(elmTmp);
      logger.debug("fax => " + fax);
      listing.setFax(fax);
    }


  }

  private void parseEmail(Element contentDetail, SuperPagesListing listing)
      throws Exception {
    Element emailElm = DomUtils.findElementById(contentDetail, "span",
        "coreBizEmail");
    if (emailElm == null) {
      return;
    }
    NodeList nList = emailElm.getElementsByTagName("a");
    if (nList != null && nList.getLength() > 0) {
      Element linkElm = (Element) nList.item(0);
      String email = DomUtils.getTextWithHighlights(linkElm);
      logger.debug("Mail => " + email);
      // Mail addresses and websites are lowercased before storing, which makes the exact duplicate
      // comparison on mail ignore case.
      listing.setMail(email.toLowerCase());
    }
  }

  private void parseWebsite(Element contentDetail, SuperPagesListing listing)
      throws Exception {
    Element websiteElm = DomUtils.findElementById(contentDetail, "span",
        "coreBizWebsite");
    if (websiteElm == null) {
      return;
    }
    NodeList nList = websiteElm.getElementsByTagName("a");
    if (nList != null && nList.getLength() > 0) {
      Element elm = (Element) nList.item(0);
      String website = elm.getAttribute("href");
      logger.debug("Web => " + website);
      listing.setWebsite(website.toLowerCase());
    }

  }

  private String buildUrl() throws UnsupportedEncodingException {
    StringBuilder builder = new StringBuilder();
    builder.append(BASE_URL);
    
    // The query starts after "?" with "&C=...". Each free-text field is UTF-8 URL-encoded, while
    // the fixed flags are appended literally.
    builder.append("&C="+URLEncoder.encode(criteria.getKeyword(),"UTF-8"));
    builder.append("&CB=");
    builder.append("&CS=L");
    builder.append("&E="+URLEncoder.encode(criteria.getAddress(),"UTF-8"));
    builder.append("&L="+URLEncoder.encode(criteria.getLocation(),"UTF-8"));
    builder.append("&MCBP=true");
    builder.append("&N="+URLEncoder.encode(criteria.getName(),"UTF-8"));
    builder.append("&STYPE=AD");
    builder.append("&search=Find+It");
    if (ApplicationUtils.isNonEmpty(criteria.getRadius())) {
      builder.append("&R=D");
      builder.append("&RR="+URLEncoder.encode(criteria.getRadius(),"UTF-8"));
    }
    
    return builder.toString();
  }

  @Override
  public SuperPagesFormData createCriteria() {
    SuperPagesFormData data = new SuperPagesFormData();
    SearchFormPanel panel = (SearchFormPanel) this.panel;
    
    data.setKeyword(panel.getCategoryField().getText());
    data.setName(panel.getBizNameField().getText());
    data.setAddress(panel.getAddressField().getText());
    data.setLocation(panel.getCityField().getText());
    if (panel.getRadiusCombo().getSelectedItem() != null && !panel.getRadiusCombo().getSelectedItem().equals("")) {
      String radius = (String)panel.getRadiusCombo().getSelectedItem();
      // Only the first space-separated word of the selected item is kept, e.g. an item "10 miles"
      // gives "10". An empty or null selection leaves radius null, so buildUrl adds no radius.
      data.setRadius(radius.split(" ")[0]);
    }

    return data;
  }
  
  @Override
  public void validateInput(JPanel searchForm) throws Exception {
    
    SearchFormPanel form = (SearchFormPanel)searchForm;
    
    // At least one of category or business name must be filled. Address, city and radius alone are
    // rejected with the localized error.
    if (!ApplicationUtils.isFieldFilled(form.getCategoryField())
        && !ApplicationUtils.isFieldFilled(form.getBizNameField())) {
      logger.debug("Les champs obligatoires ne sont pas remplis");
      throw new Exception(Messages.getString("class.YellowBookSeeker.noResultsMessagemandatoryFieldsError"));
    }
  }

  @Override
  public List<NameValuePair> getParams() {
    SearchParamsBuilder builder = new SearchParamsBuilder();

    // Builds pairs from the criteria field, so createCriteria must already have run.
    return builder.buildParams(this.criteria);
    
  }

}
