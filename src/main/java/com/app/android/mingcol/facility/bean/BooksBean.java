/*
 * Holds one book listing as plain strings: its id, name, summary and large image, the listing
 * owner's nickname and image, the rent price and the distance. Each getter returns exactly what
 * its setter stored, with no parsing, formatting or checks, and every field is null until set.
 */
package com.app.android.mingcol.facility.bean;

public class BooksBean {

    private String summary;
    private String large_image;
    private String name;
    private String book_id;
    /**
     * Distance and rent price stay as text, so any number formatting or arithmetic must happen
     * wherever they are read.
     */
    private String distance;
    private String customer_nickname;
    private String rent_price;
    private String customer_image;

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLarge_image() {
        return large_image;
    }

    public void setLarge_image(String large_image) {
        this.large_image = large_image;
    }

    public String getCustomer_image() {
        return customer_image;
    }

    public void setCustomer_image(String customer_image) {
        this.customer_image = customer_image;
    }

    public String getCustomer_nickname() {
        return customer_nickname;
    }

    public void setCustomer_nickname(String customer_nickname) {
        this.customer_nickname = customer_nickname;
    }

    public String getRent_price() {
        return rent_price;
    }

    public void setRent_price(String rent_price) {
        this.rent_price = rent_price;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

}
