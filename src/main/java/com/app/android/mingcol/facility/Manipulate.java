package com.app.android.mingcol.facility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.android.mingcol.facility.loghandler.utils.ExceptionHandlerUtility;
import com.app.android.mingcol.wejoin.R;

import org.json.JSONObject;
import org.xutils.x;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 全局静态工具：状态栏、金额格式、字符串拼接、校验、请求地址、日期和文字标签。
 */
public final class Manipulate {

    private static final String MAP_KEY = "WEJOIN-MAP-KEY";

    /**
     * 设置状态栏透明色，布局延伸到状态栏下面（API 21+）。
     */
    public static void setColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * 状态栏设为指定颜色。color 是颜色值（调用方已用 ContextCompat.getColor 取出），不是资源 id。
     */
    public static void setCustomColor(Activity activity, int color) {
        setCustomColor(activity, color, false);
    }

    /**
     * 状态栏设为指定颜色；darkText 为 true 时在 API 23+ 使用深色状态栏文字。
     */
    public static void setCustomColor(Activity activity, int color, boolean darkText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(
                        decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * 金额加人民币符号，保留两位小数："12" → "¥12.00"。null 返回 ""，非数字原样返回。
     */
    public static String onFormatFareWithRMB(String amount) {
        if (amount == null) {
            return "";
        }
        return isNumeric(amount) ? "¥" + formatMoney(amount) : amount;
    }

    /**
     * 金额保留两位小数，不带符号："12.5" → "12.50"。非数字原样返回。
     */
    public static String formatMoney(String amount) {
        if (!isNumeric(amount)) {
            return amount;
        }
        return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 书本租金："1" → "¥1.00/天"。非数字（如 "让闲置书赚收益"）原样返回。
     */
    public static String formatBookPrice(String rentPrice) {
        return isNumeric(rentPrice) ? onFormatFareWithRMB(rentPrice) + "/天" : rentPrice;
    }

    /**
     * 列表和详情里的租金文字，与 formatBookPrice 相同；withLabel 为 true 时前面加 "借阅价格："。
     */
    public static String getBookFee(String rentPrice, boolean withLabel) {
        String fee = formatBookPrice(rentPrice);
        return withLabel ? mosaicString("借阅价格：", fee) : fee;
    }

    /**
     * 拼接两段文字，null 按 "" 处理。
     */
    public static String mosaicString(String first, String second) {
        return (first == null ? "" : first) + (second == null ? "" : second);
    }

    // 拼接两段文字，同 mosaicString
    public static String onDealString(String first, String second) {
        return mosaicString(first, second);
    }

    // 拼接标签和内容，同 mosaicString
    public static String onDealAppend(String first, String second) {
        return mosaicString(first, second);
    }

    /**
     * 是否为数字，可带正负号和小数："-2.5"、"0.0"、"12"。null 或空串返回 false。
     */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[+-]?\\d+(\\.\\d+)?");
    }

    /**
     * 密码规则：6-16 位，只含字母和数字，且至少各有一个字母和数字。
     */
    public static boolean judgePassword(String password) {
        return password != null && password.matches("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,16}$");
    }

    /**
     * 密码加密：UTF-8 文本的小写十六进制 MD5。
     */
    public static String Encrypt(String text) {
        return ExceptionHandlerUtility.getMD5Str(text);
    }

    /**
     * 当前是否有可用网络。
     */
    public static boolean onCheckNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) x.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 服务器地址：系统属性 wejoin.host 设置时（测试和 README 把它设为本机）发往那里，否则发往 defaultHost。
     */
    public static String getHost(String defaultHost) {
        return System.getProperty("wejoin.host", defaultHost);
    }

    /**
     * GET 请求地址：服务器/apis/api_app?request=编码后的 JSON 参数。
     */
    public static String gainReqURL(Map<String, Object> params) {
        return getHost("https://www.app-server.example") + "/apis/api_app?request=" + enc(new JSONObject(params).toString());
    }

    /**
     * 地点联想地址，回复的 data 为 AddressSearchBean 数组。
     */
    public static String getSearchURL(String city, String keyword) {
        return getHost("https://apis.map.qq.com") + "/ws/place/v1/suggestion/?region=" + enc(city)
                + "&keyword=" + enc(keyword) + "&key=" + MAP_KEY;
    }

    /**
     * 逆地址解析地址，latLng 形如 "22.54,114.05"。
     */
    public static String getAddressURL(String latLng) {
        return getHost("https://apis.map.qq.com") + "/ws/geocoder/v1/?location=" + latLng + "&get_poi=0&key=" + MAP_KEY;
    }

    // URL 参数编码（UTF-8）
    private static String enc(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 今天的日期，如 "2024-05-01"。
     */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 今年，如 "2024"。
     */
    public static String getThisYear() {
        return new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date());
    }

    /**
     * 当前时间是否在 [start, end] 之内。日期为 "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd"，
     * 只有日期时按当天 00:00:00 计；无法解析返回 false。
     */
    public static boolean isPeriodTime(String start, String end) {
        if (start == null || end == null) {
            return false;
        }
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            long from = (start.trim().length() > 10 ? full : day).parse(start.trim()).getTime();
            long to = (end.trim().length() > 10 ? full : day).parse(end.trim()).getTime();
            long now = System.currentTimeMillis();
            return now >= from && now <= to;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 订单状态文字。
     */
    public static String onGetOrderStatus(int status) {
        switch (status) {
            case 1:
                return "待处理";
            case 2:
                return "待发货";
            case 3:
                return "借阅中";
            case 4:
                return "已归还";
            case 5:
                return "已完成";
            case 6:
                return "已关闭";
            default:
                return "";
        }
    }

    /**
     * 学历名称，index 从 1 开始对应 R.array.education；越界返回 ""。
     */
    public static String onEducation(int index) {
        String[] names = x.app().getResources().getStringArray(R.array.education);
        return index >= 1 && index <= names.length ? names[index - 1] : "";
    }

    /**
     * 随机正整数，用作极光推送设置别名的序列号。
     */
    public static int genNonceStr() {
        return new Random().nextInt(Integer.MAX_VALUE) + 1;
    }

    // 调试日志
    public static void Log(String message) {
        android.util.Log.d("WeJoin", message);
    }
}
