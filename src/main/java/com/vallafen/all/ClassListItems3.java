/*
 * Read-only pair of a title and a speciality string, set in the constructor and exposed only
 * through getters.
 */
package com.vallafen.all;

public class ClassListItems3 {

    private String title, speciality;


    public ClassListItems3(String title, String speciality) {

        this.title = title;
        this.speciality = speciality;

    }

    public String getTitle() {
        return title;
    }

    public String getSpeciality() {
        return speciality;
    }
}
