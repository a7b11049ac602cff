/*
 * Turns a SearchCriteria into two HTTP name-value pairs, search_terms then geo_location_terms,
 * logging each value at debug level.
 */
package com.caldador.search;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

/**
 * Building des params de la requête de recherche.
 */
public class SearchParamsBuilder {

	private final Logger logger = Logger.getLogger(SearchParamsBuilder.class);

	public List<NameValuePair> buildRequestParams(SearchCriteria search) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		logger.debug("paramètres search_terms = > " + search.getSearchTerms());
		// The values go in unencoded and may be null, but the criteria object itself must be
		// non-null.
		nvps.add(new BasicNameValuePair("search_terms", search.getSearchTerms()));

		logger.debug("paramètres geo_location_terms = > " + search.getGeoLocation());
		nvps.add(new BasicNameValuePair("geo_location_terms",
				search.getGeoLocation()));
		return nvps;
	}

}
