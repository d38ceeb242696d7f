package com.app.android.mingcol.facility.bean;

/**
 * 名称与编号 (Gson): a choice from the server (banks: id, name, image) or a book list on the home
 * page (home's book_list: list_id, image).
 */
public class NameIdBean {

    private String id;

    private String name;

    private String image;

    private String list_id;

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

    public String getImage() {
        return image;
    }

    public String getList_id() {
        return list_id;
    }
}
