package com.caldador.pagesblanches;

import com.caldador.export.FilterHolder;

import java.util.Arrays;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

/**
 * Valeur de sortie de ligne
 * 
 */
public class Contact {
    private String   name;
    private String   address;
    private String[] phones;
    private String[] faxes;
    private String   mail;
    private String   zipCode;
    private String   city;

    /**
     * Zip code and city are set only when the address text splits around a postal code.
     */
    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * @param address the address to set
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return the phones
     */
    public String[] getPhones() {
        return phones;
    }

    /**
     * @param phones the phones to set
     */
    public void setPhones(String[] phones) {
        this.phones = phones;
    }

    /**
     * Getter fax
     * 
     * @return les fax
     */
    public String[] getFaxes() {
        return faxes;
    }

    /**
     * Setter des fax
     * 
     * @param fax les fax
     */
    public void setFaxes(String[] fax) {
        this.faxes = fax;
    }

    /**
     * Compares the fields hashCode counts, under the same filter and with the same case rules.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Contact)) {
            return false;
        }
        Contact other = (Contact) obj;
        return (!FilterHolder.getFilter().isIncludeNames() || Objects.equals(StringUtils.lowerCase(name), StringUtils.lowerCase(other.name)))
                && (!FilterHolder.getFilter().isIncludeAddresses() || Objects.equals(StringUtils.lowerCase(address), StringUtils.lowerCase(other.address)))
                && (!FilterHolder.getFilter().isIncludePhones() || Arrays.equals(phones, other.phones))
                && (!FilterHolder.getFilter().isIncludeFaxes() || Arrays.equals(faxes, other.faxes))
                && (!FilterHolder.getFilter().isIncludeMails() || Objects.equals(mail, other.mail));
    }

    /**
     * Only fields enabled in the global filter at call time count, so the hash changes if the
     * filter changes. Name and address are lowercased: with only the name filtered, "Dupont" and
     * "DUPONT" both hash as "dupont".hashCode(). Values are summed, so the order of phones does
     * not change the hash.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        if (name != null && FilterHolder.getFilter().isIncludeNames()) {
            hash = hash + name.toLowerCase().hashCode();
        }
        if (address != null && FilterHolder.getFilter().isIncludeAddresses()) {
            hash = hash + address.toLowerCase().hashCode();
        }
        if (phones != null && FilterHolder.getFilter().isIncludePhones()) {
            for (int i = 0; i < phones.length; i++) {
                hash = hash + phones[i].hashCode();
            }
        }
        if (faxes != null && FilterHolder.getFilter().isIncludeFaxes()) {
            for (int i = 0; i < faxes.length; i++) {
                hash = hash + faxes[i].hashCode();
            }
        }
        if (mail != null && FilterHolder.getFilter().isIncludeMails()) {
            hash = hash + mail.hashCode();
        }
        return hash;
    }

    /**
     * Getter de mail
     */
    public String getMail() {
        return mail;
    }

    /**
     * Setter de mail
     * 
     * @param mail le mail à modifier
     */
    public void setMail(String mail) {
        this.mail = mail;
    }

    @Override
    public String toString() {
        return "Nom => " + name + " |  Adresse => " + address;
    }
}
