/*
 * Turns the search criteria into a parameter list holding what, then where.
 * YellowBookSeeker.getParams calls it.
 */
package com.caldador.yellowbook;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

/**
 * Construction de la liste des params GET/POST
 */
public class QueryParamsBuilder {
	private final Logger log = Logger.getLogger(QueryParamsBuilder.class);

	/**
	 * Each value is logged at debug level and added as it stands, with no encoding and no null
	 * check here.
	 */
	public List<NameValuePair> buildQueryParams(SearchCriteria result) {
		List<NameValuePair> qparams = new ArrayList<NameValuePair>();
		log.debug("paramètres what = > " + result.getWhat());
		qparams.add(new BasicNameValuePair("what", result.getWhat()));
		log.debug("paramètres where = > " + result.getWhere());
		qparams.add(new BasicNameValuePair("where", result.getWhere()));
		return qparams;
	}

}
