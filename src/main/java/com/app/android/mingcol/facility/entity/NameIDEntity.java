package com.app.android.mingcol.facility.entity;

/**
 * 名称与编号: a label (name) with its value (id), and where a row shows them the value's colour
 * (0: the layout's) or an icon (a drawable res).
 */
public class NameIDEntity {

    private String name;

    private String id;

    private int color;

    private int image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
