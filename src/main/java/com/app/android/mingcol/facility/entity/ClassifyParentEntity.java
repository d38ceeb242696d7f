/*
 * Holds one parent category for a classification list: its id and name, the ids and names of its
 * children, and whether the parent is currently selected.
 */
package com.app.android.mingcol.facility.entity;

import java.util.List;

/**
 * 父目录的实体类
 */

public class ClassifyParentEntity {

    private String parent_id;

    private String parent_name;

    /**
     * Child ids and names are kept in two separate lists, and nothing here checks that they match
     * in length or order.
     */
    private List<String> child_id;

    private List<String> child_name;

    /**
     * Starts as false until setSelected is called.
     */
    private boolean selected;//标识父目录是否被选

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public List<String> getChild_id() {
        return child_id;
    }

    public void setChild_id(List<String> child_id) {
        this.child_id = child_id;
    }

    public List<String> getChild_name() {
        return child_name;
    }

    public void setChild_name(List<String> child_name) {
        this.child_name = child_name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
