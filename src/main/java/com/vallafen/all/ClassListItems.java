/*
 * Holds one product's name, details, price, icon and group id, all as strings. The constructor
 * stores productname in proname and productdetails in data, and the public fields can also be
 * changed directly.
 */
package com.vallafen.all;

public class ClassListItems {

    public String proname, data, price, producticon, groupid;


    public ClassListItems(String productname, String productdetails, String productprice, String producticon, String groupid) {

        this.proname = productname;
        this.data = productdetails;
        this.price = productprice;
        this.producticon = producticon;
        this.groupid = groupid;
    }

    public String getProname(){
        return proname;
    }

    public String getData(){
        return data;
    }

    public String getPrice(){return price; }

    public String getProducticon(){ return producticon;}

    public String getGroupid(){return groupid; }
}
