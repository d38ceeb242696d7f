/*
 * Part of the stand-in server (see AppServer): feedback. The kinds of feedback it takes
 * (Store.adviceTypes, sent with advice_list), each account's feedback posts (advice_post,
 * advice_list) and one post with the answer to it (advice_detail: answered once Store.Advice.reply
 * is set, as the people who run the service would set it).
 */
package appserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Feedback {

    static void install(AppServer server) {
        Store store = server.store;

        server.on("advice_list", call -> {
            Store.Holdings holdings = store.holdings(store.account(call.optional("token")));
            List<Map<String, Object>> types = new ArrayList<>();
            for (Store.Item type : store.adviceTypes) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", type.id);
                row.put("name", type.name);
                types.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("types", types);
            data.put("lists", Profile.page(holdings.advices, call, advice -> {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", advice.id);
                row.put("date", advice.date);
                row.put("title", advice.title);
                row.put("type", type(store, advice.typeId));
                row.put("status", status(advice));
                return row;
            }));
            return data;
        });

        server.on("advice_post", call -> {
            Store.Holdings holdings = store.holdings(store.account(call.optional("token")));
            Store.Advice advice = new Store.Advice();
            advice.typeId = call.optional("type");
            advice.title = call.optional("title").trim();
            advice.content = call.optional("content").trim();
            advice.img = call.optional("img");
            if (advice.title.isEmpty()) {
                throw Refusal.rule("请输入反馈标题");
            }
            if (type(store, advice.typeId).isEmpty()) {
                throw Refusal.rule("请选择反馈类型");
            }
            if (advice.content.isEmpty()) {
                throw Refusal.rule("请输入反馈内容");
            }
            advice.id = store.nextId();
            advice.date = Profile.now();
            holdings.advices.add(0, advice);
            return null;
        });

        server.on("advice_detail", call -> {
            for (Store.Advice advice : store.holdings(store.account(call.optional("token"))).advices) {
                if (advice.id.equals(call.optional("id"))) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("title", advice.title);
                    data.put("type", type(store, advice.typeId));
                    data.put("content", advice.content);
                    data.put("date", advice.date);
                    data.put("status", status(advice));
                    data.put("reply", advice.reply);
                    data.put("reply_date", advice.replyDate);
                    data.put("img", advice.img);
                    return data;
                }
            }
            throw Refusal.rule("反馈不存在");
        });
    }

    /** 1 waiting for an answer, 2 answered. */
    private static int status(Store.Advice advice) {
        return advice.reply.isEmpty() ? 1 : 2;
    }

    private static String type(Store store, String id) {
        Store.Item type = Store.Item.byId(store.adviceTypes, id);
        return type == null ? "" : type.name;
    }
}
