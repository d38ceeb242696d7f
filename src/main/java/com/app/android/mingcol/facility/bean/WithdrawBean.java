package com.app.android.mingcol.facility.bean;

/**
 * 一条提现记录（my_balance_redemption_list）。字段名即服务器返回的 JSON 键名（Gson）。
 */
public class WithdrawBean {

    private String total;
    private String name;
    private String number;
    private String status;
    private String code;
    private String remarks;
    private String date;

    public String getTotal() {
        return total;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDate() {
        return date;
    }
}
