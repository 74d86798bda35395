/*
 * Immutable row for one order in a list: item name, date, total amount and price as strings, four
 * status flags, and the order id. The flags are Boolean objects, so a missing value can arrive as
 * null, and unboxing it would throw.
 */
package com.vallafen.all;

public class Orderdata {

    private String nameofitem, date, ttlamount, ttlprice, oid;
    private Boolean ready, shipped, delievered, rejected;

    /**
     * The id comes last in the argument list, after the four flags.
     */
    public Orderdata(String nameofitem, String date, String ttlamount, String ttlprice, Boolean ready, Boolean shipped, Boolean delievered, Boolean rejected, String oid) {
        this.nameofitem = nameofitem;
        this.date = date;
        this.ttlamount = ttlamount;
        this.ttlprice = ttlprice;
        this.ready = ready;
        this.shipped = shipped;
        this.delievered = delievered;
        this.rejected = rejected;
        this.oid = oid;
    }

    public String getNameofitem() {
        return nameofitem;
    }

    public String getDate() {
        return date;
    }

    public String getTtlamount() {
        return ttlamount;
    }

    public String getTtlprice() {
        return ttlprice;
    }

    public Boolean getReady() {
        return ready;
    }

    public Boolean getShipped() {
        return shipped;
    }

    public Boolean getDelievered() {
        return delievered;
    }

    public Boolean getRejected() {
        return rejected;
    }

    public String getOid() {
        return oid;
    }
}
