/*
 * Part of the stand-in server (see AppServer): what the settings screen reaches. check_update
 * compares the version the app sends with Store.newestVersion and, when that is newer, offers its
 * APK file, served at /download/wejoin-<version>.apk (a small zip made here, not a real app).
 * help_list pages through the help center's articles (Store.helpArticles, 10 a page), each read
 * at /apis/info_information/help/id/<id>.
 */
package appserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Settings {

    static void install(AppServer server) {
        Store store = server.store;

        server.on("check_update", call -> {
            String version = call.text("version");
            boolean newer = compare(store.newestVersion, version) > 0;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("update", newer);
            if (newer) {
                data.put("url", server.host() + "/download/wejoin-" + store.newestVersion + ".apk");
                data.put("desc", store.newestVersionDesc);
            }
            return data;
        });

        server.on("help_list", call -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Store.HelpArticle article : call.page(new ArrayList<>(store.helpArticles))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("id", article.id);
                row.put("name", article.name);
                row.put("date", article.date);
                rows.add(row);
            }
            return rows;
        });

        server.serve("/download/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/download/".length());
            String version;
            // Served outside the actions' lock: the newest version is read under it.
            synchronized (store) {
                version = store.newestVersion;
            }
            if (name.equals("wejoin-" + version + ".apk")) {
                AppServer.send(exchange, 200, "application/vnd.android.package-archive", apk(version));
            } else {
                AppServer.notFound(exchange);
            }
        });

        server.serve("/apis/info_information/help/id/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/apis/info_information/help/id/".length());
            for (Store.HelpArticle article : new ArrayList<>(store.helpArticles)) {
                if (article.id.equals(id)) {
                    AppServer.sendPage(exchange, article.name, article.content);
                    return;
                }
            }
            AppServer.notFound(exchange);
        });
    }

    /** Compares dotted versions part by part as numbers ("1.10.0" is newer than "1.9.2"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** The APK file of a version: a small zip that says which version it is. */
    static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("version.txt");
            // A fixed time, so that one version's file is the same at every download.
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(("WeJoin " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
