/*
 * Review entry whose text fields start empty rather than null.
 */
package com.beldetro.today.models;

public class PReviewData {
    public String appuser_name = "";
    public String review = "";
    public String added = "";
    public String profile_photo = "";
}
