/* Part of the stand-in server (see AppServer): everything it holds, in memory. */
package appserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Store {

    /** Crash reports from device_log: log, device, version and token of each. */
    public final List<Map<String, String>> deviceLogs = Collections.synchronizedList(new ArrayList<>());
}
