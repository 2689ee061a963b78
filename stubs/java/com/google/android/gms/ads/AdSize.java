// Stand-in for the Google Mobile Ads banner size (no ad service here).
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Unlike the real BANNER, this holds no 320x50 size.
     */
    public static final AdSize BANNER = new AdSize();
}
