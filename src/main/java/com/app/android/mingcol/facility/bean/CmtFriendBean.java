package com.app.android.mingcol.facility.bean;

/**
 * A review of a person (Gson, from my_person_reviews and my_reviews): customer_* is the person
 * reviewed, review_customer_* the writer.
 */
public class CmtFriendBean {

    private String customer_image;
    private String customer_nickname;
    private String review_customer_image;
    private String review_customer_nickname;
    private String date;
    private String description;
    private int rating;

    public String getCustomer_image() {
        return customer_image;
    }

    public String getCustomer_nickname() {
        return customer_nickname;
    }

    public String getReview_customer_image() {
        return review_customer_image;
    }

    public String getReview_customer_nickname() {
        return review_customer_nickname;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public int getRating() {
        return rating;
    }
}
