/* Part of the stand-in server (see AppServer): everything it holds, in memory. */
package appserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

    // Profile, wallet, bank cards, points, coupons, messages, feedback and photos

    // Addresses, map and location, settings, help center and version update

    // Borrow requests, orders, payment and reviews of the other party

    /** Books on the shelves, by id (shared with the books part, whose actions add and edit them). */
    public final Map<String, Book> books = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    /** Borrow requests by id, oldest first (see Orders). */
    public final Map<String, Appointment> appointments = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    /** Orders by id, oldest first; an owner's agreement to a request makes one. */
    public final Map<String, Order> orders = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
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
        public String orderId = "";
        /** The reviewer's account id and the reviewed account's id ("" for a book review). */
        public String customerId = "";
        public String reviewedId = "";
        public int rating;
        public String description = "";
        public String date = "";
    }

    /** An address as the request and the order keep it (copied when they are made). */
    public static class Place {
        public String name = "";
        public String telephone = "";
        public String area1 = "";
        public String area2 = "";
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
        /** Where the book is posted to (receiveType "2"), and where the owner wants it back. */
        public Place receive;
        public Place back;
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
     * (here: test code) gives: the order moves on from waiting for payment.
     */
    public void markPaid(String orderId, String payment, String transactionId) {
        Order order = orders.get(orderId);
        if (order != null && order.status == 1) {
            order.status = 2;
            order.payment = payment;
            order.transactionId = transactionId;
            order.history.add(new String[]{Orders.now(), "订单已支付"});
        }
    }

    // Books: browse, search, categories, detail, adding and editing, bookshelves and reviews

    // Social feed

    // The start: launcher, main screen, home and mine tabs, push
}
