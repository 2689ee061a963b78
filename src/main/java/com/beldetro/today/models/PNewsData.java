/*
 * News entry whose text fields and image list start empty rather than null.
 */
package com.beldetro.today.models;

import java.util.ArrayList;
import java.util.List;

public class PNewsData {
    public String title = "";
    public String description = "";
    public String added = "";
    public List<PImageData> images = new ArrayList<>();
}
