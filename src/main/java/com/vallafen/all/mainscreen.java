/*
 * Holds one listing's image, name, group id, price and store id as strings, set once in the
 * constructor and read back through getters.
 */
package com.vallafen.all;

public class mainscreen {
    String image ;
    String name ;
    String groupid ;
    String price ;
    String storeid ;


    /**
     * Stores all five values exactly as given, with no checks, so any of them may be null.
     */
    public mainscreen(String image, String name, String groupid, String price, String storeid) {


        this.image = image;
        this.name = name;
        this.groupid = groupid;
        this.price = price;
        this.storeid = storeid;
    }
    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getGroupid() {
        return groupid;
    }
    public String getPrice() {
        return price;
    }
    public String getStoreid() {
        return storeid;
    }
}
