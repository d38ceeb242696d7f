/*
 * Read-only holder for one nearby user. It has no setters, so values come only from
 * deserialization by field name. Every field, including the book count and the distance, is kept
 * as the string the server sent.
 */
package com.app.android.mingcol.facility.entity;

/**
 * 附近的书友 (Gson, member_around): one user near the reader.
 */
public class HomeUserEntity {

    private String customer_id;

    private String nickname;

    private String image;

    private String book_num;

    /**
     * Text as received; its unit and formatting come from the server.
     */
    private String distance;

    private String self_introduce;

    public String getCustomer_id() {
        return customer_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public String getBook_num() {
        return book_num;
    }

    public String getDistance() {
        return distance;
    }

    public String getSelf_introduce() {
        return self_introduce;
    }
}
