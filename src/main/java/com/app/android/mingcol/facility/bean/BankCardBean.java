package com.app.android.mingcol.facility.bean;

/**
 * 一张银行卡（my_bank_cards）。字段名即服务器返回的 JSON 键名（Gson）。
 */
public class BankCardBean {

    private String id;
    private String bank_name;
    private String number;
    private String bank_image;

    public String getId() {
        return id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getNumber() {
        return number;
    }

    public String getBank_image() {
        return bank_image;
    }
}
