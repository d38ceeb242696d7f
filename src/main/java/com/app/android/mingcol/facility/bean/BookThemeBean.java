package com.app.android.mingcol.facility.bean;

/**
 * A book of a book list (Gson, from book_list_info).
 */
public class BookThemeBean {

    private String name;
    private String description;
    private String image;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
