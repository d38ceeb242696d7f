/*
 * Part of the stand-in server (see AppServer): books. The facts of the books it knows by ISBN
 * (book_presearch), the two levels of categories and the book lists, all in Store; books that
 * owners put on their bookcases (Store.books, shared with Orders: add, edit, pause, remove), found
 * near a place, by keyword, title or category; bookcases, nearby readers, the reviews of books
 * (each book's reviews) and of readers (Store.personReviews, which orders leave). A book stands
 * where its owner's bookcase stands (Store.Account lat/lng); distances are measured from the
 * place the app sends. Only books that can be borrowed (status 1) are found by "books".
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Registers request handlers on the given AppServer, after install has seeded Store with the
 * categories, the editions and one book list. Each handler reads its parameters with
 * call.optional, refuses bad input by throwing Refusal.rule, and returns lists and LinkedHashMaps,
 * so fields keep the order they were put in. New book ids are drawn from Store.lastOrderId. Search
 * results are sorted by call.metres to the owner's account and handed out five to a page. Review
 * lists are copied, reversed and then stably sorted by their date strings, so they come newest
 * first, and of two reviews with the same date the one added later comes first.
 */
class Books {

    /** Rows per page of books: the app asks for more after 5 rows (for people and reviews after Call.PAGE). */
    private static final int BOOK_PAGE = 5;
    /** Reviews shown with a book or on a bookcase before "all reviews". */
    private static final int LATEST = 3;
    /** Where a book's photos and covers are kept, relative to the server. */
    private static final String PHOTOS = "upload/images/";

