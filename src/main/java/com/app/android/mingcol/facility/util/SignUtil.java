/*
 * Builds the base parameters that every signed request starts with. They are a timestamp in
 * seconds, a random 16-character nonce drawn from digits and letters, and an uppercase MD5
 * signature over both plus a fixed key.
 */
package com.app.android.mingcol.facility.util;

import com.app.android.mingcol.facility.loghandler.utils.ExceptionHandlerUtility;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 请求签名：每个请求的基础参数 timestamp、nonce_str、sign（服务器 error_code 1 = 签名错误）。
 */
public class SignUtil {

    private static final String APP_KEY = "wejoin-app-sign-key-2019";

    /**
     * 返回一个新的可修改 Map，调用方再放入 action、token 等参数。
     * sign = MD5("nonce_str=…&timestamp=…&key=APP_KEY") 的大写十六进制。
     */
    public static Map<String, Object> getRequestParams() {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        StringBuilder nonce = new StringBuilder();
        // Sixteen picks from 62 characters: ten digits, 26 lowercase and 26 uppercase.
        for (int i = 0; i < 16; i++) {
            nonce.append(chars.charAt(random.nextInt(chars.length())));
        }
        // Changing the field order, the separators or the case of the digest changes the signature
        // the server receives.
        String sign = ExceptionHandlerUtility.getMD5Str(
                "nonce_str=" + nonce + "&timestamp=" + timestamp + "&key=" + APP_KEY).toUpperCase(Locale.US);
        // A new HashMap on each call, so each caller can add its own action, id, token or page.
        Map<String, Object> params = new HashMap<>();
        params.put("timestamp", timestamp);
        params.put("nonce_str", nonce.toString());
        params.put("sign", sign);
        return params;
    }
}
