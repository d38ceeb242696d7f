/*
 * Read-only row of a borrowing order list. With no setters, its fields are filled only by
 * deserialization by field name.
 */
package com.app.android.mingcol.facility.entity;

/**
 * 借阅订单列表的一行（order_borrow、order_rent），字段名即 JSON 键名
 */

public class OrderEntity {

    private String order_id;
    private String name;
    private String image;
    private String status_text;
    private String order_code;
    private String end_date;
    private String charge;
    /**
     * The only numeric field, holding a status code. status_text carries the wording to show,
     * while charge and end_date stay strings.
     */
    private int status;

    public String getOrder_id() {
        return order_id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getStatus_text() {
        return status_text;
    }

    public String getOrder_code() {
        return order_code;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getCharge() {
        return charge;
    }

    public int getStatus() {
        return status;
    }
}
