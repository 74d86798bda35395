/*
 * Pairs a username with a distance. The constructor sets both fields and the getters return them
 * unchanged.
 */
package com.vallafen.all;

public class distarraylist {
    String username;
    Double distance;

    public  distarraylist(String username,Double distance){
        this.username=username;
        this.distance=distance;
    }

    public Double getDistance() {
        return distance;
    }

    public String getUsername() {
        return username;
    }
}
