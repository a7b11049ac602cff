package com.caldador.pagesblanches;

import com.caldador.i18n.Messages;
import com.caldador.pagesblanches.ui.LocaliteChooseDialog;
import com.caldador.pagesblanches.ui.PagesBlanchesForm;
import com.caldador.plugin.CountingSeeker;
import com.caldador.run.Launcher;
import com.caldador.update.ApplicationUtils;
import com.caldador.update.DomUtils;
import com.caldador.update.ServerUrls;
import com.caldador.webservice.CampaignServiceClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Algorithme de scraping de pages blanches
 * 
 */
public class PagesBlanchesSeeker extends CountingSeeker<SearchCriteria, Contact> {

    // url de validation
    private final String VALIDATION_URL = "http://www.pagesjaunes.fr/pagesblanches/validation/RecherchePagesBlanchesAvancee.do?portail=PJ";

    // url de recherche
    private final String SEARCH_URL     = "http://www.pagesjaunes.fr/pagesblanches/RecherchePagesBlanchesAvancee.do?portail=PJ";

    public int          resultCount2    = 0;

    /**
     * Construction du seeker
     * 
     * @param panel le panel de présentation
     * 
     * @throws Exception si le panel ne convient pas au Seeker
     */
    public PagesBlanchesSeeker(JPanel panel) throws Exception {
        super(panel);
    }

    /**
     * There are three modes: the commune list from the form, a locality and department without a
     * street expanded into one search per street, and a single search. Exceptions are handled here
     * and not rethrown. The finally block always clears criteria, so each run needs new criteria.
     */
    @Override
    public void runSearch() {

        try {
            // teste s'il s'agit d'une recherche multicommunes ou non
            if (criteria.multiCommune) {
                logger.debug("=================Extraction multicommunes===================");
                String department = null;
                // A malformed entry (not a String, or without '#') throws, and the catch below
                // ends the whole run.
                for (int i = 0; i < criteria.getCommuneEntries().length; i++) {
                    // département déduit du code postal de la commune
                    // Example: " Saint-Malo # 35400" gives zip "35400" and department "35", so
                    // communes of several départements are each searched in their own.
                    department = ((String) criteria.getCommuneEntries()[i]).split("#")[1].trim();
                    department = department.substring(0, 2);
                    // Arrêt
                    if (cancelled) {
                        break;
                    }

                    String[] input = ((String) criteria.getCommuneEntries()[i]).split("#");

                    // "Saint-Malo" is sent as "Saint Malo".
                    String cityName = input[0].trim().replace("-", " ");
                    String zip = input[1].trim();
                    logger.debug("=================Communes " + cityName + "===================");
                    logger.debug("=================Cp " + zip + "===================");

                    // One client per commune.
                    CampaignServiceClient client = new CampaignServiceClient();
                    // listStreets
                    for (String rue : client.listStreets(ApplicationUtils.getIdClient(), ApplicationUtils.getApplicationId(), cityName, zip)) {

                        if (cancelled) {
                            break;
                        }
                        logger.debug("=================Rue " + rue.trim() + "===================");
                        // Criteria is changed in place before each fetch; the request parameters
                        // are rebuilt from it on every fetch.
                        criteria.setAddress(rue.trim());
                        criteria.setLocality(cityName);
                        criteria.setDepartment(department.trim());
                        // extract results
                        this.fetchResults();
                    }
                }

                // Résultat
                showResultStatus();
                // The single-commune branches are skipped, but the finally block still runs.
                return;
            }

            // recherche monocommune mais avec Input pas rempli!
            if (!StringUtils.isEmpty(criteria.getLocality()) && !StringUtils.isEmpty(criteria.getDepartment())
                    && StringUtils.isEmpty(criteria.getAddress())) {
                // Marks the run as multi-commune so fetchResults skips ambiguity resolution for
                // every street. The department field is passed where listStreets takes a zip.
                criteria.setMultiCommune(true);
                CampaignServiceClient client = new CampaignServiceClient();
                // listStreets
                for (String rue : client.listStreets(ApplicationUtils.getIdClient(), ApplicationUtils.getApplicationId(), criteria.getLocality(), criteria.getDepartment())) {
                    if (cancelled) {
                        break;
                    }
                    logger.debug("=================Rue " + rue.trim() + "===================");
                    criteria.setAddress(rue.trim());
                    criteria.setLocality(criteria.getLocality());
                    criteria.setDepartment(criteria.getDepartment());
                    // extract results
                    this.fetchResults();
                }
            } else {
                // recherche monocommune
                fetchResults();

            }

            // Résultat
            showResultStatus();

        } catch (Exception e) {
            ServerUrls.handleException(logger, e);
        } finally {
            criteria = null;
        }
    }

