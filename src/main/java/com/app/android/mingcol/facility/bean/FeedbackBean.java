package com.app.android.mingcol.facility.bean;

/**
 * 一条意见反馈（advice_list 的 lists）；status 1 待处理，其余已回复。字段名即服务器返回的 JSON 键名（Gson）。
 */
public class FeedbackBean {

    private String id;
    private String date;
    private String title;
    private String type;
    private int status;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
