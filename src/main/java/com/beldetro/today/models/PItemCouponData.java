package com.beldetro.today.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A coupon as a row of the coupon lists shows it.
 */
public class PItemCouponData {
    public int id;
    /**
     * Defaults are empty, so rows can bind without null checks.
     */
    public String name = "";
    public String coupon = "";
    public List<PImageData> images = new ArrayList<>();
}
