package com.app.android.mingcol.facility.bean;

/**
 * A review of a book (Gson, from my_book_reviews and my_reviews_book); customer_* is its writer.
 */
public class CmtBookBean {

    private String book_image;
    private String book_name;
    private String description;
    private String date;
    private int rating;
    private String customer_image;
    private String customer_name;

    public String getBook_image() {
        return book_image;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public int getRating() {
        return rating;
    }

    public String getCustomer_image() {
        return customer_image;
    }

    public String getCustomer_name() {
        return customer_name;
    }
}
