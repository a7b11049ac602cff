package com.caldador.pagesblanches;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

/**
 * Construireur de parametres
 */
public class ParamsBuilder {

    // logger
    private final Logger logger = Logger.getLogger(ParamsBuilder.class);

    /**
     * Créé les paramètres de la requête à envoyer à pages jaunes
     * 
     * @param input Entrée de l'utilisateur
     * @return Les paramètres à envoyer
     */
    public List<NameValuePair> buildParameters(SearchCriteria input) {

        // Parameters are added in a fixed order. Only the place id is replaced by an empty string
        // when null; the other values are passed as they come from the criteria.
        logger.debug("Construction des paramètres");

        // paramètres pour la premiere requete
        List<NameValuePair> params;
        params = new ArrayList<NameValuePair>();

        // Id commune

        params.add(new BasicNameValuePair("listeIdLieux", (input.getSelectedLieuId() == null ? "" : input.getSelectedLieuId())));

        // Nom
        params.add(new BasicNameValuePair("nom", input.getLastName()));
        // Logs user input at debug level.
        logger.debug("nom = " + input.getLastName());

        // Prénom
        params.add(new BasicNameValuePair("prenom", input.getFirstName()));
        logger.debug("prenom = " + input.getFirstName());

        // levée d'ambiguité
        params.add(new BasicNameValuePair("leveeAmbiguite", ""));

        // Rue
        params.add(new BasicNameValuePair("adresse", input.getAddress()));
        logger.debug("adresse = " + input.getAddress());

        // localité
        params.add(new BasicNameValuePair("localite", input.getLocality()));
        logger.debug("localite = " + input.getLocality());

        // Département
        params.add(new BasicNameValuePair("departementRegion", input.getDepartment()));
        logger.debug("departementRegion = " + input.getDepartment());

        return params;
    }

}
