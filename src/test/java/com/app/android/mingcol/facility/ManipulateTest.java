/*
 * Pins the string helpers of Manipulate and one AppUtils helper with direct calls on fixed inputs,
 * with no server involved. The cases cover price and money formatting, number and password checks,
 * a digest, a time-window check against the real clock, and building the request URL from a
 * parameter map.
 */
package com.app.android.mingcol.facility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.android.mingcol.facility.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ManipulateTest {

    @Test
    public void moneyAndPricesKeepTwoDecimalsAndPassTextThrough() {
        // Numeric text gains the currency sign and two decimals; non-numeric text comes back
        // unchanged, and null becomes empty.
        assertEquals("¥12.50", Manipulate.onFormatFareWithRMB("12.5"));
        assertEquals("出版社", Manipulate.onFormatFareWithRMB("出版社"));
        assertEquals("", Manipulate.onFormatFareWithRMB(null));
        // 0.095 comes out as 0.10, so a 5 in the third decimal rounds up.
        assertEquals("0.10", Manipulate.formatMoney("0.095"));
        assertEquals("¥1.00/天", Manipulate.formatBookPrice("1"));
        assertEquals("让闲置书赚收益", Manipulate.formatBookPrice("让闲置书赚收益"));
        // A null second part leaves the prefix as it is.
        assertEquals("订单编号：", Manipulate.mosaicString("订单编号：", null));
    }

    @Test
    public void numbersAndPasswordsFollowTheirRules() {
        assertTrue(Manipulate.isNumeric("-22.54"));
        // Empty text is not a number, although "-22.54", with a sign and a point, is.
        assertFalse(Manipulate.isNumeric(""));
        assertFalse(Manipulate.isNumeric("12a"));
        // Six characters mixing letters and digits pass; digits only, five characters, or an added
        // symbol each fail.
        assertTrue(Manipulate.judgePassword("abc123"));
        assertFalse(Manipulate.judgePassword("123456"));
        assertFalse(Manipulate.judgePassword("abc12"));
        assertFalse(Manipulate.judgePassword("abc123!"));
        // The result is a 32-character lowercase hex digest; the account tests compare stored
        // passwords against this same call.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Manipulate.Encrypt("123456"));
    }

    @Test
    public void periodTimeHoldsOnlyBetweenItsDates() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long now = System.currentTimeMillis();
        // The window is built around the real clock: an hour ago to an hour ahead contains now,
        // while a start an hour ahead does not, and an unparsable start gives false.
        String hourAgo = format.format(new Date(now - 3600_000));
        String inAnHour = format.format(new Date(now + 3600_000));
        assertTrue(Manipulate.isPeriodTime(hourAgo, inAnHour));
        assertFalse(Manipulate.isPeriodTime(inAnHour, inAnHour));
        assertFalse(Manipulate.isPeriodTime("明天", inAnHour));
    }

    @Test
    public void requestUrlCarriesTheEncodedJson() throws Exception {
        System.setProperty("wejoin.host", "http://127.0.0.1:1");
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("action", "check_update");
            String url = Manipulate.gainReqURL(params);
            assertTrue(url.startsWith("http://127.0.0.1:1/apis/api_app?request="));
            // Everything after the first '=' is the URL-encoded JSON of the map.
            assertEquals("{\"action\":\"check_update\"}", URLDecoder.decode(url.substring(url.indexOf('=') + 1), "UTF-8"));
        } finally {
            System.clearProperty("wejoin.host");
        }
        assertTrue(Manipulate.gainReqURL(new HashMap<>()).startsWith("https://www.app-server.example/apis/api_app?request="));
    }

    @Test
    public void chronometerTextBecomesSeconds() {
        // 1×3600 + 2×60 + 3 = 3723; with only two fields the first is minutes, so 1×60 + 5 = 65.
        assertEquals("3723", AppUtils.getSecond("1:02:03"));
        assertEquals("65", AppUtils.getSecond("01:05"));
    }
}
