/*
 * Part of the stand-in server (see AppServer): what the app asks for as it starts. The launch ad
 * (launch_ad, Store.launchAd), the home page (home: Store.banners, the books that can be borrowed
 * nearest to the place sent, the book lists), the invite to share
 * (invite_share_data), the push alias of an account (set_jpush_id) and the daily token renewal
 * (renew_token, an xUtils GET). Images are kept relative to the server and sent as its URLs.
 */
package appserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Start {

    /** Books the home page recommends at most. */
    private static final int RECOMMENDED = 6;

    static void install(AppServer server) {
        Store store = server.store;

        server.on("launch_ad", call -> {
            Store.LaunchAd ad = store.launchAd;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ad", ad != null);
            Map<String, Object> detail = new LinkedHashMap<>();
            if (ad != null) {
                detail.put("start_date", ad.startDate);
                detail.put("end_date", ad.endDate);
                detail.put("image_1", Books.url(call, ad.image1));
                detail.put("image_2", Books.url(call, ad.image2));
                detail.put("href", ad.href);
            }
            // The app reads the ad one level down, as data.data.
            data.put("data", detail);
            return data;
        });

        server.on("home", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            List<Object> banners = new ArrayList<>();
            synchronized (store.banners) {
                for (Store.Banner banner : store.banners) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("image", Books.url(call, banner.image));
                    item.put("type", banner.type);
                    item.put("android_path", banner.androidPath);
                    item.put("xcx_path", banner.xcxPath);
                    item.put("web_link", banner.webLink);
                    banners.add(item);
                }
            }
            data.put("banners", banners);
            // The books that can be borrowed, nearest to the place sent first.
            List<Store.Book> near = new ArrayList<>();
            for (Store.Book book : new ArrayList<>(store.books.values())) {
                if (book.status == 1) {
                    near.add(book);
                }
            }
            near.sort(Comparator.comparingDouble(book -> call.metres(store.person(book.customerId))));
            List<Object> books = new ArrayList<>();
            for (Store.Book book : near.subList(0, Math.min(RECOMMENDED, near.size()))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("book_id", book.id);
                item.put("name", book.name);
                item.put("image", Books.url(call, book.image));
                item.put("price", book.rentPrice);
                books.add(item);
            }
            data.put("books", books);
            List<Object> lists = new ArrayList<>();
            for (Store.BookList list : new ArrayList<>(store.bookLists.values())) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("list_id", list.id);
                item.put("image", Books.url(call, list.imagePath));
                lists.add(item);
            }
            data.put("book_list", lists);
            return data;
        });

        server.on("invite_share_data", call -> {
            Store.Account account = store.account(call.optional("token"));
            String name = account.nickname.isEmpty() ? account.telephone : account.nickname;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", call.server.host() + "/apis/info_invite/customer_id/" + account.id);
            // The thumbnail is the inviter's picture.
            data.put("image", Books.url(call, account.userface));
            data.put("title", name + "邀请你来借书");
            data.put("content", "把闲置的书放上书架，和邻居们互借好书");
            return data;
        });

        server.on("set_jpush_id", call -> {
            Store.Account account = store.account(call.optional("token"));
            // Pushes to an account go to this alias.
            return AppServer.reply("jpush_id", "customer_" + account.id);
        });

        server.on("renew_token", call -> {
            String token = call.optional("token");
            store.account(token);
            // Tokens here do not run out: the renewal is noted and the same token stays good.
            store.renewedTokens.put(token, LocalDate.now().toString());
            return AppServer.reply("token", token);
        });
    }
}