    /**
     * Lance la recherche et extrait les résultats de toutes les pages
     */
    public void fetchResults() throws Exception {
        // url de recherche à construire
        String searchUrl = null;
        Document page;

        // recherche d'ambiguité
        page = fetch(VALIDATION_URL);

        // levée d'ambiguité si nécessaire
        if (!criteria.isMultiCommune()) {
            searchUrl = this.resolveAmbiguity(page);
        }

        // execution de la recherche
        if (searchUrl != null) {
            // A URL chosen in the ambiguity dialog replaces SEARCH_URL.
            page = fetch(searchUrl);
        } else {
            page = fetch(SEARCH_URL);
        }

        if (cancelled) {
            return;
        }

        // extraction des résultats
        this.extractResults(page);

        // extraction de la jauge si elle existe
        String nextPageUrl = findNextPageLink(page);

        // boucle des pages suivantes
        while (nextPageUrl != null && !cancelled) {
            // Next-page links are relative, so the site host is prefixed.
            page = fetchSimple("http://www.pagesjaunes.fr" + nextPageUrl);

            // extraction des résultats
            extractResults(page);

            nextPageUrl = findNextPageLink(page);
        }
    }

    /**
     * Recherche le lien de la page suivante dans les éléments de jauge de
     * navigation
     * 
     * @param d Document dans lequel chercher
     * @return Le lien brut vers la 'page suivante' ou null si aucun lien n'a ete
     *         trouve
     */
    private String findNextPageLink(Document d) throws Exception {
        // recherche du div 'N1_jaugeComposant'
        Element jauge = DomUtils.findElementByClass(d, "div", "N1_jaugeComposant");

        // pas de jauge de navigation
        if (jauge == null) {
            return null;
        }

        NodeList list = jauge.getElementsByTagName("ul");
        // recherche des li de la jauge
        if (list != null && list.getLength() > 0) {

            list = ((Element) list.item(0)).getElementsByTagName("li");
            // parcours des noeuds de jauge
            for (int i = 0; i < list.getLength(); i++) {
                Element item = (Element) list.item(i);
                NodeList lienLst = item.getElementsByTagName("a");
                // parcours des liens de ce noeud
                if (lienLst != null && lienLst.getLength() > 0) {
                    Element lien = (Element) lienLst.item(0);

                    // recherche du texte du lien
                    String txtLien = DomUtils.getFirstNonEmptyText(lien);

                    // si le lien correspond au 'suivant'
                    if (txtLien != null && txtLien.equals("SUIV")) {
                        return lien.getAttribute("href");
                    }
                }
            }
        }

        return null;
    }

