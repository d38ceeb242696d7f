/*
 * Part of the stand-in server (see AppServer): borrow requests, orders, payment and the reviews
 * the two sides leave after an order. A request (Store.Appointment) names a book, the days and
 * the hand-over (in person, or by post to one of the borrower's addresses); the owner agrees or
 * declines it; agreeing makes an order (Store.Order) with the rent (days times the book's daily
 * price), the deposit and any postage. An order waits for payment, which only a payment service
 * confirms (Store.markPaid: here only test code calls it; the Alipay and WeChat Pay actions just
 * hand out what the app passes to those services), then the owner hands the book over, the
 * borrower sends it back, the owner confirms its return, and each side may review the other.
 * A step out of that order is refused with a message.
 */
package appserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

class Orders {

    /** The days an order runs beyond the days asked for, free of rent, for the two hand-overs. */
    private static final int HANDOVER_DAYS = 3;
    /** The platform's share of the rent, in percent, which the owner's screens show: none here. */
    private static final String SERVICE_FEE = "0";

    static void install(AppServer server) {
        Store store = server.store;

        server.on("appointment", call -> {
            Store.Account account = store.account(call.optional("token"));
            Store.Book book = store.books.get(call.optional("book_id"));
            if (book == null) {
                throw Refusal.rule("书籍不存在");
            }
            if (book.customerId.equals(account.id)) {
                throw Refusal.rule("不能借阅自己的书籍");
            }
            if (book.status != 1) {
                throw Refusal.rule("该书籍暂不可借阅");
            }
            int day = Call.number(call.optional("day"));
            if (day <= 0) {
                throw Refusal.rule("请选择借阅天数");
            }
            String receiveType = call.text("receive_type");
            if (!receiveType.equals("1") && !receiveType.equals("2")) {
                throw new Refusal(3, "参数缺失或无效：receive_type");
            }
            Store.Appointment appointment = new Store.Appointment();
            if (receiveType.equals("2")) {
                appointment.receive = place(store, account, call.optional("address_id"), "请选择快递地址");
            }
            appointment.id = String.valueOf(store.lastOrderId.incrementAndGet());
            appointment.code = "SQ" + appointment.id;
            appointment.bookId = book.id;
            appointment.borrowerId = account.id;
            appointment.ownerId = book.customerId;
            appointment.day = day;
            appointment.receiveType = receiveType;
            appointment.remarks = call.optional("remarks");
            appointment.price = money(book.rentPrice);
            appointment.deposit = money(book.deposit);
            appointment.date = now();
            store.appointments.put(appointment.id, appointment);
            book.status = 5;
            return AppServer.reply("appointment_id", appointment.id);
        });

        server.on("appointment_borrow", call -> {
            Store.Account account = store.account(call.optional("token"));
            return page(store, call, a -> a.borrowerId.equals(account.id));
        });

        server.on("appointment_rent", call -> {
            Store.Account account = store.account(call.optional("token"));
            return page(store, call, a -> a.ownerId.equals(account.id));
        });

        server.on("appointment_borrow_info", call -> {
            Store.Account account = store.account(call.optional("token"));
            Store.Appointment appointment = appointment(store, call, account, true);
            Store.Book book = book(store, appointment.bookId);
            Store.Account owner = store.person(appointment.ownerId);
            Map<String, Object> data = request(appointment, book);
            data.put("owner_customer_image", owner.userface);
            data.put("owner_customer_nickname", owner.nickname);
            data.put("owner_customer_id", owner.id);
            data.put("deposit", appointment.deposit);
            data.put("total", total(appointment));
            putPlace(data, "receive", appointment.receive);
            data.put("cancel", appointment.status == 1);
            return data;
        });

        server.on("appointment_cancel", call -> {
            Store.Account account = store.account(call.optional("token"));
            Store.Appointment appointment = appointment(store, call, account, true);
            if (appointment.status != 1) {
                throw Refusal.rule("该申请已处理，无法取消");
            }
            appointment.status = 4;
            release(store, appointment.bookId);
            return null;
        });

        server.on("appointment_rent_info", call -> {
            Store.Account account = store.account(call.optional("token"));
            Store.Appointment appointment = appointment(store, call, account, false);
            Store.Book book = book(store, appointment.bookId);
            Store.Account borrower = store.person(appointment.borrowerId);
            Map<String, Object> data = request(appointment, book);
            data.put("customer_image", borrower.userface);
            data.put("customer_nickname", borrower.nickname);
            data.put("customer_id", borrower.id);
            data.put("service_fee", SERVICE_FEE);
            data.put("service_fee_total", serviceFee(charge(appointment)));
            data.put("reply_date", appointment.replyDate);
            data.put("process", appointment.status == 1);
            putPlace(data, "receive", appointment.receive);
            return data;
        });

        server.on("appointment_process", call -> {
            Store.Account account = store.account(call.optional("token"));
            Store.Appointment appointment = appointment(store, call, account, false);
            if (appointment.status != 1) {
                throw Refusal.rule("该申请已处理");
            }
            String allow = call.text("allow");
            if (allow.equals("2")) {
                appointment.status = 3;
                appointment.reply = call.optional("remarks");
                appointment.replyDate = now();
                release(store, appointment.bookId);
                return null;
            }
            if (!allow.equals("1")) {
                throw new Refusal(3, "参数缺失或无效：allow");
            }
            if (appointment.receiveType.equals("2")) {
                String shipping = call.optional("shipping_charge").trim();
                if (!shipping.matches("\\d+(\\.\\d{1,2})?")) {
                    throw Refusal.rule("请填写快递费用");
                }
                appointment.back = place(store, account, call.optional("back_address_id"), "请选择回寄地址");
                appointment.shippingCharge = money(shipping);
            }
            appointment.status = 2;
            appointment.reply = call.optional("remarks");
            appointment.replyDate = now();

            Store.Order order = new Store.Order();
            order.id = String.valueOf(store.lastOrderId.incrementAndGet());
            order.code = "DD" + order.id;
            order.appointment = appointment;
            order.charge = charge(appointment);
            order.total = total(appointment);
            Calendar calendar = Calendar.getInstance();
            order.startDate = day(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, appointment.day + HANDOVER_DAYS);
            order.endDate = day(calendar.getTime());
            order.date = now();
            order.history.add(new String[]{order.date, "书友已同意借阅，订单已生成"});
            store.orders.put(order.id, order);
            appointment.orderId = order.id;
            return null;
        });

        server.on("order_borrow", call -> {
            Store.Account account = store.account(call.optional("token"));
            return orders(store, call, o -> o.appointment.borrowerId.equals(account.id));
        });

        server.on("order_rent", call -> {
            Store.Account account = store.account(call.optional("token"));
            return orders(store, call, o -> o.appointment.ownerId.equals(account.id));
        });

        server.on("order_borrow_info", call -> {
            Store.Account account = store.account(call.optional("token"));
            Store.Order order = order(store, call, account, true);
            Store.Appointment appointment = order.appointment;
            Store.Book book = book(store, appointment.bookId);
            Store.Account owner = store.person(appointment.ownerId);
            Map<String, Object> data = order(order, book);
            data.put("owner_customer_image", owner.userface);
            data.put("owner_customer_nickname", owner.nickname);
            data.put("owner_customer_id", owner.id);
            data.put("owner_customer_telephone", owner.telephone);
            data.put("book_address", owner.address);
            data.put("book_lat", owner.lat);
            data.put("book_lng", owner.lng);
            data.put("total", order.total);
            data.put("deposit", appointment.deposit);
            // A coupon counts once the payment it was picked for is confirmed.
            data.put("use_coupon", !order.couponName.isEmpty());
            data.put("coupon_name", order.couponName);
            data.put("coupon_price", order.couponPrice);
            data.put("payment", order.payment);
            data.put("transaction_id", order.transactionId);
            data.put("cancel", order.status == 1);
            data.put("pay", order.status == 1);
            data.put("borrow_review", order.borrowReview);
            putPlace(data, "receive", appointment.receive);
            putPlace(data, "back", appointment.back);
            return details(order, data);
        });

        server.on("order_rent_info", call -> {
            Store.Account account = store.account(call.optional("token"));
            Store.Order order = order(store, call, account, false);
            Store.Appointment appointment = order.appointment;
            Store.Book book = book(store, appointment.bookId);
            Store.Account borrower = store.person(appointment.borrowerId);
            Map<String, Object> data = order(order, book);
            data.put("customer_image", borrower.userface);
            data.put("customer_nickname", borrower.nickname);
            data.put("customer_id", borrower.id);
            data.put("customer_telephone", borrower.telephone);
            data.put("borrow_address", borrower.address);
            data.put("borrow_lat", borrower.lat);
            data.put("borrow_lng", borrower.lng);
            String fee = serviceFee(order.charge);
            data.put("service_fee", SERVICE_FEE);
            data.put("service_fee_total", fee);
            data.put("rent_total", money(new BigDecimal(order.charge).add(new BigDecimal(appointment.shippingCharge))
                    .subtract(new BigDecimal(fee)).toPlainString()));
            data.put("rent_review", order.rentReview);
            // The borrower's place is shown once the order is paid and until it is closed.
            data.put("show_address", order.status >= 2 && order.status <= 5);
            Store.Address receive = appointment.receive == null ? new Store.Address() : appointment.receive;
            data.put("receive_name", receive.name);
            data.put("receive_telephone", receive.telephone);
            data.put("receive_area_1", receive.area_1);
            data.put("receive_area_2", receive.area_2);
            return details(order, data);
        });

        server.on("order_cancel", call -> {
            Store.Order order = order(store, call, store.account(call.optional("token")), true);
            if (order.status != 1) {
                throw Refusal.rule("订单已支付或已关闭，无法取消");
            }
            step(order, 6, "借阅订单已取消");
            release(store, order.appointment.bookId);
            return null;
        });

        server.on("book_send_out", call -> {
            Store.Order order = order(store, call, store.account(call.optional("token")), false);
            if (order.status != 2) {
                throw Refusal.rule("订单当前状态不能借出书籍");
            }
            step(order, 3, "书籍已借出");
            book(store, order.appointment.bookId).status = 2;
            return null;
        });

        server.on("book_send_back", call -> {
            Store.Order order = order(store, call, store.account(call.optional("token")), true);
            if (order.status != 3) {
                throw Refusal.rule("订单当前状态不能归还书籍");
            }
            step(order, 4, "书籍已归还");
            return null;
        });

        server.on("book_confirm_back", call -> {
            Store.Order order = order(store, call, store.account(call.optional("token")), false);
            if (order.status != 4) {
                throw Refusal.rule("书友尚未归还书籍");
            }
            step(order, 5, "书籍已收回，订单完成");
            release(store, order.appointment.bookId);
            return null;
        });

        server.on("get_order_alipay_data", call -> {
            Store.Order order = payable(store, call);
            order.payWay = "支付宝";
            // The order text the app hands to Alipay's PayTask; Alipay reports the payment.
            order.prepayId = "app_id=stand-in&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + "{\"out_trade_no\":\"" + order.code + "\",\"total_amount\":\"" + order.amount
                    + "\",\"subject\":\"" + order.code + "\"}";
            // The order string has no sign or sign_type field, though Alipay's app payment takes
            // only an order string that the merchant's key has signed.
            return AppServer.reply("text", order.prepayId);
        });

        server.on("get_order_wechat_prepay_id", call -> {
            Store.Order order = payable(store, call);
            order.payWay = "微信支付";
            // WeChat Pay issues prepay ids from its unified order interface; this one is made
            // locally from a random UUID, so WeChat Pay holds no order behind it.
            order.prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
            return AppServer.reply("prepay_id", order.prepayId);
        });

        server.on("order_borrow_review", call -> {
            Store.Account account = store.account(call.optional("token"));
            Store.Order order = reviewable(store, call, account, true, o -> o.borrowReview);
            Store.Review book = review(call, account.id, "", "book_rating", "book_review");
            Store.Review owner = review(call, account.id, order.appointment.ownerId, "customer_rating", "customer_review");
            book(store, order.appointment.bookId).reviews.add(book);
            store.personReviews.add(owner);
            order.borrowReview = true;
            return null;
        });

        server.on("order_rent_review", call -> {
            Store.Account account = store.account(call.optional("token"));
            Store.Order order = reviewable(store, call, account, false, o -> o.rentReview);
            store.personReviews.add(review(call, account.id, order.appointment.borrowerId,
                    "customer_rating", "customer_review"));
            order.rentReview = true;
            return null;
        });
    }

    /** A copy of one of the account's addresses, which must be given. */
    private static Store.Address place(Store store, Store.Account account, String addressId, String missing) throws Refusal {
        synchronized (store.addresses) {
            for (Store.Address address : store.addresses.getOrDefault(account.id, new ArrayList<>())) {
                if (address.address_id.equals(addressId)) {
                    Store.Address copy = new Store.Address();
                    copy.address_id = address.address_id;
                    copy.name = address.name;
                    copy.telephone = address.telephone;
                    copy.postcode = address.postcode;
                    copy.area_1 = address.area_1;
                    copy.area_2 = address.area_2;
                    return copy;
                }
            }
        }
        throw Refusal.rule(missing);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    private static String appointmentStatus(int status) {
        switch (status) {
            case 1:
                return "待处理";
            case 2:
                return "已同意";
            case 3:
                return "未同意";
            default:
                return "已取消";
        }
    }

    /** The order's state in words, as the app's own Manipulate.onGetOrderStatus names them. */
    private static String orderStatus(int status) {
        switch (status) {
            case 1:
                return "待处理";
            case 2:
                return "待发货";
            case 3:
                return "借阅中";
            case 4:
                return "已归还";
            case 5:
                return "已完成";
            default:
                return "已关闭";
        }
    }

    /** A page ("page" from 1) of the requests that match, newest first, as BorrowEntity reads them. */
    private static List<Object> page(Store store, Call call, Predicate<Store.Appointment> mine) {
        List<Store.Appointment> all = new ArrayList<>();
        synchronized (store.appointments) {
            for (Store.Appointment appointment : store.appointments.values()) {
                if (mine.test(appointment)) {
                    all.add(0, appointment);
                }
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Store.Appointment appointment : call.page(all)) {
            Store.Book book = book(store, appointment.bookId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", appointment.id);
            row.put("name", book.name);
            row.put("image", book.image);
            row.put("status", appointment.status);
            row.put("status_text", appointmentStatus(appointment.status));
            row.put("day", appointment.day);
            row.put("date", appointment.date);
            row.put("code", appointment.code);
            rows.add(row);
        }
        return rows;
    }

    /** A page of the orders that match, newest first, as OrderEntity reads them. */
    private static List<Object> orders(Store store, Call call, Predicate<Store.Order> mine) {
        List<Store.Order> all = new ArrayList<>();
        synchronized (store.orders) {
            for (Store.Order order : store.orders.values()) {
                if (mine.test(order)) {
                    all.add(0, order);
                }
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Store.Order order : call.page(all)) {
            Store.Book book = book(store, order.appointment.bookId);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("order_id", order.id);
            row.put("name", book.name);
            row.put("image", book.image);
            row.put("status", order.status);
            row.put("status_text", orderStatus(order.status));
            row.put("order_code", order.code);
            row.put("end_date", order.endDate);
            row.put("charge", order.charge);
            rows.add(row);
        }
        return rows;
    }

    /** The request "id" names, which must be this account's own (as borrower or as owner). */
    private static Store.Appointment appointment(Store store, Call call, Store.Account account, boolean borrower) throws Refusal {
        Store.Appointment appointment = store.appointments.get(call.optional("id"));
        if (appointment == null || !(borrower ? appointment.borrowerId : appointment.ownerId).equals(account.id)) {
            throw Refusal.rule("申请不存在");
        }
        return appointment;
    }

    /** The order "id" names, which must be this account's own (as borrower or as owner). */
    private static Store.Order order(Store store, Call call, Store.Account account, boolean borrower) throws Refusal {
        Store.Order order = store.orders.get(call.optional("id"));
        if (order == null || !(borrower ? order.appointment.borrowerId : order.appointment.ownerId).equals(account.id)) {
            throw Refusal.rule("订单不存在");
        }
        return order;
    }

    /** The borrower's order waiting for payment; the coupon picked is kept for the payment. */
    private static Store.Order payable(Store store, Call call) throws Refusal {
        Store.Order order = order(store, call, store.account(call.optional("token")), true);
        if (order.status != 1) {
            throw Refusal.rule("该订单无需支付");
        }
        order.couponId = call.optional("customer_coupon_id");
        order.amount = order.total;
        if (!order.couponId.isEmpty()) {
            Store.Coupon coupon = null;
            for (Store.Coupon held : store.holdings(store.account(call.optional("token"))).coupons) {
                coupon = held.id.equals(order.couponId) ? held : coupon;
            }
            if (coupon == null || Profile.status(coupon) != 1) {
                throw Refusal.rule("该优惠券不可用");
            }
            order.amount = money(new BigDecimal(order.total).subtract(new BigDecimal(coupon.price)).max(BigDecimal.ZERO).toPlainString());
        }
        return order;
    }

    private static Store.Order reviewable(Store store, Call call, Store.Account account, boolean borrower,
                                          Predicate<Store.Order> reviewed) throws Refusal {
        Store.Order order = order(store, call, account, borrower);
        if (order.status != 5) {
            throw Refusal.rule("订单完成后才能评价");
        }
        if (reviewed.test(order)) {
            throw Refusal.rule("您已评价过该订单");
        }
        return order;
    }

    private static Store.Review review(Call call, String reviewer, String reviewed,
                                       String rating, String text) throws Refusal {
        Store.Review review = new Store.Review();
        review.customerId = reviewer;
        review.reviewedId = reviewed;
        review.rating = Call.number(call.optional(rating));
        review.description = call.optional(text).trim();
        if (review.rating < 1 || review.rating > 5) {
            throw Refusal.rule("请选择评分");
        }
        if (review.description.isEmpty()) {
            throw Refusal.rule("请填写评价内容");
        }
        review.date = now();
        return review;
    }

    private static void step(Store.Order order, int status, String what) {
        order.status = status;
        order.history.add(new String[]{now(), what});
    }

    /** The book can be asked for again. */
    private static void release(Store store, String bookId) {
        Store.Book book = store.books.get(bookId);
        if (book != null && (book.status == 5 || book.status == 2)) {
            book.status = 1;
        }
    }

    /** The book, or an empty one where it has been removed since. */
    private static Store.Book book(Store store, String id) {
        Store.Book book = store.books.get(id);
        return book == null ? new Store.Book() : book;
    }

    /** What both sides' request details show. */
    private static Map<String, Object> request(Store.Appointment appointment, Store.Book book) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("image", book.image);
        data.put("name", book.name);
        data.put("author", book.author);
        data.put("publisher", book.publisher);
        data.put("pubdate", book.pubdate);
        data.put("code", appointment.code);
        data.put("status", appointment.status);
        data.put("status_text", appointmentStatus(appointment.status));
        data.put("price", appointment.price);
        data.put("day", String.valueOf(appointment.day));
        data.put("charge", charge(appointment));
        data.put("receive_type", appointment.receiveType);
        data.put("shipping_charge", appointment.shippingCharge);
        data.put("date", appointment.date);
        data.put("remarks", appointment.remarks);
        data.put("reply_text", appointment.reply);
        return data;
    }

    /** What both sides' order details show. */
    private static Map<String, Object> order(Store.Order order, Store.Book book) {
        Store.Appointment appointment = order.appointment;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("book_image", book.image);
        data.put("book_name", book.name);
        data.put("book_author", book.author);
        data.put("book_publisher", book.publisher);
        data.put("book_pubdate", book.pubdate);
        data.put("order_code", order.code);
        data.put("status", order.status);
        data.put("status_text", orderStatus(order.status));
        data.put("price", appointment.price);
        data.put("day", String.valueOf(appointment.day));
        data.put("charge", order.charge);
        data.put("receive_type", appointment.receiveType);
        data.put("shipping_charge", appointment.shippingCharge);
        data.put("remarks", appointment.remarks);
        data.put("start_date", order.startDate);
        data.put("end_date", order.endDate);
        data.put("date", order.date);
        return data;
    }

    /** The order details are "data", with the order's steps beside them as "history". */
    private static Map<String, Object> details(Store.Order order, Map<String, Object> data) {
        List<Object> history = new ArrayList<>();
        for (String[] step : order.history) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("date", step[0]);
            row.put("status", step[1]);
            history.add(row);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", data);
        reply.put("history", history);
        return reply;
    }

    private static void putPlace(Map<String, Object> data, String prefix, Store.Address place) {
        if (place != null) {
            data.put(prefix + "_name", place.name);
            data.put(prefix + "_telephone", place.telephone);
            data.put(prefix + "_area_1", place.area_1);
            data.put(prefix + "_area_2", place.area_2);
        }
    }

    /** Rent: the days times the daily price. */
    private static String charge(Store.Appointment appointment) {
        return money(new BigDecimal(appointment.price).multiply(BigDecimal.valueOf(appointment.day)).toPlainString());
    }

    /** Rent, deposit and postage. */
    private static String total(Store.Appointment appointment) {
        return money(new BigDecimal(charge(appointment)).add(new BigDecimal(appointment.deposit))
                .add(new BigDecimal(appointment.shippingCharge)).toPlainString());
    }

    private static String serviceFee(String charge) {
        return money(new BigDecimal(charge).multiply(new BigDecimal(SERVICE_FEE)).divide(BigDecimal.valueOf(100)).toPlainString());
    }

    private static String money(String amount) {
        try {
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }
}
