package com.app.android.mingcol.wejoin.novel.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.android.mingcol.ServerTestBase;
import com.app.android.mingcol.wejoin.R;

import org.junit.Test;

import appserver.Store;

public class AddressTest extends ServerTestBase {

    private static final String PHONE = "13800000007";

    @Test
    public void bookcaseLocationIsStoredOnTheServer() throws Exception {
        Store.Account account = account(PHONE, "book2019");
        logIn(PHONE);
        ActivityLocate locate = open(ActivityLocate.class, new Intent()
                .putExtra("ADDRESS_AREA", "广东省深圳市福田区").putExtra("ADDRESS_CONTENT", "福中一路2001号深圳图书馆")
                .putExtra("ADDRESS_LAT", 22.547).putExtra("ADDRESS_LNG", 114.059));
        click(locate, "保存书架位置");
        waitFor(locate::isFinishing);
        assertEquals("广东省深圳市福田区福中一路2001号深圳图书馆", account.address);
        assertEquals("22.547", account.lat);
        assertEquals("114.059", account.lng);
    }
}
