package com.app.android.mingcol.facility.bean;

/**
 * One of the account's addresses, as my_address_list sends it. address_id is a String because
 * the screens hand it on as a String extra.
 */
public class AddressBean {

    private String address_id;
    private String name;
    private String telephone;
    private String postcode;
    private String area_1;
    private String area_2;

    public String getAddress_id() {
        return address_id;
    }

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getArea_1() {
        return area_1;
    }

    public String getArea_2() {
        return area_2;
    }
}
