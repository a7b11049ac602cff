/*
 * Holds one search's form inputs and the answers to the site's ambiguity questions; the seeker
 * fills it and rewrites it during validation. equals and hashCode compare the place, locality and
 * ambiguity fields only when the global filter includes cities, and the rubrics and code only when
 * it includes names. The filter is read on every call, so criteria kept in a hash set or map must
 * not outlive a filter change, or their hash moves and lookups miss them.
 */
package com.caldador.search2;

import com.caldador.export.FilterHolder;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

/**
 * Equality and hash are computed from the filter that FilterHolder returns at call time. Two
 * criteria can therefore compare equal under one filter setting and differ under another.
 */
public class PagesJaunesCriteria {

    /**
     * departmentRegion first holds the whole ";" separated form value, then one entry at a time
     * while the seeker runs.
     */
    private String lieuId, activity, address, locality, departmentRegion;
    private String[] ambiguityChoices;
    /**
     * Rubrics chosen for an ambiguous activity. The seeker sets this to null before asking, so
     * null afterwards means no choice was made.
     */
    private String[] rubriques;
    private String code, name;
    /**
     * Label-to-data-value maps of the last ambiguity lists read; null when the site asked no such
     * question.
     */
    private Map<String, String> localityChoices, departmentChoices;

    public String getDepartmentRegion() {
        return departmentRegion;
    }

    public void setDepartmentRegion(String departmentRegion) {
        this.departmentRegion = departmentRegion;
    }

    public String getLieuId() {
        return lieuId;
    }

    public void setLieuId(String lieuId) {
        this.lieuId = lieuId;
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

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String[] getAmbiguityChoices() {
        return ambiguityChoices;
    }

    public void setAmbiguityChoices(String[] ambiguityChoices) {
        this.ambiguityChoices = ambiguityChoices;
    }

    public String[] getRubriques() {
        return rubriques;
    }

    public void setRubriques(String[] rubriques) {
        this.rubriques = rubriques;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Map<String, String> getLocalityChoices() {
        return localityChoices;
    }

    public void setLocalityChoices(Map<String, String> localityChoices) {
        this.localityChoices = localityChoices;
    }

    public Map<String, String> getDepartmentChoices() {
        return departmentChoices;
    }

    public void setDepartmentChoices(Map<String, String> departmentChoices) {
        this.departmentChoices = departmentChoices;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints lieuId, activity, locality and address, in that order, each after its label.
        return "Nom => " + lieuId + " | Activite => " + activity + " | Adresse => " + locality + " | Website => " + address;
    }

    /**
     * Compares the fields hashCode counts, under the same filter and with the same case rules.
     */
    @Override
    public boolean equals(Object o){
        if (!(o instanceof PagesJaunesCriteria)) {
            return false;
        }
        PagesJaunesCriteria other = (PagesJaunesCriteria) o;
        // StringUtils.lowerCase maps null to null, so two null lieuIds or localities compare
        // equal. Arrays.equals is order-sensitive, unlike the sum in hashCode, but the two stay
        // consistent because equal arrays give equal sums. With both filter options off, any two
        // criteria are equal.
        return (!FilterHolder.getFilter().isIncludeCities() || (Objects.equals(StringUtils.lowerCase(lieuId), StringUtils.lowerCase(other.lieuId))
                && Objects.equals(StringUtils.lowerCase(locality), StringUtils.lowerCase(other.locality)) && Arrays.equals(ambiguityChoices, other.ambiguityChoices)))
                && (!FilterHolder.getFilter().isIncludeNames() || (Arrays.equals(rubriques, other.rubriques) && Objects.equals(code, other.code)));
    }

    @Override
    public int hashCode() {
        // Field hashes are summed, so order inside the arrays does not change the hash: {"a","b"} and
        // {"b","a"} give the same result. Int overflow simply wraps. With no compared field set,
        // the result is 0.
        int result = 0;
        // Only the fields enabled in the filter settings take part in the comparison
        if (lieuId != null && FilterHolder.getFilter().isIncludeCities()){
            // lieuId and locality are lowercased, so case is ignored for them. Array entries and
            // code stay case-sensitive.
            result += lieuId.toLowerCase().hashCode();
        }
        if (locality != null && FilterHolder.getFilter().isIncludeCities()){
            result += locality.toLowerCase().hashCode();
        }
        // Entries must be non-null, since each is dereferenced here, whereas Arrays.equals in
        // equals accepts nulls. Example: {"a","b"} adds 97 + 98 = 195.
        if (ambiguityChoices != null && FilterHolder.getFilter().isIncludeCities()){
            for (int i = 0; i < ambiguityChoices.length; i++) {
                result += ambiguityChoices[i].hashCode();
            }
        }
        // Rubrics and code count only when names are included, matching the second half of equals.
        if (rubriques != null && FilterHolder.getFilter().isIncludeNames()){
            for (int i = 0; i < rubriques.length; i++) {
                result += rubriques[i].hashCode();
            }
        }
        if (code != null && FilterHolder.getFilter().isIncludeNames()){
            result += code.hashCode();
        }

        return result;
    }
}
