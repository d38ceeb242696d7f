/*
 * A plain holder for one selectable tag: the text shown, the value that goes with it, and whether
 * it is checked.
 */
package com.app.android.mingcol.facility.entity;

/**
 * 借阅天数或处理选项的标签：显示文字、对应的值（天数，或 "1" 同意 / "2" 不同意）、是否选中
 */

public class DayTagEntity {

    private String desc;
    /**
     * Kept as a string so it can carry either a day count or an option code.
     */
    private String days;
    private boolean checked;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
