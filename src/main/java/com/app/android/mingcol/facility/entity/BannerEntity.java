package com.app.android.mingcol.facility.entity;

/**
 * One banner of the home page (home's data.banners). type 1 opens the screen named by
 * android_path, 2 the WeChat mini program page xcx_path, 3 the web page web_link.
 */
public class BannerEntity {

    private String image;
    private int type;
    private String android_path;
    private String xcx_path;
    private String web_link;

    public String getImage() {
        return image;
    }

    public int getType() {
        return type;
    }

    public String getAndroid_path() {
        return android_path;
    }

    public String getXcx_path() {
        return xcx_path;
    }

    public String getWeb_link() {
        return web_link;
    }
}
