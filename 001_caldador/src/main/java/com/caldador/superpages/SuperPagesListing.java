/*
 * Holds one business record scraped from Super Pages, with each field left null when its page
 * element is missing. Equality and hashing are not fixed. They follow whichever fields the shared
 * FilterHolder filter currently marks as duplicate criteria, so records that agree on just those
 * fields count as duplicates. Names and addresses are compared without regard to case; phone, fax
 * and mail are compared exactly as stored.
 */
package com.caldador.superpages;

import com.caldador.export.FilterHolder;
import com.caldador.export.FilterState;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;

public class SuperPagesListing {

  private String name;

  private String activity;

  private String address;

  private String extra;

  private String province;

  private String zip;

  private String phone;

  private String mail;

  private String fax ;

  private String website;

  public String getExtra() {
    return extra;
  }

  public void setFax(String fax) {
    this.fax = fax;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getActivity() {
    return activity;
  }

  public void setActivity(String activity) {
    this.activity = activity;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getProvince() {
    return province;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }

  public String getZip() {
    return zip;
  }

  public void setZip(String zip) {
    this.zip = zip;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getMail() {
    return mail;
  }

  public void setMail(String mail) {
    this.mail = mail;
  }

  public String getFax() {
    return fax;
  }

  public String getWebsite() {
    return website;
  }

  public void setWebsite(String website) {
    this.website = website;
  }

  public void setProvince(String province) {
    this.province = province;
  }

  /**
   * Sums the hashes of the fields selected as duplicate criteria.
   */
  @Override
  public int hashCode() {
    // Only fields that equals also compares are added, so equal listings always get equal sums.
    // The filter must not change while listings sit in a hash-based collection, or their buckets
    // no longer match. Null fields add nothing, and the int sum may wrap around.
    int hash = 0;
    if (name != null && FilterHolder.getFilter().isIncludeNames()) {
      hash += name.toLowerCase().hashCode();
    }
    if (address != null && FilterHolder.getFilter().isIncludeAddresses()) {
      hash += address.toLowerCase().hashCode();
    }
    if (phone != null && FilterHolder.getFilter().isIncludePhones()) {
      hash += phone.hashCode();
    }
    if (fax != null && FilterHolder.getFilter().isIncludeFaxes()) {
      hash += fax.hashCode();
    }
    if (mail != null && FilterHolder.getFilter().isIncludeMails()) {
      hash += mail.hashCode();
    }
    return hash;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof SuperPagesListing)) {
      return false;
    }
    SuperPagesListing other = (SuperPagesListing) o;
    FilterState filter = FilterHolder.getFilter();
    // Each unselected criterion passes automatically. With only names and phones selected, "ACME"
    // and "acme" with the same phone are equal even when their addresses differ, and two nulls
    // count as a match.
    return (!filter.isIncludeNames() || Objects.equals(StringUtils.lowerCase(name), StringUtils.lowerCase(other.name)))
        && (!filter.isIncludeAddresses() || Objects.equals(StringUtils.lowerCase(address), StringUtils.lowerCase(other.address)))
        && (!filter.isIncludePhones() || Objects.equals(phone, other.phone))
        && (!filter.isIncludeFaxes() || Objects.equals(fax, other.fax))
        && (!filter.isIncludeMails() || Objects.equals(mail, other.mail));
  }
}
