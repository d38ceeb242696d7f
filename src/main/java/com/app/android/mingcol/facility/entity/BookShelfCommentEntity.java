package com.app.android.mingcol.facility.entity;

import com.app.android.mingcol.wejoin.R;

/**
 * One row of a bookcase (MyBookShelfAdapter): a book (id, image, name, author, price, status) or a
 * review of one (rating, content, profile, nick, date).
 */
public class BookShelfCommentEntity {

    private String id;
    private String image;
    private String name;
    private String author;
    private String price;
    /** 1 can be borrowed, 2 lent out, 3 lending paused, 4 taken down, 5 asked for. */
    private int status;
    private int rating;
    private String content;
    private String profile;
    private String nick;
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /** The status as its label shows it. */
    public String getStatus() {
        switch (status) {
            case 1:
                return "可借";
            case 2:
                return "外借中";
            case 3:
                return "暂停外借";
            case 4:
                return "系统下架";
            case 5:
                return "预约中";
            default:
                return "";
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The background of the status label: green where the book can be borrowed, grey otherwise. */
    public int getBackground() {
        return status == 1 ? R.drawable.bg_book_status_usable : R.drawable.bg_book_status_unable;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
