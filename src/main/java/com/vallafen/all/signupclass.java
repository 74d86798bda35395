/*
 * Mutable holder for sign-up data, all kept as Strings, coordinates included. There is no explicit
 * constructor, so every field stays null until its setter runs, and the package-private fields can
 * also be read directly inside this package.
 */
package com.vallafen.all;

public class signupclass {

    String id;
    String Name;
    String Password;
    String MobileNumber;
    String Longitude;
    String Latitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }
}
