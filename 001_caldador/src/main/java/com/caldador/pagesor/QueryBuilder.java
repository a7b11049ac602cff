/*
 * Turns a SearchCriteria into request parameters: a fixed type of DOUBLE, followed by the what and
 * where text. No other criteria field is sent.
 */
package com.caldador.pagesor;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QueryBuilder {

	public List<NameValuePair> buildParams(SearchCriteria criteria) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "DOUBLE"));
		params.add(new BasicNameValuePair("what", criteria.getWhat()));
		params.add(new BasicNameValuePair("where", criteria.getWhere()));
		return params;
	}
}
