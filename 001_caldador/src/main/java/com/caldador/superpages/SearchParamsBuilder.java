/*
 * Turns a search form into the ordered list of name/value pairs sent as the Super Pages query. It
 * uses the same fixed flags and field keys as SuperPagesSeeker.buildUrl, except that no keyword
 * (C) pair is added, and every pair is logged at debug level.
 */
package com.caldador.superpages;

import com.caldador.update.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class SearchParamsBuilder {

  private final Logger logger = Logger.getLogger(SearchParamsBuilder.class);

  public List<NameValuePair> buildParams(
      SuperPagesFormData form) {
    List<NameValuePair> params = new ArrayList<NameValuePair>();

    logger.debug("paramètres CB = > ");
    params.add(new BasicNameValuePair("CB", ""));
    logger.debug("paramètres CS = > L ");
    params.add(new BasicNameValuePair("CS", "L"));
    logger.debug("paramètres E = > " + form.getAddress());
    params.add(new BasicNameValuePair("E", form.getAddress()));
    logger.debug("paramètres L = > " + form.getLocation());
    params.add(new BasicNameValuePair("L", form.getLocation()));
    logger.debug("paramètres MCBP = > true ");
    params.add(new BasicNameValuePair("MCBP", "true"));
    logger.debug("paramètres N = > " + form.getName());
    params.add(new BasicNameValuePair("N", form.getName()));
    logger.debug("paramètres STYPE = > AD ");
    params.add(new BasicNameValuePair("STYPE", "AD"));
    logger.debug("paramètres search = > Find It ");
    params.add(new BasicNameValuePair("search", "Find It"));
    // The radius pairs appear only when a radius was chosen. R is fixed to D, and RR carries the
    // value, e.g. radius "10" adds R=D and RR=10.
    if (ApplicationUtils.isNonEmpty(form.getRadius())) {
      logger.debug("paramètres R = > D ");
      params.add(new BasicNameValuePair("R", "D"));
      logger.debug("paramètres RR = > " + form.getRadius());
      params.add(new BasicNameValuePair("RR", form.getRadius()));
    }

    return params;

  }

}