    static void install(AppServer server) {
        Store store = server.store;
        seed(store);

        // A book's photos, served under the path it keeps them by (see photo).
        server.serve("/" + PHOTOS, exchange -> Profile.sendUpload(store, exchange, "/" + PHOTOS));

        server.on("book_categories", call -> {
            List<Object> data = new ArrayList<>();
            for (Store.Category parent : store.categories) {
                List<Object> children = new ArrayList<>();
                for (Store.Category child : parent.children) {
                    children.add(category(child));
                }
                Map<String, Object> item = category(parent);
                item.put("children", children);
                data.add(item);
            }
            return data;
        });

        server.on("book_presearch", call -> {
            store.account(call.optional("token"));
            Store.Edition edition = edition(store, call.optional("isbn"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("image_path", edition.imagePath);
            data.put("image", url(call, edition.imagePath));
            data.put("name", edition.name);
            data.put("author", edition.author);
            data.put("price", edition.price);
            data.put("pubdate", edition.pubdate);
            data.put("publisher", edition.publisher);
            data.put("summary", edition.summary);
            return data;
        });

        server.on("book_add_to_bookcase", call -> {
            Store.Account account = store.account(call.optional("token"));
            Store.Edition edition = edition(store, call.optional("isbn"));
            if (account.lat.isEmpty() || account.lng.isEmpty()) {
                throw Refusal.rule("请先标注您书架的位置");
            }
            Store.Book book = new Store.Book();
            book.id = String.valueOf(store.lastOrderId.incrementAndGet());
            book.customerId = account.id;
            book.isbn = edition.isbn;
            book.name = edition.name;
            book.author = edition.author;
            book.pubdate = edition.pubdate;
            book.publisher = edition.publisher;
            book.price = edition.price;
            book.summary = edition.summary;
            book.date = Orders.now();
            alter(store, book, call);
            store.books.put(book.id, book);
            return null;
        });

        server.on("book_info", call -> {
            Store.Book book = book(store, call.optional("id"));
            if (book.status == 4) {
                throw Refusal.rule("该书已下架");
            }
            Map<String, Object> data = facts(book);
            data.put("customer_id", book.customerId);
            data.put("rent_price", book.rentPrice);
            data.put("deposit", book.deposit);
            List<String> images = new ArrayList<>();
            for (String path : book.images) {
                images.add(url(call, path));
            }
            data.put("images", images);
            data.put("reviews", latest(reviews(call, store, newestFirst(book.reviews))));
            return data;
        });

        server.on("book_detail", call -> {
            Store.Book book = own(store, call);
            Map<String, Object> data = facts(book);
            data.put("image_path", book.thumb);
            data.put("price", book.price);
            data.put("deposit", book.deposit);
            data.put("rent_price", book.rentPrice);
            data.put("category_1", book.category1);
            data.put("category_2", book.category2);
            data.put("category_1_name", categoryName(store, book.category1));
            data.put("category_2_name", categoryName(store, book.category2));
            List<Object> images = new ArrayList<>();
            for (String path : book.images) {
                Map<String, Object> image = new LinkedHashMap<>();
                image.put("path", path);
                images.add(image);
            }
            data.put("images", images);
            data.put("status", book.status);
            data.put("reviews", latest(reviews(call, store, newestFirst(book.reviews))));
            return data;
        });

        server.on("book_alter", call -> {
            alter(store, own(store, call), call);
            return null;
        });

        server.on("book_stop_rent", call -> {
            Store.Book book = own(store, call);
            // "0" pauses a book that can be borrowed, "1" lends a paused one again.
            String stop = call.optional("book_stop_rent");
            if ("0".equals(stop) && book.status == 1) {
                book.status = 3;
            } else if ("1".equals(stop) && book.status == 3) {
                book.status = 1;
            } else {
                throw Refusal.rule("该书当前状态不能更改");
            }
            return null;
        });

        server.on("book_remove", call -> {
            Store.Book book = own(store, call);
            if (book.status == 2 || book.status == 5) {
                throw Refusal.rule("该书正在借阅中，暂不能删除");
            }
            store.books.remove(book.id);
            return null;
        });

        server.on("books", call -> {
            String keyword = call.optional("keyword").trim();
            String name = call.optional("name").trim();
            String level1 = call.optional("category_level_1");
            String level2 = call.optional("category_level_2");
            List<Store.Book> found = new ArrayList<>();
            for (Store.Book book : snapshot(store)) {
                if (book.status == 1
                        && (keyword.isEmpty() || book.name.contains(keyword) || book.author.contains(keyword)
                        || book.publisher.contains(keyword) || book.isbn.equals(keyword))
                        && (name.isEmpty() || book.name.equals(name))
                        && (level1.isEmpty() || level1.equals(book.category1))
                        && (level2.isEmpty() || level2.equals(book.category2))) {
                    found.add(book);
                }
            }
            found.sort(Comparator.comparingDouble(book -> call.metres(owner(store, book))));
            List<Object> data = new ArrayList<>();
            for (Store.Book book : call.page(found, BOOK_PAGE)) {
                Store.Account owner = owner(store, book);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("book_id", book.id);
                item.put("name", book.name);
                item.put("summary", book.summary);
                item.put("large_image", book.image);
                item.put("customer_image", url(call, owner.userface));
                item.put("customer_nickname", owner.nickname);
                item.put("distance", distance(call, owner));
                item.put("rent_price", book.rentPrice);
                data.add(item);
            }
            return data;
        });

        server.on("book_list_info", call -> {
            Store.BookList list = store.bookLists.get(call.optional("list_id"));
            if (list == null) {
                throw Refusal.rule("该书单不存在");
            }
            List<Object> books = new ArrayList<>();
            for (String isbn : list.isbns) {
                Store.Edition edition = store.editions.get(isbn);
                if (edition != null) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("name", edition.name);
                    item.put("description", edition.summary.replaceAll("<[^>]*>", ""));
                    item.put("image", url(call, edition.imagePath));
                    books.add(item);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("description", list.description);
            data.put("books", books);
            return data;
        });

        server.on("books_in_bookcase", call -> {
            Store.Account account = store.account(call.optional("token"));
            List<Object> data = new ArrayList<>();
            for (Store.Book book : call.page(shelf(store, account), BOOK_PAGE)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("book_id", book.id);
                item.put("image", book.image);
                item.put("name", book.name);
                item.put("author", book.author);
                item.put("status", book.status);
                data.add(item);
            }
            return data;
        });

        server.on("view_customer_books", call -> {
            List<Object> data = new ArrayList<>();
            for (Store.Book book : call.page(shelf(store, customer(store, call.optional("id"))), BOOK_PAGE)) {
                data.add(shelfBook(book));
            }
            return data;
        });

        server.on("my_bookcase_info", call -> bookcase(call, store, store.account(call.optional("token"))));

        server.on("view_customer_info", call -> bookcase(call, store, customer(store, call.optional("id"))));

        server.on("book_reviews", call -> {
            Store.Book book = book(store, call.optional("id"));
            return call.page(reviews(call, store, newestFirst(book.reviews)));
        });

        server.on("view_customer_reviews", call -> {
            Store.Account customer = customer(store, call.optional("id"));
            return call.page(reviews(call, store, shelfReviews(store, customer)));
        });

        server.on("book_review_post", call -> {
            Store.Account account = store.account(call.optional("token"));
            Store.Book book = book(store, call.optional("id"));
            String description = call.optional("description").trim();
            int rating;
            try {
                rating = Math.round(Float.parseFloat(call.optional("rating")));
            } catch (NumberFormatException e) {
                rating = 0;
            }
            if (rating < 1 || rating > 5) {
                throw Refusal.rule("请为该书评分");
            }
            if (description.isEmpty()) {
                throw Refusal.rule("请输入评论内容");
            }
            Store.Review review = new Store.Review();
            review.customerId = account.id;
            review.rating = rating;
            review.description = description;
            review.date = Orders.now();
            book.reviews.add(review);
            return null;
        });

        server.on("member_around", call -> {
            String self = call.optional("token").isEmpty() ? "" : store.account(call.optional("token")).id;
            List<Store.Account> around = new ArrayList<>();
            for (Store.Account account : new ArrayList<>(store.accounts.values())) {
                if (!account.lat.isEmpty() && !account.lng.isEmpty() && !account.id.equals(self)) {
                    around.add(account);
                }
            }
            around.sort(Comparator.comparingDouble(call::metres));
            List<Object> data = new ArrayList<>();
            for (Store.Account account : call.page(around)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("customer_id", account.id);
                item.put("image", url(call, account.userface));
                item.put("nickname", account.nickname);
                item.put("book_num", String.valueOf(shelf(store, account).size()));
                item.put("distance", distance(call, account));
                item.put("self_introduce", account.selfIntroduce);
                data.add(item);
            }
            return data;
        });

        // The reviews of books an account wrote (my_book_reviews) and those of its books (my_reviews_book).
        server.on("my_book_reviews", call -> {
            Store.Account account = store.account(call.optional("token"));
            return call.page(reviewsOfBooks(call, store, (book, review) -> review.customerId.equals(account.id)));
        });

        server.on("my_reviews_book", call -> {
            Store.Account account = store.account(call.optional("token"));
            return call.page(reviewsOfBooks(call, store, (book, review) -> book.customerId.equals(account.id)));
        });

        // The reviews of readers that an account wrote after its orders (my_person_reviews) and those of it (my_reviews).
        server.on("my_person_reviews", call -> {
            Store.Account account = store.account(call.optional("token"));
            return call.page(reviewsOfPeople(store, call, review -> review.customerId.equals(account.id)));
        });

        server.on("my_reviews", call -> {
            Store.Account account = store.account(call.optional("token"));
            return call.page(reviewsOfPeople(store, call, review -> review.reviewedId.equals(account.id)));
        });
    }

    /** The categories, the facts of a few books and a book list, as the server starts with them. */
    private static void seed(Store store) {
        String[][] categories = {
                {"1", "文学", "11", "小说", "12", "散文", "13", "诗歌"},
                {"2", "社科", "21", "历史", "22", "哲学", "23", "经济"},
                {"3", "少儿", "31", "绘本", "32", "童话"},
                {"4", "科技", "41", "科普", "42", "计算机"},
        };
        for (String[] row : categories) {
            Store.Category parent = new Store.Category();
            parent.id = row[0];
            parent.name = row[1];
            for (int i = 2; i < row.length; i += 2) {
                Store.Category child = new Store.Category();
                child.id = row[i];
                child.name = row[i + 1];
                parent.children.add(child);
            }
            store.categories.add(parent);
        }
        String[][] editions = {
                {"9787506365437", "活着", "余华", "20.00", "2012-08", "作家出版社", "讲述了农村人福贵悲惨的人生遭遇。"},
                {"9787536692930", "三体", "刘慈欣", "23.00", "2008-01", "重庆出版社", "文化大革命中，一个秘密军事工程向太空发出了信号。"},
                {"9787020024759", "围城", "钱锺书", "19.00", "1991-02", "人民文学出版社", "城外的人想冲进去，城里的人想逃出来。"},
                {"9787020042494", "小王子", "圣埃克苏佩里", "22.00", "2003-08", "人民文学出版社", "一位飞行员在沙漠里遇见了来自另一个星球的小王子。"},
                {"9787101052039", "万历十五年", "黄仁宇", "18.00", "2006-07", "中华书局", "从一个平淡无奇的年份看明代的兴衰。"},
                {"9787508647357", "人类简史", "尤瓦尔·赫拉利", "68.00", "2014-11", "中信出版社", "从认知革命、农业革命到科学革命。"},
        };
        for (String[] row : editions) {
            Store.Edition edition = new Store.Edition();
            edition.isbn = row[0];
            edition.name = row[1];
            edition.author = row[2];
            edition.price = row[3];
            edition.pubdate = row[4];
            edition.publisher = row[5];
            edition.summary = "<p>" + row[6] + "</p>";
            edition.imagePath = PHOTOS + "cover_" + row[0] + ".jpg";
            store.editions.put(edition.isbn, edition);
        }
        Store.BookList list = new Store.BookList();
        list.id = "1";
        list.name = "经典文学";
        list.description = "值得一读再读的中外文学经典";
        list.imagePath = PHOTOS + "list_1.jpg";
        Collections.addAll(list.isbns, "9787506365437", "9787020024759", "9787020042494");
        store.bookLists.put(list.id, list);
    }

    /** The edition of a well-formed ISBN-10 or ISBN-13 that the server knows. */
    static Store.Edition edition(Store store, String isbn) throws Refusal {
        String code = isbn.replace("-", "").replace(" ", "").toUpperCase(Locale.ROOT);
        if (!isbnValid(code)) {
            throw Refusal.rule("ISBN码格式错误，请核对后重新输入");
        }
        for (Store.Edition edition : new ArrayList<>(store.editions.values())) {
            if (edition.isbn.equals(code) || code.length() == 10 && edition.isbn.equals(isbn13(code))) {
                return edition;
            }
        }
        throw Refusal.rule("暂未找到该书籍的信息");
    }

    static boolean isbnValid(String code) {
        if (code.matches("\\d{13}")) {
            int sum = 0;
            for (int i = 0; i < 13; i++) {
                sum += (code.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
            }
            return sum % 10 == 0;
        }
        if (code.matches("\\d{9}[\\dX]")) {
            int sum = 0;
            for (int i = 0; i < 10; i++) {
                sum += (10 - i) * (code.charAt(i) == 'X' ? 10 : code.charAt(i) - '0');
            }
            return sum % 11 == 0;
        }
        return false;
    }

    /** The ISBN-13 (978) of an ISBN-10. */
    private static String isbn13(String isbn10) {
        String body = "978" + isbn10.substring(0, 9);
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            sum += (body.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        }
        return body + (10 - sum % 10) % 10;
    }

    /** Sets what an owner gives a book: category, deposit, daily rent and photos. */
    private static void alter(Store store, Store.Book book, Call call) throws Refusal {
        String deposit = money(call.optional("deposit"), "请输入正确的押金");
        String rent = money(call.optional("rent_price"), "请输入正确的借阅价格");
        String category1 = call.optional("category_1");
        String category2 = call.optional("category_2");
        if (!category2.isEmpty() && !childOf(store, category1, category2)) {
            throw Refusal.rule("分类无效");
        }
        List<String> images = new ArrayList<>();
        JsonElement sent = call.params.get("images");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement image : (JsonArray) sent) {
                images.add(photo(image.getAsString()));
            }
        }
        if (images.size() > 9) {
            throw Refusal.rule("最多只能添加9张图片");
        }
        // The cover: the path book_presearch gave (thumb), or the edition's own.
        String thumb = call.optional("thumb");
        if (thumb.isEmpty()) {
            Store.Edition edition = store.editions.get(book.isbn);
            thumb = edition == null ? book.thumb : edition.imagePath;
        }
        book.thumb = thumb;
        book.image = url(call, thumb);
        book.category1 = category1;
        book.category2 = category2;
        book.deposit = deposit;
        book.rentPrice = rent;
        book.images = images;
    }

    /**
     * An uploaded photo as a book keeps it: "upload/images/<name>", the relative path that the
     * edit screen tells from a photo on the phone; image_upload hands it out as "<host>/uploads/<name>".
     */
    private static String photo(String path) {
        return PHOTOS + path.substring(path.lastIndexOf('/') + 1);
    }

    /** An amount as the owner typed it; empty means 0. */
    private static String money(String text, String refusal) throws Refusal {
        String amount = text.trim().isEmpty() ? "0" : text.trim();
        if (!amount.matches("\\d{1,6}(\\.\\d{1,2})?")) {
            throw Refusal.rule(refusal);
        }
        return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static boolean childOf(Store store, String parentId, String childId) {
        for (Store.Category parent : store.categories) {
            if (parent.id.equals(parentId)) {
                for (Store.Category child : parent.children) {
                    if (child.id.equals(childId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String categoryName(Store store, String id) {
        for (Store.Category parent : store.categories) {
            if (parent.id.equals(id)) {
                return parent.name;
            }
            for (Store.Category child : parent.children) {
                if (child.id.equals(id)) {
                    return child.name;
                }
            }
        }
        return "";
    }

    private static Map<String, Object> category(Store.Category category) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", category.id);
        item.put("name", category.name);
        return item;
    }

    static Store.Book book(Store store, String id) throws Refusal {
        Store.Book book = store.books.get(id);
        if (book == null) {
            throw Refusal.rule("该书不存在或已被删除");
        }
        return book;
    }

    /** The book named by "id", which must be on the bookcase of the caller. */
    private static Store.Book own(Store store, Call call) throws Refusal {
        Store.Account account = store.account(call.optional("token"));
        Store.Book book = book(store, call.optional("id"));
        if (!book.customerId.equals(account.id)) {
            throw Refusal.rule("这不是您书架上的书");
        }
        return book;
    }

    private static Store.Account owner(Store store, Store.Book book) {
        return store.person(book.customerId);
    }

    /** The account with this customer id, which must exist. */
    private static Store.Account customer(Store store, String id) throws Refusal {
        Store.Account account = store.person(id);
        if (account.id.isEmpty()) {
            throw Refusal.rule("该书友不存在");
        }
        return account;
    }

    private static List<Store.Book> snapshot(Store store) {
        return new ArrayList<>(store.books.values());
    }

    /** The books on an account's bookcase, newest first. */
    private static List<Store.Book> shelf(Store store, Store.Account account) {
        List<Store.Book> shelf = new ArrayList<>();
        for (Store.Book book : snapshot(store)) {
            if (book.customerId.equals(account.id)) {
                shelf.add(0, book);
            }
        }
        return shelf;
    }

    private static Map<String, Object> shelfBook(Store.Book book) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("book_id", book.id);
        item.put("image", book.image);
        item.put("name", book.name);
        item.put("summary", book.summary.replaceAll("<[^>]*>", ""));
        item.put("rent_price", book.rentPrice);
        return item;
    }

    /** A bookcase: its owner, the newest books on it and the newest reviews of them. */
    private static Map<String, Object> bookcase(Call call, Store store, Store.Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("image", url(call, account.userface));
        info.put("nickname", account.nickname);
        info.put("lat", coordinate(account.lat));
        info.put("lng", coordinate(account.lng));
        List<Object> books = new ArrayList<>();
        for (Store.Book book : latest(shelf(store, account))) {
            books.add(shelfBook(book));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("info", info);
        data.put("books", books);
        data.put("reviews", latest(reviews(call, store, shelfReviews(store, account))));
        return data;
    }

    private static double coordinate(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Reviews newest first (their dates go down to the second; the later of two equal ones first). */
    private static List<Store.Review> newestFirst(List<Store.Review> reviews) {
        List<Store.Review> all;
        synchronized (reviews) {
            all = new ArrayList<>(reviews);
        }
        Collections.reverse(all);
        all.sort((one, other) -> other.date.compareTo(one.date));
        return all;
    }

    /** A book review with its book. */
    private interface BookReviewFilter {
        boolean take(Store.Book book, Store.Review review);
    }

    /** The reviews of books that pass the filter, newest first, each with its book. */
    private static List<Object[]> bookReviews(Store store, BookReviewFilter filter) {
        List<Object[]> found = new ArrayList<>();
        for (Store.Book book : snapshot(store)) {
            for (Store.Review review : newestFirst(book.reviews)) {
                if (filter.take(book, review)) {
                    found.add(new Object[]{book, review});
                }
            }
        }
        found.sort((one, other) -> ((Store.Review) other[1]).date.compareTo(((Store.Review) one[1]).date));
        return found;
    }

    /** The reviews of the books on an account's bookcase, newest first. */
    private static List<Store.Review> shelfReviews(Store store, Store.Account owner) {
        List<Store.Review> found = new ArrayList<>();
        for (Object[] pair : bookReviews(store, (book, review) -> book.customerId.equals(owner.id))) {
            found.add((Store.Review) pair[1]);
        }
        return found;
    }

    /** Reviews as a book's page and a bookcase show them: with their writer. */
    private static List<Object> reviews(Call call, Store store, List<Store.Review> reviews) {
        List<Object> data = new ArrayList<>();
        for (Store.Review review : reviews) {
            Store.Account writer = store.person(review.customerId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("rating", review.rating);
            item.put("description", review.description);
            item.put("review_customer_image", url(call, writer.userface));
            item.put("review_customer_nickname", writer.nickname);
            item.put("date", review.date);
            data.add(item);
        }
        return data;
    }

    /** Reviews of books as "my reviews" shows them: with their book and writer. */
    private static List<Object> reviewsOfBooks(Call call, Store store, BookReviewFilter filter) {
        List<Object> data = new ArrayList<>();
        for (Object[] pair : bookReviews(store, filter)) {
            Store.Book book = (Store.Book) pair[0];
            Store.Review review = (Store.Review) pair[1];
            Store.Account writer = store.person(review.customerId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("book_image", book.image);
            item.put("book_name", book.name);
            item.put("description", review.description);
            item.put("date", review.date);
            item.put("rating", review.rating);
            item.put("customer_image", url(call, writer.userface));
            item.put("customer_name", writer.nickname);
            data.add(item);
        }
        return data;
    }

    /** Reviews of readers as "my reviews" shows them: the reader reviewed and the writer. */
    private static List<Object> reviewsOfPeople(Store store, Call call, Predicate<Store.Review> filter) {
        List<Object> data = new ArrayList<>();
        for (Store.Review review : newestFirst(store.personReviews)) {
            if (filter.test(review)) {
                Store.Account reviewed = store.person(review.reviewedId);
                Store.Account writer = store.person(review.customerId);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("customer_image", url(call, reviewed.userface));
                item.put("customer_nickname", reviewed.nickname);
                item.put("review_customer_image", url(call, writer.userface));
                item.put("review_customer_nickname", writer.nickname);
                item.put("date", review.date);
                item.put("description", review.description);
                item.put("rating", review.rating);
                data.add(item);
            }
        }
        return data;
    }

    /** The facts of a book that its pages show. */
    private static Map<String, Object> facts(Store.Book book) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", book.name);
        data.put("author", book.author);
        data.put("pubdate", book.pubdate);
        data.put("publisher", book.publisher);
        data.put("summary", book.summary);
        data.put("image", book.image);
        return data;
    }

    private static <T> List<T> latest(List<T> all) {
        return new ArrayList<>(all.subList(0, Math.min(LATEST, all.size())));
    }

    /** A path the server holds ("upload/images/...") as a URL the app can load. */
    static String url(Call call, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return call.server.host() + "/" + path;
    }

    /** The distance as the lists show it: "350m" or "2.4km"; "" where a place is unknown. */
    static String distance(Call call, Store.Account account) {
        double metres = call.metres(account);
        if (metres == Double.MAX_VALUE) {
            return "";
        }
        return metres < 1000 ? Math.round(metres) + "m" : String.format(Locale.ROOT, "%.1fkm", metres / 1000);
    }
}
