/*
 * Holds a name and an image id string that are set once in the constructor and read back through
 * getters.
 */
package com.vallafen.all;

public class ClassListHeader {

    String name;
    String imagid;

    public ClassListHeader(String name, String imageid) {

        this.name = name;
        this.imagid = imageid;
    }

    public String getName() {
        return name;
    }

    public String getImagid() {
        return imagid;
    }
}
