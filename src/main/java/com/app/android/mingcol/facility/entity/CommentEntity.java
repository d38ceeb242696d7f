/*
 * Holds one comment for display. Gson fills id, profile and nick from the comment_id,
 * customer_image and customer_nickname keys, and fills content and date by matching their field
 * names. The setters let code build the same object by hand.
 */
package com.app.android.mingcol.facility.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 评论: a comment on a post (Gson, social_comments: comment_id, content, customer_image,
 * customer_nickname, date) or a book review filled in by hand (with rating).
 */
public class CommentEntity {

    @SerializedName("comment_id")
    private String id;

    private String content;

    @SerializedName("customer_image")
    private String profile;

    @SerializedName("customer_nickname")
    private String nick;

    private String date;

    private int rating;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
