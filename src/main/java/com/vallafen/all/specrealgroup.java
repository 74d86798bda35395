/*
 * Holds a title, an icon string and an enabled flag, all set by the constructor and read through
 * getters.
 */
package com.vallafen.all;

public class specrealgroup {
    String title, icon;
    boolean isenabled;

    public specrealgroup(String title, String icon, boolean isenabled) {
        this.title = title;
        this.icon = icon;
        this.isenabled = isenabled;
    }

    public String getTitle() {
        return title;
    }

    public boolean isIsenabled() {
        return isenabled;
    }

    public String getIcon() {
        return icon;
    }
}
