/*
 * Runs a business-directory search for criteria built from the search form. scanRecords splits the
 * region field into départements and, for each one, runs validate and then readResults. validate
 * posts the query to the validation page; while the site reports an ambiguity, it blocks on the
 * Swing thread for a chooser dialog that writes the user's choice back into criteria before the
 * next post. readResults follows the result pages and turns each row into a BusinessListing passed
 * to addResult. getParams builds request parameters from criteria and the validating flag, so the
 * choices made in validate shape the requests that follow.
 */
package com.caldador.search2;

import com.caldador.i18n.Messages;
import com.caldador.plugin.StepSeeker;
import com.caldador.run.Launcher;
import com.caldador.search.BusinessListing;
import com.caldador.search.ui.ActivityChooseDialog;
import com.caldador.search.ui.LocaliteChooserDialog;
import com.caldador.search.ui.SearchFormPanel;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.DomUtils;
import com.caldador.update.ServerUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Recherche Pages Jaunes (www.pagesjaunes.fr).
 * <p>
 * Pages read (the site's markup as this seeker parses it):
 * <ul>
 * <li>Validation: POST to VALIDATION_URL with SearchRequestBuilder's parameters (initial call:
 * pj4valid and pjajax). The answer holds div id="validation". An understood query has no choice
 * list in it (class="ok"); an ambiguous one (class="ambigu") holds one or more lists
 * ul class="choixLocalites" | "choixDepartements" | "choixActivites", each item
 * li &gt; a data-value="VALUE" with the label as text. Localities: VALUE is the place id, sent back
 * as idLieu with the chosen label as localite. Départements: the chosen label is sent as depreg.
 * Activities: VALUE is the rubric code, each chosen one sent as rubriquesChoisiesAmbiguite
 * "CODE##label".</li>
 * <li>Results: POST to SEARCH_URL with the same parameters (not initial). Rows are
 * ul id="resultats" &gt; li class="fiche", each holding h2 class="nom", p class="activite",
 * span class="rue", span class="cp", span class="ville", p class="tel", a class="mail" (address as
 * text), a class="site" (address in href). Any of them may be missing. No row: no result.</li>
 * <li>Next page: a class="suivant" whose href is relative to the site ("/..."), fetched with GET;
 * absent on the last page.</li>
 * </ul>
 * The search runs once for each département or region of the form's region field (";" separated,
 * as DeptSelectorDialog fills it).
 */
public class PagesJaunesSeeker extends StepSeeker<PagesJaunesCriteria, BusinessListing> {

	private static final String SITE_URL = "http://www.pagesjaunes.fr";

	// url de validation
	private static final String VALIDATION_URL = SITE_URL + "/pagesjaunes/validation/RecherchePagesJaunes.do";

	// url de recherche
	private static final String SEARCH_URL = SITE_URL + "/pagesjaunes/RecherchePagesJaunes.do";

	/**
	 * Set while the locality chooser is open; the chooser clears it when a choice is made.
	 */
	public boolean localityPending = false;

	/**
	 * True while the validation request is built (SearchRequestBuilder's initial call).
	 */
	private boolean validating = false;

	public PagesJaunesSeeker(JPanel panel) throws Exception {
		super(panel);
	}

	@Override
	protected void scanRecords() {
		logger.debug("Lancement de la recherche Pages Jaunes");
		try {
			// Example: "75;;92" gives ["75", "", "92"], and the empty middle entry is skipped;
			// "75;92;" gives two entries, because split drops trailing empty strings.
			String[] departments = criteria.getDepartmentRegion().split(";");
			for (int i = 0; i < departments.length && !cancelled; i++) {
				// A form with several départements gives one search each; an empty field gives one
				// search with no département.
				if (departments[i].trim().length() == 0 && departments.length > 1) {
					continue;
				}
				// Overwrites the criteria's list with the current entry, which extractResults then
				// copies into each listing. The loop keeps its own array, so it is unaffected.
				criteria.setDepartmentRegion(departments[i].trim());
				logger.debug("Recherche pour le département : " + criteria.getDepartmentRegion());
				if (validate()) {
					readResults();
				}
			}
		} catch (Exception e) {
			// Any exception ends the whole scan, including départements not yet searched.
			ServerUrls.handleException(logger, e);
		}
	}

