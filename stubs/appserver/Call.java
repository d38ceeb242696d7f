/* Part of the stand-in server (see AppServer): one request's parameters. */
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class Call {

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
}
