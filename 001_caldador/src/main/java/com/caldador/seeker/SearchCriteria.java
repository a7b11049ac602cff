package com.caldador.seeker;

/**
 * Purpose of this class is to hold search parameters.
 */
public class SearchCriteria {
    
    /** Who input field */
    private String who;
    
    /** Where input field */
    private String where;
    
    /** Whether all provinces are crawled */
    private boolean searchAll;
    
    public String getWho() {
        return who;
    }
    
    public void setWho(String who) {
        this.who = who;
    }
    
    public String getWhere() {
        return where;
    }
    
    public void setWhere(String where) {
        this.where = where;
    }
    
    public boolean isSearchAll() {
        return searchAll;
    }
    
    /**
     * When true, the seeker crawls every province and overwrites where with "Province: " plus each
     * name in turn.
     */
    public void setSearchAll(boolean searchAll) {
        this.searchAll = searchAll;
    }
}