	/**
	 * Posts the validation request until the site has no question left, opening the chooser for
	 * each ambiguity. Returns false when the user cancelled a chooser.
	 */
	private boolean validate() throws Exception {
		while (!cancelled) {
			// validating is true only during this fetch, so any getParams call made inside it
			// builds the initial validation parameters.
			validating = true;
			Document page = fetch(VALIDATION_URL);
			validating = false;
			// A missing page is treated as no question left, so the results are still read.
			if (page == null) {
				return true;
			}

			Map<String, String> localities = readChoices(page, "choixLocalites");
			Map<String, String> departments = readChoices(page, "choixDepartements");
			final Map<String, String> activities = readChoices(page, "choixActivites");

			// A locality or département question is answered first. An activity question on the
			// same page comes back on the next post, since the loop repeats.
			if (localities != null || departments != null) {
				criteria.setLocalityChoices(localities);
				criteria.setDepartmentChoices(departments);
				localityPending = true;
				// invokeAndWait blocks this thread until the run method, which opens the chooser,
				// has returned on the Swing thread; only then is localityPending read.
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						Launcher.getMainFrame().getProgressPanel().stop();
						new LocaliteChooserDialog(criteria, PagesJaunesSeeker.this);
					}
				});
				if (localityPending) {
					return false;
				}
				// The chooser stores the chosen label; its place id goes with it.
				if (localities != null) {
					// If the chosen label is not a key of the map, lieuId becomes null. With only
					// a département question, lieuId keeps its previous value.
					criteria.setLieuId(localities.get(criteria.getLocality()));
				}
			} else if (activities != null) {
				final List<String> activityNames = new ArrayList<String>();
				for (Map.Entry<String, String> activity : activities.entrySet()) {
					// Items are offered as "CODE##label"; for example, code 123 with label
					// Plombiers gives "123##Plombiers".
					activityNames.add(activity.getValue() + "##" + activity.getKey());
				}
				// Cleared first, so that a null after the dialog means the user made no choice.
				criteria.setRubriques(null);
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						Launcher.getMainFrame().getProgressPanel().stop();
						new ActivityChooseDialog(criteria, activityNames, PagesJaunesSeeker.this);
					}
				});
				if (criteria.getRubriques() == null) {
					return false;
				}
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads one ambiguity list: label (cleaned text) to data-value. Null when the page has none.
	 */
	private Map<String, String> readChoices(Document page, String listClass) throws Exception {
		Element list = DomUtils.findElementByClass(page, "ul", listClass);
		if (list == null) {
			return null;
		}
		Map<String, String> choices = new HashMap<String, String>();
		NodeList links = list.getElementsByTagName("a");
		for (int i = 0; i < links.getLength(); i++) {
			Element link = (Element) links.item(i);
			String label = DomUtils.cleanText(link.getTextContent());
			// A label seen twice keeps the data-value of its last link. HashMap order is not page
			// order, so choices reach the dialogs in hash order.
			choices.put(label, link.getAttribute("data-value"));
			logger.debug("Ambiguïté trouvée => " + label);
		}
		// An empty list is reported like a missing one, so validate treats it as no question.
		return choices.isEmpty() ? null : choices;
	}

	/**
	 * Posts the search and reads every page through the next-page links.
	 */
	private void readResults() throws Exception {
		Document page = fetch(SEARCH_URL);
		while (page != null && !cancelled) {
			extractResults(page);
			Element next = DomUtils.findElementByClass(page, "a", "suivant");
			// Checking cancelled again here saves one more request after a cancel.
			if (next == null || cancelled) {
				break;
			}
			// The href is relative to the site, so it is appended to SITE_URL.
			page = fetchSimple(SITE_URL + DomUtils.cleanText(next.getAttribute("href")));
		}
	}

	private void extractResults(Document page) throws Exception {
		Element list = DomUtils.findElementById(page, "ul", "resultats");
		if (list == null) {
			return;
		}
		for (Node node : DomUtils.findNodesByClass(list, "li", "fiche")) {
			if (cancelled) {
				break;
			}
			Element row = (Element) node;
			BusinessListing listing = new BusinessListing();
			listing.setName(readText(row, "h2", "nom"));
			listing.setCategories(readText(row, "p", "activite"));
			listing.setAddress(readText(row, "span", "rue"));
			listing.setZip(readText(row, "span", "cp"));
			listing.setLocality(readText(row, "span", "ville"));
			// Every listing is tagged with the département being searched, not with one read from
			// the page.
			listing.setRegion(criteria.getDepartmentRegion());
			listing.setPhone(readText(row, "p", "tel"));
			// Any element missing from a row leaves its field null.
			listing.setEmail(readText(row, "a", "mail"));
			Element site = DomUtils.findElementByClass(row, "a", "site");
			if (site != null) {
				listing.setWebsite(DomUtils.cleanText(site.getAttribute("href")));
			}
			logger.debug("Fiche => " + listing.getName());
			addResult(listing);
		}
	}

	private String readText(Element row, String tag, String cssClass) throws Exception {
		Element elm = DomUtils.findElementByClass(row, tag, cssClass);
		return elm == null ? null : DomUtils.cleanText(elm.getTextContent());
	}

	@Override
	public PagesJaunesCriteria createCriteria() {
		logger.debug("Construction du VO Pages Jaunes");
		// The panel given at construction must be a SearchFormPanel, or this cast throws
		// ClassCastException.
		SearchFormPanel form = (SearchFormPanel) panel;
		PagesJaunesCriteria criteria = new PagesJaunesCriteria();
		criteria.setActivity(form.getActivityField().getText().trim());
		criteria.setName(form.getNameField().getText().trim());
		criteria.setAddress(form.getAddressField().getText().trim());
		criteria.setLocality(form.getLocaliteField().getText().trim());
		criteria.setDepartmentRegion(form.getRegionField().getText().trim());
		return criteria;
	}

	/**
	 * Validation de la saisie : une activité ou un nom, et une localité ou un département.
	 */
	@Override
	public void validateInput(JPanel panel) throws Exception {
		// Reads the criteria built by createCriteria, not the panel argument, so createCriteria
		// must run first. Example: a name and a département pass, while an activity alone fails.
		boolean whatOk = ApplicationUtils.isNonEmpty(criteria.getActivity()) || ApplicationUtils.isNonEmpty(criteria.getName());
		boolean whereOk = ApplicationUtils.isNonEmpty(criteria.getLocality()) || ApplicationUtils.isNonEmpty(criteria.getDepartmentRegion());
		if (!whatOk || !whereOk) {
			logger.debug("Les champs obligatoires ne sont pas remplis");
			throw new Exception(Messages.getString("class.pagesJaunesSeeker.mandatoryFields"));
		}
	}

	@Override
	public List<NameValuePair> getParams() {
		// A new builder is made on each call, and its result depends on criteria and on validating
		// at the moment of the call.
		return new SearchRequestBuilder().buildSearchParams(criteria, validating);
	}

}
