package com.vallafen.all;

public class ClassListItems {

    public String proname, data, image, producticon, groupid;


    public ClassListItems(String productname, String productprice, String productimage, String producticon, String prodictid) {

        this.proname = productname;
        this.data = productprice;
        this.image = productimage;
        this.producticon = producticon;
        this.groupid = prodictid;
    }

    public String getProname(){
        return proname;
    }

    public String getData(){
        return data;
    }

    public String getImage(){return image; }

    public String getProducticon(){ return producticon;}

    public String getProductid(){return groupid; }
}
