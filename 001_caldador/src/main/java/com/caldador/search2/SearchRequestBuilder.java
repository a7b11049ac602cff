/*
 * Turns PagesJaunesCriteria into the ordered list of name/value pairs for a search request. Fixed
 * flags are added with constant values, and the criteria fields are copied as they are. Each
 * selected rubrique becomes its own repeated "rubriquesChoisiesAmbiguite" pair. The initialCall
 * flag adds two more pairs at the end.
 */
package com.caldador.search2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class SearchRequestBuilder {
	
	private final Logger logger = Logger.getLogger(SearchRequestBuilder.class);
	
	public List<NameValuePair> buildSearchParams(PagesJaunesCriteria criteria, boolean initialCall){
		logger.debug("Construction des paramètres");
		
		final List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			
		postParameters.add(new BasicNameValuePair("codeActivite",""));
		// A null place id is sent as an empty value; the other criteria values are passed
		// unchanged.
		postParameters.add(new BasicNameValuePair("idLieu",criteria.getLieuId() == null ? "" : criteria.getLieuId()));
		postParameters.add(new BasicNameValuePair("ouAmbiguChoisi",""));
		
		postParameters.add(new BasicNameValuePair("ambiguiteVoie","false"));
	
		postParameters.add(new BasicNameValuePair("choixMultiLoc","false"));
		
		postParameters.add(new BasicNameValuePair("pageAccueil","true"));
		
		postParameters.add(new BasicNameValuePair("flashInactif","true"));
		
		postParameters.add(new BasicNameValuePair("activite",criteria.getActivity()));
		
		logger.debug("activite = " + criteria.getActivity());
		
		// Null or empty rubriques add nothing; three rubriques add three pairs with the same name.
		if (criteria.getRubriques() != null && criteria.getRubriques().length >0){
			for (int i=0; i<criteria.getRubriques().length; i++){
				postParameters.add(new BasicNameValuePair("rubriquesChoisiesAmbiguite",criteria.getRubriques()[i]));
				
				logger.debug("rubriquesChoisiesAmbiguite = " + criteria.getRubriques()[i]); 
			}
		}
		
		
		postParameters.add(new BasicNameValuePair("nom",criteria.getName()));
		
		logger.debug("nom = " + criteria.getName());
		
		postParameters.add(new BasicNameValuePair("adresse",criteria.getAddress()));
		
		logger.debug("adresse = " + criteria.getAddress());
		
		postParameters.add(new BasicNameValuePair("localite",criteria.getLocality()));
		
		logger.debug("localite = " + criteria.getLocality());
		
		postParameters.add(new BasicNameValuePair("depreg",criteria.getDepartmentRegion()));
		
		logger.debug("depreg = " + criteria.getDepartmentRegion());
		
			
		// Only the initial call adds pj4valid and pjajax, both "true".
		if (initialCall){
			postParameters.add(new BasicNameValuePair("pj4valid","true"));
			logger.debug("pj4valid = true" );
			
			postParameters.add(new BasicNameValuePair("pjajax","true"));
			logger.debug("pjajax = true" );
			
		}
		
		return postParameters;
	}
}
