/*
 * Holds one post of the book circle as received from the server. No field has a name annotation,
 * so each field name must match its JSON key exactly. The view, like and comment counts stay
 * strings as received, so callers must parse them before doing arithmetic. Setters let code build
 * or adjust a post by hand.
 */
package com.app.android.mingcol.facility.entity;

/**
 * 书圈动态的实体类 (a row of social_list and socials_member_post)
 */

public class EventEntity {

    /**
     * Identifies the post; callers pass it back when they ask for that post's comments or actions.
     */
    private String id;

    private String name;

    private String content;

    private String date;

    private String customer_image;

    private String customer_nickname;

    /**
     * View count as text, not a number.
     */
    private String view;

    /**
     * Like count as text; it is not a flag for the current user.
     */
    private String like;

    /**
     * Comment count as text; the comments themselves are loaded separately.
     */
    private String comment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
