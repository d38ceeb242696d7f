/*
 * Part of the stand-in server (see AppServer): what the app asks for as it starts. The launch ad
 * (launch_ad, Store.launchAd), the home page (home: Store.banners), the invite to share
 * (invite_share_data), the push alias of an account (set_jpush_id) and the daily token renewal
 * (renew_token, an xUtils GET). Images are kept relative to the server and sent as its URLs.
 */
package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Start {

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
                detail.put("image_1", url(call, ad.image1));
                detail.put("image_2", url(call, ad.image2));
                detail.put("href", ad.href);
            }
            // The app reads the ad one level down, as data.data.
            data.put("data", detail);
            return data;
        });

        server.on("invite_share_data", call -> {
            Store.Account account = store.account(call.optional("token"));
            String name = account.nickname.isEmpty() ? account.telephone : account.nickname;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("url", call.server.host() + "/apis/info_invite/customer_id/" + account.id);
            data.put("image", call.server.host() + "/images/invite.png");
            data.put("title", name + "邀请你来借书");
            data.put("content", "把闲置的书放上书架，和邻居们互借好书");
            return data;
        });

        server.on("set_jpush_id", call -> {
            Store.Account account = store.account(call.optional("token"));
            Map<String, Object> data = new LinkedHashMap<>();
            // Pushes to an account go to this alias.
            data.put("jpush_id", "customer_" + account.id);
            return data;
        });

        server.on("renew_token", call -> {
            String token = call.optional("token");
            store.account(token);
            // Tokens here do not run out, so the same one stays good.
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", token);
            return data;
        });
    }

    /** The server's URL of a path kept relative to it; "" stays "". */
    static String url(Call call, String path) {
        return path.isEmpty() ? "" : call.server.host() + "/" + path;
    }
}
