package com.beldetro.today.models;

/**
 * A category tab of the offers and coupons screens.
 */
public class OffersTab {
    /**
     * Category id and label are set once in the constructor and never change.
     */
    private final int catId;
    private final String catname;

    public OffersTab(int catId, String catname) {
        this.catId = catId;
        this.catname = catname;
    }

    public int getCatId() {
        return catId;
    }

    public String getCatname() {
        return catname;
    }
}
