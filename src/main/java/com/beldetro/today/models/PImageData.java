/*
 * Image entry whose path is relative to the API's uploads folder.
 */
package com.beldetro.today.models;

public class PImageData {
    public String path;
}
