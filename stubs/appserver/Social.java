/*
 * Part of the stand-in server (see AppServer): the social feed (书圈). Posts with a title, text and
 * the paths of photos that image_upload handed out; the feed lists them newest first, ten a page.
 * Each view of a post by social_info counts; social_like turns the account's like on or off;
 * social_comment_post adds a comment, or a reply filed under the comment named by parent_id. Only
 * a post's author may delete it. Everything is kept in Store.posts.
 */
package appserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Social {

    /** Comments shown with a post (social_info, social_detail); social_comments pages them all. */
    private static final int LATEST_COMMENTS = 5;

    static void install(AppServer server) {
        Store store = server.store;

        server.on("social_list", call -> {
            List<Object> rows = new ArrayList<>();
            for (Store.Post post : call.page(newest(store.posts))) {
                rows.add(author(store, row(post), post.telephone));
            }
            return rows;
        });

        server.on("socials_member_post", call -> {
            Store.Account account = store.account(call.optional("token"));
            List<Store.Post> mine = new ArrayList<>();
            for (Store.Post post : newest(store.posts)) {
                if (post.telephone.equals(account.telephone)) {
                    mine.add(post);
                }
            }
            List<Object> rows = new ArrayList<>();
            for (Store.Post post : call.page(mine)) {
                rows.add(row(post));
            }
            return rows;
        });

        server.on("social_post", call -> {
            Store.Account account = store.account(call.optional("token"));
            Store.Post post = new Store.Post();
            post.name = call.text("name");
            post.content = call.text("content");
            JsonElement images = call.params.get("imgs");
            if (images != null && images.isJsonArray()) {
                for (JsonElement image : images.getAsJsonArray()) {
                    post.images.add(image.getAsString());
                }
            }
            post.id = String.valueOf(store.lastPostId.incrementAndGet());
            post.telephone = account.telephone;
            post.date = Profile.now();
            store.posts.add(post);
            return null;
        });

        server.on("social_info", call -> {
            Store.Post post = post(store, call);
            post.views++;
            return detail(store, post);
        });

        // The author's own view of a post (ActivityDynamic): not counted as a view.
        server.on("social_detail", call -> detail(store, post(store, call)));

        server.on("social_like", call -> {
            Store.Account account = store.account(call.optional("token"));
            Store.Post post = post(store, call);
            if (!post.likes.remove(account.telephone)) {
                post.likes.add(account.telephone);
            }
            // The app reads nothing of the reply.
            return null;
        });

        server.on("social_comment_post", call -> {
            Store.Account account = store.account(call.optional("token"));
            Store.Post post = post(store, call);
            Store.Comment comment = new Store.Comment();
            comment.content = call.text("content");
            comment.parentId = call.optional("parent_id");
            if (!comment.parentId.isEmpty() && comment(post, comment.parentId) == null) {
                throw Refusal.rule("回复的评论不存在");
            }
            comment.id = String.valueOf(store.lastCommentId.incrementAndGet());
            comment.telephone = account.telephone;
            comment.date = Profile.now();
            post.comments.add(comment);
            return null;
        });

        server.on("social_comments", call -> {
            Store.Post post = post(store, call);
            List<Object> rows = new ArrayList<>();
            for (Store.Comment comment : call.page(newest(post.comments))) {
                rows.add(row(store, comment));
            }
            return rows;
        });

        server.on("social_delete", call -> {
            Store.Account account = store.account(call.optional("token"));
            Store.Post post = post(store, call);
            if (!post.telephone.equals(account.telephone)) {
                throw Refusal.rule("只能删除自己发布的书圈");
            }
            store.posts.remove(post);
            return null;
        });
    }

    /** The post named by the "id" parameter. */
    private static Store.Post post(Store store, Call call) throws Refusal {
        String id = call.text("id");
        synchronized (store.posts) {
            for (Store.Post post : store.posts) {
                if (post.id.equals(id)) {
                    return post;
                }
            }
        }
        throw Refusal.rule("该书圈不存在或已删除");
    }

    private static Store.Comment comment(Store.Post post, String id) {
        for (Store.Comment comment : post.comments) {
            if (comment.id.equals(id)) {
                return comment;
            }
        }
        return null;
    }

    /** A post as the lists show it. */
    private static Map<String, Object> row(Store.Post post) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", post.id);
        row.put("name", post.name);
        row.put("content", post.content);
        row.put("date", post.date);
        row.put("view", String.valueOf(post.views));
        row.put("like", String.valueOf(post.likes.size()));
        row.put("comment", String.valueOf(post.comments.size()));
        return row;
    }

    /** A post's page: "content" holds the post with its author and photos, "comment" the latest comments. */
    private static Map<String, Object> detail(Store store, Store.Post post) {
        Map<String, Object> content = author(store, row(post), post.telephone);
        content.put("images", new ArrayList<>(post.images));
        List<Object> comments = new ArrayList<>();
        for (Store.Comment comment : newest(post.comments)) {
            if (comments.size() == LATEST_COMMENTS) {
                break;
            }
            comments.add(row(store, comment));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content", content);
        data.put("comment", comments);
        return data;
    }

    private static Map<String, Object> row(Store store, Store.Comment comment) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("comment_id", comment.id);
        row.put("parent_id", comment.parentId);
        row.put("content", comment.content);
        row.put("date", comment.date);
        return author(store, row, comment.telephone);
    }

    /** Adds the avatar and nickname of the account with this telephone to a row. */
    private static Map<String, Object> author(Store store, Map<String, Object> row, String telephone) {
        Store.Account author = store.accounts.get(telephone);
        row.put("customer_image", author == null ? "" : author.userface);
        row.put("customer_nickname", author == null ? "" : author.nickname);
        return row;
    }

    private static <T> List<T> newest(List<T> items) {
        List<T> copy;
        synchronized (items) {
            copy = new ArrayList<>(items);
        }
        Collections.reverse(copy);
        return copy;
    }
}
