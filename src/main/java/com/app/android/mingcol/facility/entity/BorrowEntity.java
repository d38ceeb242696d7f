package com.app.android.mingcol.facility.entity;

/**
 * 借阅申请列表的一行（appointment_borrow、appointment_rent），字段名即 JSON 键名
 */

public class BorrowEntity {

    private String id;
    private String name;
    private String status_text;
    private String day;
    private String date;
    private String code;
    private String image;
    private int status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    public String getCode() {
        return code;
    }

    public String getImage() {
        return image;
    }

    public int getStatus() {
        return status;
    }
}
