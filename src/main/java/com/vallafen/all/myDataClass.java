/*
 * Carries one product line's name, amount and price as strings; the fields are public and are also
 * exposed through getters.
 */
package com.vallafen.all;

public class myDataClass {

    public String prodaname;
    public String amount;
    public String price;

    public myDataClass(String prodaname, String amount,String price) {


        this.prodaname = prodaname;
        this.amount = amount;
        this.price = price;
    }

    public String getProdaname() {
        return prodaname;
    }
    public String getAmount() {

        return amount;
    }
    public String getPrice() {

        return price;
    }

}
