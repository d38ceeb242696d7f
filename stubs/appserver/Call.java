/* Part of the stand-in server (see AppServer): one request's parameters. */
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Call {

    /** Rows in a page of most lists. */
    static final int PAGE = 10;

    public final AppServer server;
    public final JsonObject params;
    /** The request's other form or query fields (such as "file"). */
    public final Map<String, String> fields;
    /** A multipart request's whole body and its Content-Type (with the boundary); else null. */
    public byte[] body;
    public String bodyType;

    Call(AppServer server, JsonObject params, Map<String, String> fields) {
        this.server = server;
        this.params = params;
        this.fields = fields;
    }

    /** A parameter that must be there and not be empty. */
    public String text(String key) throws Refusal {
        String value = optional(key);
        if (value.isEmpty()) {
            throw new Refusal(3, "参数缺失或无效：" + key);
        }
        return value;
    }

    /** A parameter, or "" where it is missing. */
    public String optional(String key) {
        JsonElement value = params.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The rows of the page "page" asks for (from 1; 1 where it is missing or not a number), PAGE a page. */
    public <T> List<T> page(List<T> all) {
        return page(all, PAGE);
    }

    public <T> List<T> page(List<T> all, int size) {
        int page = Math.max(1, number(optional("page")));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** Metres from the place the app sent (lat, lng) to an account's bookcase; unknown places come last. */
    public double metres(Store.Account account) {
        try {
            return metres(Double.parseDouble(optional("lat")), Double.parseDouble(optional("lng")),
                    Double.parseDouble(account.lat), Double.parseDouble(account.lng));
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    /** Distance between two points on the earth, in metres (haversine). */
    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** A whole number as the app sends it, or 0. */
    static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
