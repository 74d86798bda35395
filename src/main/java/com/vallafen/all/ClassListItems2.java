/*
 * Holds one store's display data as strings set once in the constructor. The storeid argument is
 * stored in username and image in logo, so getUsername returns the store id and getLogo the image
 * value. Distance keeps the string form the caller passed in.
 */
package com.vallafen.all;

public class ClassListItems2 {

    public String distance, username, logo, storename, storemobileandphone;
    String supervisor;


    public ClassListItems2(String storename, String mobile_phone, String distance, String storeid, String image, String supervisor) {

        this.storename = storename;
        this.distance = distance;
        this.storemobileandphone = mobile_phone;
        this.username = storeid;
        this.logo = image;
        this.supervisor = supervisor;

    }

    public String getDistance() {
        return distance;
    }

    public String getUsername() {
        return username;
    }

    public String getLogo() {
        return logo;
    }

    public String getStorename() {
        return storename;
    }

    public String getStoremobileandphone() {
        return storemobileandphone;
    }

    public String getSupervisor() {
        return supervisor;
    }

}
