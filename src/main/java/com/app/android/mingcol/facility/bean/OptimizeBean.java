package com.app.android.mingcol.facility.bean;

/**
 * One recommended book of the home page (home's data.books). price is the daily rent as text.
 */
public class OptimizeBean {

    private String book_id;
    private String name;
    private String image;
    private String price;

    public String getBook_id() {
        return book_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
