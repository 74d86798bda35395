/*
 * Holds one image string, set by the constructor and read through getImage.
 */
package com.vallafen.all;

public class picrecyclemodel {
    String image;

    public picrecyclemodel(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