    /**
     * Recherche d'ambiguité sur la localité en entrée et sélection de l'url de
     * recherche pour la localité choisie
     * 
     * @param doc Page où l'on recherche une demande d'ambiguité
     * @return L'URL de recherche ou null
     */
    private String resolveAmbiguity(Document doc) throws Exception {
        // condition d'arrêt
        if (cancelled) {
            return null;
        }

        handleLocalityAmbiguity(doc, criteria);

        // si il existe une ambiguité de type localité ou département
        if (criteria.getLocaliteChoices() != null || criteria.getDepartementChoices() != null) {
            // ouverture de la boite de dialogue de choix de localité
            // et envoi du message à l'EDT

            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    // arret de la barre de statut
                    Launcher.getMainFrame().getProgressPanel().stop();
                    // affiche la boite de dialogue
                    new LocaliteChooseDialog(criteria, PagesBlanchesSeeker.this);
                }
            });

            // retourne l'url associée à la localité choisie
            return criteria.getSelectedChoice();
        }

        return null;
    }

    /**
     * Extraction des résultats
     * 
     * @param page La page de résultats
     * 
     * @throws Exception en cas d'erreur dans l'analyse du DOM
     */
    private void extractResults(Document page) throws Exception {

        logger.debug("==================================================");
        logger.debug("++++++++++extraction des résultats++++++++++++++++");
        logger.debug("==================================================");
        logger.debug("Extract Data for Dept :" + criteria.getDepartment());

        // recherche de l'élement de résultats
        List<Node> ols = DomUtils.findNodesByClass(page, "ol", "lr");
        if (resultCount2 == 0 && ols == null || ols.size() == 0) {
            // aucun résultat
        } else {

            for (int j = 0; j < ols.size() && !cancelled; j++) {
                NodeList list = ((Element) ols.get(j)).getElementsByTagName("li");
                // parcours de chaque contact
                for (int i = 0; i < list.getLength(); i++) {
                    // préparation de l'extraction de chaque noeud
                    Node node = list.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        extractEntry((Element) node);
                        // Vérification de l'arrêt
                        if (cancelled) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Extraction d'un contact (bpLine)
     * 
     * @param elm L'élement à parser
     */
    private void extractEntry(Element elm) throws Exception {
        // nom du contact
        Element nameNode = DomUtils.findElementByClassContains(elm, "div", "bpF");

        // div contenant l'adresse et les numéros de téléphone
        Element infoDiv = DomUtils.findElementByClass(elm, "div", "bpInscList sc");

        Contact contact = null;
        boolean keepContact = false;

        if (nameNode != null) {
            // extraction du nom
            keepContact = true;
            contact = new Contact();
            extractName(nameNode, contact);
        }

        // informations de contact
        if (infoDiv != null) {
            keepContact = true;
            if (contact == null) {
                contact = new Contact();
            }

            // recherche des numéros de téléphones
            extractContactInfo(infoDiv, contact);

            // si on a pas trouve le nom c'est qu'il est dans une div 'bpG'
            if (nameNode == null) {
                Element tmp = DomUtils.findElementByClass(elm, "div", "bpG");
                if (tmp != null) {
                    extractName(tmp, contact);
                }
            }
        }

        // si un nom ou des informations ont été trouvés
        if (keepContact) {
            // ajout d'un contact à la liste de résultats
            addResult(contact);
        }
    }

    /**
     * Extrait les informations de contact d'un contact
     * 
     * @param elm L'élement à analyser
     * @param contact Le contact à remplir
     * 
     * @throws Exception en cas d'erreur lors du parsing du DOM
     */
    private void extractContactInfo(Element elm, Contact contact) throws Exception {

        // recherche de l'adresse et du mail
        Element addressInfo = DomUtils.findElementByClass(elm, "p", "bpInscAdrLib");
        if (addressInfo == null) {
            addressInfo = DomUtils.findElementByClass(elm, "p", "bpInscAdr");
        }
        if (addressInfo != null) {
            // extraction de l'adresse
            String address = DomUtils.getFirstText(addressInfo);
            if (address != null) {
                // Splits around a five-digit postal code. Example: "12 rue X 75001 Paris" gives
                // address "12 rue X " and city " Paris". Text with no code or with several codes
                // does not give two parts.
                String[] addressParts = address.split("[0-9]{5}");
                if (addressParts.length == 2) {
                    contact.setAddress(addressParts[0]);
                    String city = addressParts[1];
                    if (city != null) {
                        city = city.replace("Mail : ", "");
                    }
                    contact.setCity(city);
                    // The zip is set only when the code is a separate space-delimited token.
                    String[] tabs = address.split(" ");
                    for (int i = 0; i < tabs.length; i++) {
                        String elem = tabs[i];
                        if (Pattern.matches("[0-9]{5}", elem)) {
                            contact.setZipCode(elem);
                            break;
                        }
                    }
                } else {
                    contact.setAddress(address);
                }
                logger.debug("Adresse => " + address);
            }

            // Mail
            NodeList mailList = addressInfo.getElementsByTagName("lien");
            if (mailList != null && mailList.getLength() > 0) {
                String mail = DomUtils.getFirstText((Element) mailList.item(0));
                contact.setMail(mail);
                logger.debug("Mail => " + mail);
            }
            // Le cas où le mail est réellement mis en lien
            else {
                NodeList anchorList = addressInfo.getElementsByTagName("a");
                if (anchorList != null && anchorList.getLength() > 0) {
                    String mailTmp = DomUtils.getFirstText(anchorList.item(0));
                    if (mailTmp != null && mailTmp.contains("@")) {
                        contact.setMail(mailTmp);
                        logger.debug("Mail => " + mailTmp);
                    }
                }
            }
        }

        // Numéros de téléphone
        List<Node> nbList = DomUtils.findNodesByClass(elm, "div", "bpInscTel");
        // Within one bpInscTel div, a bpInscPfx element switches the following text nodes to fax
        // when its text contains "fax" and back to phone otherwise. Dots are removed:
        // "01.23.45.67.89" becomes "0123456789". Each div with numbers replaces the arrays set by
        // an earlier div.
        for (Node node : nbList) {
            // noeud contenant les numéros
            Element numNode = (Element) node;

            List<String> phonesArrayList = new ArrayList<String>();
            List<String> faxsArrayList = new ArrayList<String>();

            NodeList nodes = numNode.getChildNodes();

            boolean isFax = false;
            for (int j = 0; j < nodes.getLength(); j++) {

                if (nodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
                    String objFax = ((Element) nodes.item(j)).getAttribute("class");
                    if (objFax != null && objFax.equals("bpInscPfx")) {
                        objFax = DomUtils.cleanText(DomUtils.getFirstNonEmptyText(nodes.item(j)));
                        if (objFax != null && objFax.contains("fax")) {
                            isFax = true;
                        } else {
                            isFax = false;
                        }
                    }
                }

                // téléphone ou son préfixe?
                if (nodes.item(j).getNodeType() == Node.TEXT_NODE) {
                    String txt = DomUtils.cleanText(nodes.item(j).getNodeValue());
                    if (txt.trim().isEmpty() == false) {

                        if (isFax) {
                            logger.debug("Fax => " + txt);
                            faxsArrayList.add(txt.trim().replaceAll("\\.", ""));
                        } else {
                            logger.debug("Téléphone => " + txt);
                            phonesArrayList.add(txt.trim().replaceAll("\\.", ""));
                        }// Tél
                    }
                }
            }

            // transformation en tableau
            if (phonesArrayList.size() > 0) {
                contact.setPhones(phonesArrayList.toArray(new String[] {}));
            }
            if (faxsArrayList.size() > 0) {
                contact.setFaxes(faxsArrayList.toArray(new String[] {}));
            }
        }

    }

    /**
     * Extrait le nom d'un contact
     * 
     * @param elm L'élement à analyser
     * @param contact Le contact à remplir
     * 
     * @throws Exception en cas d'erreur lors du parsing de données
     */
    private void extractName(Element elm, Contact contact) throws Exception {

        // nom du contact
        if (elm.getElementsByTagName("h3").getLength() > 0
                && ((Element) elm.getElementsByTagName("h3").item(0)).getElementsByTagName("strong").getLength() > 0) {
            // Reads the first text node of the first strong inside the first h3.
            String txt = DomUtils.getText((((Element) elm.getElementsByTagName("h3").item(0)).getElementsByTagName("strong").item(0)).getChildNodes().item(0));
            logger.debug("nom => " + txt);
            contact.setName(txt);
        }

    }

    @Override
    public SearchCriteria createCriteria() {
        logger.debug("Construction du VO Pages blanches");
        PagesBlanchesForm form = (PagesBlanchesForm) panel;
        // instanciation de l'objet
        SearchCriteria searchCriteria = new SearchCriteria();
        // remplissage
        searchCriteria.setFirstName(form.getPrenomField().getText().trim());
        searchCriteria.setLastName(form.getNomField().getText().trim());
        searchCriteria.setAddress(form.getAddressField().getText().trim());
        // No locality choices exist yet on new criteria, so selectedLieuId stays null here.
        searchCriteria.setLocality(form.getLocaliteField().getText().trim());
        searchCriteria.setDepartment(form.getDepartementField().getText().trim());

        /** Recherche multiC */
        searchCriteria.setMultiCommune(form.getCommunesCheckBox().isSelected());
        // Entries come from the form even when the checkbox is unchecked; runSearch reads them
        // only in multi-commune mode.
        searchCriteria.setCommuneEntries(form.getSelectedItems());

        return searchCriteria;
    }

    /**
     * Recherche d'ambiguité sur la localité ou le département dans la page
     * 
     * @param doc Page à analyser
     * @param input Critères à compléter avec les choix trouvés
     */
    private void handleLocalityAmbiguity(Document doc, SearchCriteria input) throws Exception {
        logger.debug("Recherche ambiguité Localite - Département");
        Element localiteDiv = DomUtils.findElementByClass(doc, "div", "contenu_localite");
        if (localiteDiv != null) {
            // Only ul.liste_longue lists inside div.contenu_localite count. Each list replaces the
            // earlier choice map of the same type.
            for (Node node : DomUtils.findNodesByClass(localiteDiv, "ul", "liste_longue")) {
                readChoices(node, input);
            }
        }
    }

    /**
     * Lit les choix proposés dans une liste d'ambiguité
     * 
     * @param node La liste des liens de choix
     * @param input Critères à compléter avec les choix trouvés
     */
    private void readChoices(Node node, SearchCriteria input) throws UnsupportedEncodingException {
        Map<String, String> choices = new HashMap<String, String>();
        NodeList links = ((Element) node).getElementsByTagName("a");
        boolean departementFound = false;
        for (int i = 0; i < links.getLength(); i++) {
            String href = ((Element) links.item(i)).getAttribute("href");
            String[] params = href.split("&");
            if (params != null) {
                for (int j = 0; j < params.length; j++) {
                    if ((params[j].contains("departementRegion=") || params[j].contains("localite="))
                            && params[j].split("=").length > 1) {
                        // Key: the cleaned value of localite= or departementRegion=. Value: the
                        // full href with spaces turned into '+'. Example: "a.do?localite=Saint
                        // Denis&x=1" maps the cleaned "Saint Denis" to
                        // "a.do?localite=Saint+Denis&x=1". If a key appears twice, the later link
                        // wins.
                        choices.put(DomUtils.cleanText(params[j].split("=")[1]), href.replaceAll(" ", "+"));
                        logger.debug("Ambiguité trouvée => " + params[j].split("=")[1]);
                        if (params[j].contains("departementRegion=")) {
                            departementFound = true;
                        }
                    }
                }
            }
        }
        // A single link carrying departementRegion= files the whole map as department choices.
        if (departementFound) {
            logger.debug("Ambiguité de type Localité");
            input.setDepartementChoices(choices);
        } else {
            logger.debug("Ambiguité de type Localité");
            input.setLocaliteChoices(choices);
        }
    }

    /**
     * Validation de la saisie utilisateur
     */
    @Override
    public void validateInput(JPanel panel) throws Exception {
        logger.debug("Validation de la sasisie utilisateur");

        PagesBlanchesForm form = (PagesBlanchesForm) panel;
        final String nom = form.getNomField().getText().trim();
        final String rue = form.getAddressField().getText().trim();
        final String localite = form.getLocaliteField().getText().trim();
        final String departement = form.getDepartementField().getText().trim();

        // condition de validation
        boolean cond = (ApplicationUtils.isNonEmpty(nom) || (ApplicationUtils.isNonEmpty(rue) && ApplicationUtils.isNonEmpty(localite)) || (ApplicationUtils.isNonEmpty(localite) && ApplicationUtils.isNonEmpty(departement)) || criteria.isMultiCommune());

        // si tout n'est pas ok
        if (!cond) {
            logger.debug("Les champs obligatoires ne sont pas remplis");
            // exception
            throw new Exception(Messages.getString("class.pagesBlanchesSeeker.nameFieldMandatory"));
        }
    }

    @Override
    public List<NameValuePair> getParams() {
        // Rebuilt on every call, so the per-street changes made in runSearch reach each request.
        return new ParamsBuilder().buildParameters(criteria);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }
}
