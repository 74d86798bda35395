/*
 * Pairs a name with a price, both kept as strings. They are set once in the constructor and read
 * back through the getters.
 */
package com.vallafen.all;

public class getOrdaratar {
    private String nameofordarat;
    private String priceofit;
    public getOrdaratar(String nameofordarat,String priceofit){
        this.nameofordarat=nameofordarat;
        this.priceofit=priceofit;
    }

    public String getNameofordarat() {
        return nameofordarat;
    }

    public String getPriceofit() {
        return priceofit;
    }
}
