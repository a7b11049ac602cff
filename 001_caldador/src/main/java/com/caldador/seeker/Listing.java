/*
 * Holds one directory entry as scraped from the site, plus a selection flag, as plain mutable
 * fields that the seeker sets one by one. Its equals and hashCode decide which listings count as
 * duplicates. Only the fields switched on in the shared filter from FilterHolder take part: names
 * and addresses are compared without case and the other fields exactly. Both methods read the
 * filter at call time, so two listings can be equal under one filter setting and different under
 * another, and a listing's hash changes when the flags change.
 */
package com.caldador.seeker;

import com.caldador.export.FilterHolder;
import com.caldador.export.FilterState;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;

/**
 * Purpose of this class is to hold the data of a listing
 */
public class Listing {
    
    private String name;
    
    private String address;
    
    private String zipcode;
    
    private String city;
    
    private String phone;
    
    private String fax;
    
    private String web;
    
    private String mail;
    
    private String mobile;
    
    /**
     * Neither equals nor hashCode reads this flag, so selecting a listing never affects duplicate
     * detection.
     */
    private boolean selected = false;
    
    public String getMobile() {
        return mobile;
    }
    
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getAddress() {
        return address;
    }
    
    public void setAddress(String address) {
        this.address = address;
    }
    
    public String getZipcode() {
        return zipcode;
    }
    
    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }
    
    public String getCity() {
        return city;
    }
    
    public void setCity(String city) {
        this.city = city;
    }
    
    public String getPhone() {
        return phone;
    }
    
    public void setPhone(String phone) {
        this.phone = phone;
    }
    
    public String getFax() {
        return fax;
    }
    
    public void setFax(String fax) {
        this.fax = fax;
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public String getWeb() {
        return web;
    }
    
    public void setWeb(String web) {
        this.web = web;
    }
    
    public String getMail() {
        return mail;
    }
    
    public void setMail(String mail) {
        this.mail = mail;
    }
    
    @Override
    public int hashCode() {
        // Per-field hashes are summed, so field order does not matter. When every flag is off or
        // every enabled field is null, the code is 0.
        int code = 0;
        // only the fields enabled in the duplicate filter take part in the code
        if (name != null && FilterHolder.getFilter().isIncludeNames())
            code += name.toLowerCase().hashCode();
        if (address != null && FilterHolder.getFilter().isIncludeAddresses())
            code += address.toLowerCase().hashCode();
        if (phone != null && FilterHolder.getFilter().isIncludePhones())
            code += phone.hashCode();
        if (fax != null && FilterHolder.getFilter().isIncludeFaxes())
            code += fax.hashCode();
        if (web != null && FilterHolder.getFilter().isIncludeMails())
            code += web.hashCode();
        if (mobile != null && FilterHolder.getFilter().isIncludeMobiles())
            code += mobile.hashCode();
        return code;
    }
    
    @Override
    public boolean equals(Object obj) {
        // the same enabled fields as hashCode, each compared with its counterpart
        if (!(obj instanceof Listing))
            return false;
        Listing other = (Listing) obj;
        FilterState filter = FilterHolder.getFilter();
        // With only names enabled, "ACME" and "acme" are equal whatever their phones are. With
        // phones enabled too, "02 123" and "02123" make them differ. Each disabled flag turns its
        // clause true, so with every flag off any two listings are equal, which matches the hash
        // of 0 they then share.
        return (!filter.isIncludeNames() || Objects.equals(StringUtils.lowerCase(name), StringUtils.lowerCase(other.name)))
                && (!filter.isIncludeAddresses() || Objects.equals(StringUtils.lowerCase(address), StringUtils.lowerCase(other.address)))
                && (!filter.isIncludePhones() || Objects.equals(phone, other.phone))
                && (!filter.isIncludeFaxes() || Objects.equals(fax, other.fax))
                && (!filter.isIncludeMails() || Objects.equals(web, other.web))
                && (!filter.isIncludeMobiles() || Objects.equals(mobile, other.mobile));
    }
}
