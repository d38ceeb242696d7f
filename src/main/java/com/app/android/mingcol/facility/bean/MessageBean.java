package com.app.android.mingcol.facility.bean;

/**
 * 一条消息通知（my_news）。字段名即服务器返回的 JSON 键名（Gson）。
 */
public class MessageBean {

    private String id;
    private String name;
    private String date;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }
}
