/*
 * Mutable holder for one search's inputs, which the seeker reads and rewrites between requests. It
 * holds the names, street, locality, department and multi-commune entries. It also keeps the
 * choices parsed from an ambiguity page and the search URL picked from them. Setting the locality
 * looks it up in the locality choices, so those choices must be set first for selectedLieuId to
 * follow.
 */
package com.caldador.pagesblanches;

import java.util.Map;

/**
 * Données de recherche de Pages Blanches
 */
public class SearchCriteria {

    private String          firstName;
    private String          lastName;
    private String          address;

    private String          locality;

    private String          department;

    /**
     * Maps a cleaned choice label to its full link href, with spaces turned into "+". The seeker
     * fills it from an ambiguity list, and a non-null value means a choice must be made.
     */
    private Map<String, String> localiteChoices;

    private Map<String, String> departementChoices;

    /**
     * The URL chosen from the ambiguity choices. When it is null, the seeker falls back to its
     * default search URL.
     */
    private String selectedChoice = null;

    // recherche multicommunes
    public Object[] communeEntries = null;
    /**
     * The seeker also turns this on when a locality and department are given without a street.
     * This makes fetchResults skip ambiguity resolution for every street request.
     */
    public boolean multiCommune = false;

    // lieu Id
    private String selectedLieuId;
    /**
     * @return the communeEntries
     */
    public Object[] getCommuneEntries() {
        return communeEntries;
    }

    /**
     * @param communeEntries the communeEntries to set
     */
    public void setCommuneEntries(Object[] communeEntries) {
        this.communeEntries = communeEntries;
    }

    /**
     * @return the multiCommune
     */
    public boolean isMultiCommune() {
        return multiCommune;
    }

    /**
     * @param multiCommune the multiCommune to set
     */
    public void setMultiCommune(boolean multiCommune) {
        this.multiCommune = multiCommune;
    }

    /**
     * @return the selectedChoice
     */
    public String getSelectedChoice() {
        return selectedChoice;
    }

    /**
     * @param selectedChoice the selectedChoice to set
     */
    public void setSelectedChoice(String selectedChoice) {
        this.selectedChoice = selectedChoice;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;

        // Only a non-null locality with choices present updates selectedLieuId, and a locality
        // missing from the map sets it to null. With no choices, the previous id is kept. Example:
        // with choices {"X" -> href}, setLocality("X") stores href, which ParamsBuilder sends as
        // listeIdLieux.
        if (locality != null && localiteChoices != null) {
            selectedLieuId = localiteChoices.get(locality);
        }
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public Map<String, String> getLocaliteChoices() {
        return localiteChoices;
    }

    public void setLocaliteChoices(Map<String, String> localiteChoices) {
        this.localiteChoices = localiteChoices;
    }

    public Map<String, String> getDepartementChoices() {
        return departementChoices;
    }

    public void setDepartementChoices(Map<String, String> departementChoices) {
        this.departementChoices = departementChoices;
    }

    /**
     * @return the selectedLieuId
     */
    public String getSelectedLieuId() {
        return selectedLieuId;
    }

    /**
     * @param selectedLieuId the selectedLieuId to set
     */
    public void setSelectedLieuId(String selectedLieuId) {
        this.selectedLieuId = selectedLieuId;
    }



}
