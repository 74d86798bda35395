/*
 * Wraps one image file path, which PhotoAdapter decodes.
 */
package com.vallafen.all;

public class Imageclass {
    String path;

    public Imageclass(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
