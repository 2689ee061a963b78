/*
 * Holds a subcategory id only, which defaults to 0.
 */
package com.beldetro.today.models;

public class PSubCategoryData {
    public int id;
}
