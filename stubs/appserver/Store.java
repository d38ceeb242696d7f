/* Part of the stand-in server (see AppServer): everything it holds, in memory. */
package appserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

    /** Crash reports from device_log: log, device, version and token of each. */
    public final List<Map<String, String>> deviceLogs = Collections.synchronizedList(new ArrayList<>());

    /** Accounts by telephone (see Accounts). */
    public final Map<String, Account> accounts = Collections.synchronizedMap(new HashMap<>());
    /** Live login tokens: token -> telephone of its account; an account may have several. */
    public final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<>());
    /** The last SMS code sent for each purpose and phone: "purpose:telephone" -> 6-digit code. */
    public final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<>());
    /** Login codes a stand-in WeChat handed out: code -> the WeChat user it signs in (used once). */
    public final Map<String, WeChatUser> wechatCodes = Collections.synchronizedMap(new HashMap<>());
    /** Account ids are generated from this counter. */
    public final AtomicLong lastAccountId = new AtomicLong(10000);

    final SecureRandom random = new SecureRandom();

    /** One account; fields not set yet are "" or 0. */
    public static class Account {
        public String id = "";
        public String telephone = "";
        /** As the app sends it (already hashed by Manipulate.Encrypt); "" for a WeChat-only account. */
        public String password = "";
        public String nickname = "";
        /** 0 unknown, 1 male, 2 female (WeChat's sex values). */
        public int gender;
        public String userface = "";
        /** Real name and ID number from realname. */
        public String name = "";
        public String idcode = "";
        /** The WeChat user bound to this account, or "". */
        public String unionid = "";
        public String points = "0";
        public String balance = "0.00";
        public String email = "";
        public String birthday = "";
        public String selfIntroduce = "";
        public int education;
        /** The bookcase location (customer_info's bookcase_location_alter). */
        public String lat = "";
        public String lng = "";
        public String address = "";
    }

    /** A WeChat user as a stand-in WeChat reports it for a login code. */
    public static class WeChatUser {
        public String unionid = "";
        public String nickname = "";
        public String gender = "";
        public String userface = "";
    }

    /**
     * Plays WeChat's sign-in: makes a fresh login code for this WeChat user, as WeChat would hand
     * it to WXEntryActivity, and returns it; wechat_login then accepts it once.
     */
    public String wechatAuthorize(String unionid, String nickname, String gender, String userface) {
        WeChatUser user = new WeChatUser();
        user.unionid = unionid == null ? "" : unionid;
        user.nickname = nickname == null ? "" : nickname;
        user.gender = gender == null ? "" : gender;
        user.userface = userface == null ? "" : userface;
        String code = UUID.randomUUID().toString().replace("-", "");
        wechatCodes.put(code, user);
        return code;
    }

    /** A fresh login token for the account with this telephone. */
    public String login(String telephone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, telephone);
        return token;
    }

    /** The account a token belongs to; a missing, unknown or expired token is refused with code 4. */
    public Account account(String token) throws Refusal {
        String telephone = token == null || token.isEmpty() ? null : tokens.get(token);
        Account account = telephone == null ? null : accounts.get(telephone);
        if (account == null) {
            throw new Refusal(4, "登录已过期");
        }
        return account;
    }

    /** The account with this customer id, or an empty one (no id) where there is none. */
    public Account person(String id) {
        synchronized (accounts) {
            for (Account account : accounts.values()) {
                if (!id.isEmpty() && account.id.equals(id)) {
                    return account;
                }
            }
        }
        return new Account();
    }

    // Profile, wallet, bank cards, points, coupons, messages, feedback and photos
    /** Uploaded images by file name (image_upload); served at /uploads/<name> (see Profile). */
    public final Map<String, byte[]> uploads = Collections.synchronizedMap(new HashMap<>());
    /** The banks a card can be added with (banks), and the kinds of feedback (advice_list). */
    public final List<Item> banks = new ArrayList<>(Arrays.asList(new Item("1", "中国工商银行"),
            new Item("2", "中国农业银行"), new Item("3", "中国银行"), new Item("4", "中国建设银行"), new Item("5", "招商银行")));
    public final List<Item> adviceTypes = new ArrayList<>(Arrays.asList(new Item("1", "功能建议"),
            new Item("2", "程序错误"), new Item("3", "其他")));
    /** What each account holds besides its Account fields, by account id (see holdings). */
    public final Map<String, Holdings> holdings = Collections.synchronizedMap(new HashMap<>());
    /** Ids of cards, records, coupons, messages and feedback are generated from this counter. */
    public final AtomicLong lastItemId = new AtomicLong(500);

    /** A bank or a kind of feedback. */
    public static class Item {
        public final String id, name;
        public String image = "";

        public Item(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /** The item with this id in the list, or null. */
        static Item byId(List<Item> items, String id) {
            for (Item item : items) {
                if (item.id.equals(id)) {
                    return item;
                }
            }
            return null;
        }
    }

    /** An account's lists, newest first; the balance and the points stay on Account. */
    public static class Holdings {
        /** my_points and my_balances: a change of points, or of the balance. */
        public final List<Entry> points = new ArrayList<>(), balances = new ArrayList<>();
        public final List<Card> cards = new ArrayList<>();
        public final List<Withdrawal> withdrawals = new ArrayList<>();
        public final List<Coupon> coupons = new ArrayList<>();
        public final List<News> news = new ArrayList<>();
        public final List<Advice> advices = new ArrayList<>();
    }

    /** One change of points or balance: type 1 adds total, 2 takes it off. */
    public static class Entry {
        public String id = "", date = "", description = "", total = "";
        public int type = 1;
    }

    public static class Card {
        public String id = "", bankId = "", holder = "", number = "";
    }

    public static class Withdrawal {
        public String id = "", total = "", bankName = "", number = "", status = "", code = "", remarks = "", date = "";
    }

    /** A coupon; used is its use date ("" while unused), expiry_date a yyyy-MM-dd day. */
    public static class Coupon {
        public String id = "", name = "", price = "", description = "", expiryDate = "", insertDate = "", useDate = "";
    }

    public static class News {
        public String id = "", name = "", content = "", date = "";
    }

    /** A feedback post and the answer to it ("" until answered). */
    public static class Advice {
        public String id = "", typeId = "", title = "", content = "", img = "", date = "", reply = "", replyDate = "";
    }

    /** The lists this account holds, made empty on first use. */
    public Holdings holdings(Account account) {
        return holdings.computeIfAbsent(account.id, id -> new Holdings());
    }

    /** A fresh id for a card, record, coupon, message or feedback. */
    public String nextId() {
        return String.valueOf(lastItemId.incrementAndGet());
    }

    // Addresses, map and location, settings, help center and version update
    /** Each account's addresses, by account id, in the order they were added (see Addresses). */
    public final Map<String, List<Address>> addresses = Collections.synchronizedMap(new HashMap<>());
    /** Address ids are generated from this counter. */
    public final AtomicLong lastAddressId = new AtomicLong(500);
    /** The places the stand-in map web service knows (see Places). */
    public final List<Place> places = Collections.synchronizedList(new ArrayList<>(Place.sample()));
    /** The newest version of the app and what it brings; check_update offers its APK file. */
    public String newestVersion = "1.0.0";
    public String newestVersionDesc = "";
    /** The help center's articles (see Settings), newest first. */
    public final List<HelpArticle> helpArticles = Collections.synchronizedList(new ArrayList<>(HelpArticle.sample()));

    /** One address as my_address_list sends it. */
    public static class Address {
        public String address_id = "";
        public String name = "";
        public String telephone = "";
        public String postcode = "";
        public String area_1 = "";
        public String area_2 = "";
    }

    /** A place: its name, where it lies and its address in parts, as the map web service gives them. */
    public static class Place {
        public String title;
        public String province;
        public String city;
        public String district;
        public String streetNumber;
        public double lat;
        public double lng;

        public Place(String title, String province, String city, String district, String streetNumber, double lat, double lng) {
            this.title = title;
            this.province = province;
            this.city = city;
            this.district = district;
            this.streetNumber = streetNumber;
            this.lat = lat;
            this.lng = lng;
        }

        public String address() {
            return province + city + district + streetNumber;
        }

        static List<Place> sample() {
            List<Place> places = new ArrayList<>();
            places.add(new Place("市民中心", "广东省", "深圳市", "福田区", "福中三路1号", 22.5431, 114.0579));
            places.add(new Place("深圳图书馆", "广东省", "深圳市", "福田区", "福中一路2001号", 22.5470, 114.0590));
            places.add(new Place("莲花山公园", "广东省", "深圳市", "福田区", "红荔路6030号", 22.5557, 114.0560));
            places.add(new Place("深圳书城中心城", "广东省", "深圳市", "福田区", "福华一路2014号", 22.5378, 114.0567));
            places.add(new Place("深圳大学", "广东省", "深圳市", "南山区", "南海大道3688号", 22.5333, 113.9360));
            places.add(new Place("南山书城", "广东省", "深圳市", "南山区", "南山大道2076号", 22.5258, 113.9240));
            places.add(new Place("北京大学", "北京市", "北京市", "海淀区", "颐和园路5号", 39.9869, 116.3059));
            return places;
        }
    }

    /** A help center article: its title, date and text. */
    public static class HelpArticle {
        public String id;
        public String name;
        public String date;
        public String content;

        public HelpArticle(String id, String name, String date, String content) {
            this.id = id;
            this.name = name;
            this.date = date;
            this.content = content;
        }

        static List<HelpArticle> sample() {
            List<HelpArticle> articles = new ArrayList<>();
            articles.add(new HelpArticle("1", "如何借阅书籍", "2019-05-01", "在首页或搜索中找到想读的书，进入详情后点击立即借阅，选择天数和交书方式并提交。"));
            articles.add(new HelpArticle("2", "如何把书放上书架", "2019-05-01", "在我的书架中添加书籍，填写租金和押金后，附近的书友就能看到它。"));
            articles.add(new HelpArticle("3", "押金什么时候退还", "2019-05-01", "书籍归还并由书主确认收回后，押金退回到您的钱包。"));
            articles.add(new HelpArticle("4", "如何设置书架位置", "2019-05-01", "在设置中点击书架位置，在地图上选定地点后确认即可。"));
            articles.add(new HelpArticle("5", "如何提现", "2019-05-01", "在钱包中点击提现，选择银行卡并输入金额。"));
            articles.add(new HelpArticle("6", "如何联系我们", "2019-05-01", "在设置中进入意见反馈，留下您的问题，我们会尽快回复。"));
            return articles;
        }
    }

    // Borrow requests, orders, payment and reviews of the other party

    /** Books on the shelves, by id (shared with the books part, whose actions add and edit them). */
    public final Map<String, Book> books = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Borrow requests by id, oldest first (see Orders). */
    public final Map<String, Appointment> appointments = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Orders by id, oldest first; an owner's agreement to a request makes one. */
    public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Reviews of a person, left after an order by the other party. */
    public final List<Review> personReviews = Collections.synchronizedList(new ArrayList<>());
    /** Book, request and order ids are generated from this counter. */
    public final AtomicLong lastOrderId = new AtomicLong(20000);

    /** A book on its owner's shelf; money as the app sends it ("2.50"). */
    public static class Book {
        public String id = "";
        /** The owner's account id. */
        public String customerId = "";
        public String isbn = "";
        public String name = "";
        public String author = "";
        public String pubdate = "";
        public String publisher = "";
        /** The cover's price, and the cover (image) and its stored path (thumb). */
        public String price = "";
        public String image = "";
        public String thumb = "";
        /** HTML. */
        public String summary = "";
        public List<String> images = new ArrayList<>();
        public String category1 = "";
        public String category2 = "";
        public String deposit = "0.00";
        /** Rent per day. */
        public String rentPrice = "0.00";
        /** 1 can be borrowed, 2 lent out, 3 lending paused, 4 taken down, 5 requested. */
        public int status = 1;
        public String date = "";
        /** Reviews of this book, oldest first. */
        public List<Review> reviews = Collections.synchronizedList(new ArrayList<>());
    }

    /** A review: rating 1 to 5, by one account of another account or of a book. */
    public static class Review {
        /** The reviewer's account id and the reviewed account's id ("" for a book review). */
        public String customerId = "";
        public String reviewedId = "";
        public int rating;
        public String description = "";
        public String date = "";
    }

    /** A borrow request: 1 waiting for the owner, 2 agreed (an order was made), 3 declined, 4 cancelled. */
    public static class Appointment {
        public String id = "";
        public String code = "";
        public String bookId = "";
        /** The borrower's and the owner's account ids. */
        public String borrowerId = "";
        public String ownerId = "";
        public int day;
        /** "1" in person, "2" by post. */
        public String receiveType = "1";
        /** Where the book is posted to (receiveType "2"), and where the owner wants it back: copies. */
        public Address receive;
        public Address back;
        public String remarks = "";
        public String reply = "";
        public String replyDate = "";
        /** The book's prices when the request was made. */
        public String price = "0.00";
        public String deposit = "0.00";
        public String shippingCharge = "0.00";
        public int status = 1;
        public String date = "";
        /** The order the owner's agreement made, or "". */
        public String orderId = "";
    }

    /**
     * An order: 1 waiting for payment, 2 paid and waiting for the owner to hand the book over,
     * 3 lent out, 4 sent back, 5 finished (returned), 6 closed (cancelled).
     */
    public static class Order {
        public String id = "";
        public String code = "";
        public Appointment appointment;
        public int status = 1;
        /** Rent (days times the daily price), and the total: rent, deposit and postage. */
        public String charge = "0.00";
        public String total = "0.00";
        public String startDate = "";
        public String endDate = "";
        public String date = "";
        /** The payment asked for last: its way ("支付宝"/"微信支付"), prepay id or order text, coupon. */
        public String payWay = "";
        public String prepayId = "";
        public String couponId = "";
        /** What the payment asked for last comes to, with its coupon off. */
        public String amount = "";
        /** The coupon the confirmed payment used, or "". */
        public String couponName = "";
        public String couponPrice = "";
        /** Set only by a payment service's confirmation (markPaid). */
        public String payment = "";
        public String transactionId = "";
        public boolean borrowReview;
        public boolean rentReview;
        /** Each step: date and what happened. */
        public List<String[]> history = new ArrayList<>();
    }

    /**
     * The payment service's confirmation that an order was paid, which only a payment service
     * (here: test code) gives: the order moves on from waiting for payment. It comes from outside
     * the actions, so it takes their lock (the store) itself.
     */
    public synchronized void markPaid(String orderId, String payment, String transactionId) {
        Order order = orders.get(orderId);
        if (order != null && order.status == 1) {
            order.status = 2;
            order.payment = payment;
            order.transactionId = transactionId;
            Holdings holdings = this.holdings.get(order.appointment.borrowerId);
            for (Coupon coupon : holdings == null ? new ArrayList<Coupon>() : holdings.coupons) {
                if (coupon.id.equals(order.couponId) && coupon.useDate.isEmpty()) {
                    coupon.useDate = Orders.now();
                    order.couponName = coupon.name;
                    order.couponPrice = coupon.price;
                }
            }
            order.history.add(new String[]{Orders.now(), "订单已支付"});
        }
    }

    // Books: browse, search, categories, detail, adding and editing, bookshelves and reviews
    /** The facts of the books the server knows, by ISBN (book_presearch answers from these); the
     * books on the shelves are Store.books above. */
    public final Map<String, Edition> editions = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The two levels of book categories: the first level with their children. */
    public final List<Category> categories = Collections.synchronizedList(new ArrayList<>());
    /** Book lists (themes) by id; each names editions by ISBN. */
    public final Map<String, BookList> bookLists = Collections.synchronizedMap(new LinkedHashMap<>());

    /** What is known of a book by its ISBN; imagePath, its cover, is relative to the server as uploads are. */
    public static class Edition {
        public String isbn = "";
        public String name = "";
        public String author = "";
        public String price = "";
        public String pubdate = "";
        public String publisher = "";
        /** HTML, as the app shows it. */
        public String summary = "";
        public String imagePath = "";
    }

    /** A category; a first-level one has children. */
    public static class Category {
        public String id = "";
        public String name = "";
        public List<Category> children = new ArrayList<>();
    }

    /** A book list as the home page offers it. */
    public static class BookList {
        public String id = "";
        public String name = "";
        public String description = "";
        public String imagePath = "";
        public List<String> isbns = new ArrayList<>();
    }

    // Social feed
    /** The social feed's posts (see Social), in the order they were posted. */
    public final List<Post> posts = Collections.synchronizedList(new ArrayList<>());
    /** Post and comment ids are generated from these counters. */
    public final AtomicLong lastPostId = new AtomicLong(0);
    public final AtomicLong lastCommentId = new AtomicLong(0);

    /** A post: its author (by telephone), title, text, photo paths, views, likes and comments. */
    public static class Post {
        public String id = "";
        public String telephone = "";
        public String name = "";
        public String content = "";
        public String date = "";
        public final List<String> images = new ArrayList<>();
        public int views;
        /** The telephones of the accounts that like it. */
        public final Set<String> likes = new HashSet<>();
        /** In the order they were posted, replies among them. */
        public final List<Comment> comments = new ArrayList<>();
    }

    /** A comment on a post; a reply holds the id of the comment it answers in parentId, else "". */
    public static class Comment {
        public String id = "";
        public String parentId = "";
        public String telephone = "";
        public String content = "";
        public String date = "";
    }

    // The start: launcher, main screen, home and mine tabs, push
    /** The ad the launcher shows (launch_ad), or null when the server holds none (see Start). */
    public volatile LaunchAd launchAd;
    /** The day (yyyy-MM-dd) each token was last renewed by renew_token. */
    public final Map<String, String> renewedTokens = Collections.synchronizedMap(new HashMap<>());
    /** The home page's banners, in the order shown (home). */
    public final List<Banner> banners = Collections.synchronizedList(new ArrayList<>());

    /** A launch ad: shown from start to end ("yyyy-MM-dd HH:mm:ss"); images relative to the server. */
    public static class LaunchAd {
        public String startDate = "";
        public String endDate = "";
        public String image1 = "";
        public String image2 = "";
        /** The page a tap on the ad opens. */
        public String href = "";
    }

    /** A home banner: image relative to the server; type 1 a screen, 2 a WeChat mini program, 3 a web page. */
    public static class Banner {
        public String image = "";
        public int type;
        public String androidPath = "";
        public String xcxPath = "";
        public String webLink = "";
    }
}
