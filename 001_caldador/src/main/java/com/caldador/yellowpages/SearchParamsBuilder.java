/*
 * Turns search criteria into an ordered list of name-value pairs, what first and then where,
 * logging each value at debug level. Values are added as given, without encoding.
 */
package com.caldador.yellowpages;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class SearchParamsBuilder {

	private final Logger logger = Logger.getLogger(SearchParamsBuilder.class);
	
	public List<NameValuePair> buildParams(SearchCriteria criteria){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		logger.debug("paramètres what = > " + criteria.getWhat());
		params.add(new BasicNameValuePair(
				"what",
				criteria.getWhat()));
		logger.debug("paramètres where = > " +  criteria.getWhere());
		params.add(new BasicNameValuePair(
				"where",
				criteria.getWhere()));
		
		return params;
	}
	
}
