/* Part of the stand-in server (see AppServer): what the app reports about the device. */
package appserver;

import java.util.HashMap;
import java.util.Map;

class Devices {

    static void install(AppServer server) {
        server.on("device_log", call -> {
            Map<String, String> report = new HashMap<>();
            for (String key : new String[]{"device", "version", "token"}) {
                report.put(key, call.optional(key));
            }
            report.put("log", call.text("log"));
            server.store.deviceLogs.add(report);
            return null;
        });
    }
}
