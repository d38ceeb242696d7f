/*
 * Holds one points or balance record: an id, a date, a description, and a total that is stored
 * already formatted as colored text for display.
 */
package com.app.android.mingcol.facility.entity;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.app.android.mingcol.facility.Manipulate;

/**
 * 积分的实体类
 */

public class PointEntity {

    private String id;

    private String date;

    private SpannableString total;

    private String desc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public SpannableString getTotal() {
        return total;
    }

    /**
     * Flag 1 gives a green "+ " prefix and any other flag a red "— " prefix; with isMoney the
     * amount first passes through Manipulate.onFormatFareWithRMB, otherwise it is used as given,
     * so total "5", flag 1 and isMoney false yield a green "+ 5".
     */
    public void setTotal(String total ,int flag ,boolean isMoney) {
        ForegroundColorSpan span = new ForegroundColorSpan(flag == 1 ? Color.parseColor("#42A042") : Color.parseColor("#FF0000"));
        String money;
        if(isMoney)
            money = (flag == 1 ? "+ " : "— ") + Manipulate.onFormatFareWithRMB(total);
        else
            money = (flag == 1 ? "+ " : "— ") + total;
        SpannableString mSpan = new SpannableString(money);
        // The span runs from 0 to the string's length, so the sign and the amount get the same
        // color.
        mSpan.setSpan(span, 0, money.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        this.total = mSpan;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
