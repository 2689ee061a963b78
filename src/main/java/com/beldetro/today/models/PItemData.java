package com.beldetro.today.models;

import java.util.ArrayList;
import java.util.List;

/**
 * An offer or coupon of the API. Text fields default to "" so that a field the API leaves out stays empty.
 */
public class PItemData {
    public int id;
    public String name = "";
    public String description = "";
    public String address = "";
    /**
     * coupon to coupon_5 hold up to five codes; an empty string means there is no code.
     */
    public String coupon = "";
    public String coupon_2 = "";
    public String coupon_3 = "";
    public String coupon_4 = "";
    public String coupon_5 = "";
    public String coupon_link = "";
    public String user_1 = "";
    public String user_2 = "";
    public String user_3 = "";
    public String user_4 = "";
    public String user_5 = "";
    /**
     * Each user_N_comment goes with the user_N of the same number.
     */
    public String user_1_comment = "";
    public String user_2_comment = "";
    public String user_3_comment = "";
    public String user_4_comment = "";
    public String user_5_comment = "";
    /**
     * Both lists start empty, and images are used only when not empty.
     */
    public List<PImageData> images = new ArrayList<>();
    public List<PReviewData> reviews = new ArrayList<>();
}
