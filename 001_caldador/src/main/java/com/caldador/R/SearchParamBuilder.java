package com.caldador.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

/**
 * Construction des paramètres d'une recherche
 * 
 */
public class SearchParamBuilder {
	
	private final Logger logger = Logger.getLogger(SearchParamBuilder.class);

	/**
	 * Construction de la liste des paramètres au format url à partir des critères de recherche
	 * @param criteria - qui, quoi, où
	 * @return Liste de NameValuePairs pour l'encodage
	 */
	public List<NameValuePair> buildParams(final SearchCriteria criteria){
		// Fixed form fields go first, then the criteria: city as qCityb, name as qLastnameb and
		// activity as qNace. The code fields qCatCode, qNaceCode and qProvince_code are always
		// sent empty. Criteria values are passed exactly as typed in the form, without trimming.
		logger.debug("Construction des param\u00e8tres");
		List<NameValuePair> result = new ArrayList<NameValuePair>();
		result.add(new BasicNameValuePair("SubmitBIZ", "SubmitBIZ")); //$NON-NLS-1$ //$NON-NLS-2$
		logger.debug("param\u00e8tres SubmitBIZ = > SubmitBIZ");
		result.add(new BasicNameValuePair("btnSubmit", "Go")); //$NON-NLS-1$ //$NON-NLS-2$
		logger.debug("param\u00e8tres btnSubmit = > Go");
		result.add(new BasicNameValuePair("inphCoordType", "EPSG")); //$NON-NLS-1$ //$NON-NLS-2$
		logger.debug("param\u00e8tres btnSubmit = > Go");
		result.add(new BasicNameValuePair("qCatCode", "")); //$NON-NLS-1$ //$NON-NLS-2$
		logger.debug("param\u00e8tres qCatCode = >");
		result.add(new BasicNameValuePair("qCityb", criteria.getCity())); //$NON-NLS-1$
		logger.debug("param\u00e8tres qCityb = > " + criteria.getCity());
		result.add(new BasicNameValuePair("qLastnameb", criteria.getName())); //$NON-NLS-1$ //$NON-NLS-2$
		logger.debug("param\u00e8tres qLastnameb = > " + criteria.getName());
		result.add(new BasicNameValuePair("qNace", criteria.getActivity())); //$NON-NLS-1$ //$NON-NLS-2$
		logger.debug("param\u00e8tres qNace = > " + criteria.getActivity());
		result.add(new BasicNameValuePair("qNaceCode", "")); //$NON-NLS-1$ //$NON-NLS-2$
		logger.debug("param\u00e8tres qNaceCode = > ");
		result.add(new BasicNameValuePair("qProvince_code", "")); //$NON-NLS-1$ //$NON-NLS-2$
		logger.debug("param\u00e8tres qProvince_code = >");
		
		return result;
	}
	
	
}
