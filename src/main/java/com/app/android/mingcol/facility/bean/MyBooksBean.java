package com.app.android.mingcol.facility.bean;

/**
 * A book of a bookcase (Gson, from books_in_bookcase and view_customer_books); status 1 can be
 * borrowed, 2 lent out, 3 lending paused, 4 taken down, 5 asked for.
 */
public class MyBooksBean {

    private String book_id;
    private String image;
    private String name;
    private String author;
    private int status;
    private String summary;
    private String rent_price;

    public String getBook_id() {
        return book_id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public int getStatus() {
        return status;
    }

    public String getSummary() {
        return summary;
    }

    public String getRent_price() {
        return rent_price;
    }
}
