package com.app.android.mingcol.facility.entity;

/**
 * One choice of PopupFunction: its name and id, its icon (a drawable resource) and whether it is
 * the chosen one.
 */
public class FunctionEntity {

    private String name;
    private String id;
    private int drawable;
    private boolean selected;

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

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
