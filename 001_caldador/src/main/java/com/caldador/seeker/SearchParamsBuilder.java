/*
 * Turns search criteria into three request parameters: type fixed to ALL, then where and who taken
 * as they are, null values included.
 */
package com.caldador.seeker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchParamsBuilder {
    
    public List<NameValuePair> buildQueryParams(SearchCriteria searchCriteria) {
        List<NameValuePair> formparams = new ArrayList<NameValuePair>();
        formparams.add(new BasicNameValuePair("type", "ALL"));
        formparams.add(new BasicNameValuePair("where", searchCriteria.getWhere()));
        formparams.add(new BasicNameValuePair("who", searchCriteria.getWho()));
        return formparams;
    }
}
