/*
 * Part of the stand-in server (see AppServer): the profile and what an account holds beside its
 * wallet. Profile changes (customer_info_alter), image uploads (image_upload: the file is kept in
 * Store.uploads and served at /uploads/<name>), the points and balance histories (my_points,
 * my_balances), coupons (my_coupons, my_coupon_detail) and messages (my_news), each listed from
 * Store.holdings, newest first, a page of Call.PAGE at a time.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

class Profile {

    static void install(AppServer server) {
        Store store = server.store;

        server.on("customer_info_alter", call -> {
            Store.Account account = store.account(call.optional("token"));
            String nickname = call.optional("nickname").trim();
            String birthday = call.optional("birthday").trim();
            String email = call.optional("email").trim();
            int gender = Call.number(call.optional("gender"));
            int education = Call.number(call.optional("education"));
            if (nickname.isEmpty()) {
                throw Refusal.rule("请输入昵称");
            }
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw Refusal.rule("邮箱格式错误");
            }
            if (!birthday.isEmpty() && !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
                throw Refusal.rule("生日格式错误");
            }
            if (gender < 0 || gender > 2 || education < 0 || education > 6) {
                throw new Refusal(3, "参数缺失或无效");
            }
            account.nickname = nickname;
            account.birthday = birthday;
            account.email = email;
            account.gender = gender;
            account.education = education;
            account.selfIntroduce = call.optional("self_introduce").trim();
            if (!call.optional("userface").isEmpty()) {
                account.userface = call.optional("userface");
            }
            return null;
        });

        server.on("image_upload", call -> {
            store.account(call.optional("token"));
            byte[] file = part(call, "file");
            String ext = call.optional("file_ext").toLowerCase();
            if (file == null || file.length == 0) {
                throw Refusal.rule("请选择图片");
            }
            if (!ext.matches("\\.(jpg|jpeg|png|gif|webp)")) {
                throw Refusal.rule("图片格式不支持");
            }
            String name = UUID.randomUUID().toString().replace("-", "") + ext;
            store.uploads.put(name, file);
            return AppServer.reply("path", server.host() + "/uploads/" + name);
        });

        server.serve("/uploads/", exchange -> sendUpload(store, exchange, "/uploads/"));

        // A message's page: /apis/info_information/cnews/id/<id>/token/<token> (the messages list)
        // or .../customer_id/<id> (a pushed message).
        server.serve("/apis/info_information/cnews/id/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/apis/info_information/cnews/id/".length()).split("/")[0];
            synchronized (store) {
                for (Store.Holdings holdings : store.holdings.values()) {
                    for (Store.News news : holdings.news) {
                        if (news.id.equals(id)) {
                            AppServer.sendPage(exchange, news.name, news.content);
                            return;
                        }
                    }
                }
            }
            AppServer.notFound(exchange);
        });

        server.on("my_points", call -> entries(store.holdings(store.account(call.optional("token"))).points, call));

        server.on("my_balances", call -> entries(store.holdings(store.account(call.optional("token"))).balances, call));

        server.on("my_coupons", call -> {
            List<Store.Coupon> coupons = new ArrayList<>();
            for (Store.Coupon coupon : store.holdings(store.account(call.optional("token"))).coupons) {
                if (call.optional("status").isEmpty() || String.valueOf(status(coupon)).equals(call.optional("status"))) {
                    coupons.add(coupon);
                }
            }
            return page(coupons, call, coupon -> {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", coupon.id);
                row.put("price", coupon.price);
                row.put("name", coupon.name);
                row.put("expiry_date", coupon.expiryDate);
                row.put("status", status(coupon));
                return row;
            });
        });

        server.on("my_coupon_detail", call -> {
            for (Store.Coupon coupon : store.holdings(store.account(call.optional("token"))).coupons) {
                if (coupon.id.equals(call.optional("id"))) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("name", coupon.name);
                    data.put("description", coupon.description);
                    data.put("expiry_date", coupon.expiryDate);
                    data.put("insert_date", coupon.insertDate);
                    data.put("use_date", coupon.useDate);
                    data.put("status", status(coupon));
                    return data;
                }
            }
            throw Refusal.rule("优惠券不存在");
        });

        server.on("my_news", call -> page(store.holdings(store.account(call.optional("token"))).news, call, news -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", news.id);
            row.put("name", news.name);
            row.put("date", news.date);
            return row;
        }));
    }

    /** 1 usable, 2 used, 3 expired (past its expiry day). */
    static int status(Store.Coupon coupon) {
        if (!coupon.useDate.isEmpty()) {
            return 2;
        }
        return !coupon.expiryDate.isEmpty() && coupon.expiryDate.compareTo(LocalDate.now().toString()) < 0 ? 3 : 1;
    }

    private static List<Map<String, Object>> entries(List<Store.Entry> entries, Call call) {
        return page(entries, call, entry -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", entry.id);
            row.put("date", entry.date);
            row.put("description", entry.description);
            row.put("total", entry.total);
            row.put("type", entry.type);
            return row;
        });
    }

    /** The rows of the page the app asks for of this list. */
    static <T> List<Map<String, Object>> page(List<T> items, Call call, Function<T, Map<String, Object>> row) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (T item : call.page(items)) {
            rows.add(row.apply(item));
        }
        return rows;
    }

    /** Now, as the lists show dates. */
    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    /** The uploaded image that the path names after this prefix. */
    static void sendUpload(Store store, HttpExchange exchange, String prefix) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(prefix.length());
        byte[] file = store.uploads.get(name);
        if (file == null) {
            AppServer.notFound(exchange);
        } else {
            AppServer.send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", file);
        }
    }

    /** The content of the multipart body's part of this name, or null. */
    private static byte[] part(Call call, String name) {
        int at = call.bodyType == null ? -1 : call.bodyType.indexOf("boundary=");
        if (call.body == null || at < 0) {
            return null;
        }
        byte[] boundary = ("--" + call.bodyType.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body;
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int head = start + boundary.length;
            int end = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int next = indexOf(body, boundary, head);
            if (end < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, head, end - head, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                // The part ends with the CRLF before the next boundary.
                content.write(body, end + 4, Math.max(0, next - 2 - (end + 4)));
                return content.toByteArray();
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = from; i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
