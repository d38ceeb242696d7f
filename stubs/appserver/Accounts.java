/*
 * Part of the stand-in server (see AppServer): accounts. Sign-up, login by password, SMS code or
 * WeChat, password changes, real-name check and the profile (customer_info). Accounts are kept by
 * telephone in Store.accounts; passwords arrive already hashed by the app (Manipulate.Encrypt) and
 * are stored and compared as they are. SMS codes are not sent anywhere: they are printed as
 * "appserver: SMS code for <phone>: <code>". WeChat's sign-in is played by Store.wechatAuthorize.
 */
package appserver;

import java.util.LinkedHashMap;
import java.util.Map;

class Accounts {

    private static final String REGISTER = "register";
    private static final String LOGIN = "login";
    private static final String FORGET = "forget";
    private static final String WECHAT = "wechat";

    static void install(AppServer server) {
        Store store = server.store;

        server.serve("/apis/info_term/register", exchange -> AppServer.sendPage(exchange, "用户注册协议",
                "注册即表示您同意：您的手机号只用于登录和借还书时联系；请如实填写书籍信息，按时归还借阅的书籍。"));

        server.on("register_sms_code", call -> {
            String telephone = telephone(call);
            if (store.accounts.containsKey(telephone)) {
                throw Refusal.rule("该手机号已注册");
            }
            return AppServer.reply("code", sendCode(store, REGISTER, telephone));
        });

        server.on("register", call -> {
            String telephone = telephone(call);
            String password = newPassword(call);
            if (store.accounts.containsKey(telephone)) {
                throw Refusal.rule("该手机号已注册");
            }
            useCode(store, REGISTER, telephone, call.text("code"));
            Store.Account account = create(store, telephone);
            account.password = password;
            return AppServer.reply("token", store.login(telephone));
        });

        server.on("login", call -> {
            String telephone = telephone(call);
            String password = call.text("password");
            Store.Account account = store.accounts.get(telephone);
            if (account == null) {
                throw Refusal.rule("手机号或密码错误");
            }
            if (account.password.isEmpty()) {
                throw Refusal.rule("该账号未设置密码");
            }
            if (!account.password.equals(password)) {
                throw Refusal.rule("手机号或密码错误");
            }
            return AppServer.reply("token", store.login(telephone));
        });

        server.on("login_sms_code", call -> {
            sendCode(store, LOGIN, registered(store, call).telephone);
            return null;
        });

        server.on("login_with_sms", call -> {
            Store.Account account = registered(store, call);
            useCode(store, LOGIN, account.telephone, call.text("code"));
            return AppServer.reply("token", store.login(account.telephone));
        });

        server.on("forget_sms_code", call -> {
            sendCode(store, FORGET, registered(store, call).telephone);
            return null;
        });

        server.on("forget_password", call -> {
            Store.Account account = registered(store, call);
            String password = newPassword(call);
            useCode(store, FORGET, account.telephone, call.text("code"));
            account.password = password;
            logout(store, account.telephone);
            return null;
        });

        server.on("alter_password", call -> {
            Store.Account account = store.account(call.optional("token"));
            if (!account.password.equals(call.optional("old_password"))) {
                throw Refusal.rule("原密码错误");
            }
            account.password = newPassword(call);
            // The app logs out after a change; other devices have to log in again too.
            logout(store, account.telephone);
            return null;
        });

        server.on("set_password", call -> {
            Store.Account account = store.account(call.optional("token"));
            if (!account.password.isEmpty()) {
                throw Refusal.rule("已设置过密码");
            }
            account.password = newPassword(call);
            return null;
        });

        server.on("sms_code", call -> {
            return AppServer.reply("code", sendCode(store, WECHAT, telephone(call)));
        });

        server.on("wechat_login", call -> {
            Store.WeChatUser user = store.wechatCodes.remove(call.optional("code"));
            if (user == null || user.unionid.isEmpty()) {
                throw Refusal.rule("微信授权失败");
            }
            Store.Account account = byUnionid(store, user.unionid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("newer", account == null);
            if (account != null) {
                data.put("token", store.login(account.telephone));
            } else {
                data.put("unionid", user.unionid);
                data.put("nickname", user.nickname);
                data.put("gender", user.gender);
                data.put("userface", user.userface);
            }
            return data;
        });

        server.on("wechat_bind", call -> {
            String unionid = call.text("unionid");
            String telephone = telephone(call);
            checkBindable(store, unionid, telephone);
            // Checked, not used up: a phone that still needs a password sends it again with wechat_register.
            if (!call.text("code").trim().equals(store.smsCodes.get(key(WECHAT, telephone)))) {
                throw Refusal.rule("验证码错误");
            }
            Store.Account account = store.accounts.get(telephone);
            if (account == null) {
                // A new phone: the app then asks for a password and sends wechat_register.
                return AppServer.reply("password", true);
            }
            account.unionid = unionid;
            if (account.password.isEmpty()) {
                return AppServer.reply("password", true);
            }
            store.smsCodes.remove(key(WECHAT, telephone));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("password", false);
            data.put("token", store.login(telephone));
            return data;
        });

        server.on("wechat_register", call -> {
            String unionid = call.text("unionid");
            String telephone = telephone(call);
            String password = newPassword(call);
            checkBindable(store, unionid, telephone);
            useCode(store, WECHAT, telephone, call.text("code"));
            Store.Account account = store.accounts.get(telephone);
            if (account == null) {
                account = create(store, telephone);
            } else if (!account.password.isEmpty()) {
                throw Refusal.rule("该手机号已注册");
            }
            account.password = password;
            account.unionid = unionid;
            if (account.nickname.isEmpty()) {
                account.nickname = call.optional("nickname");
            }
            if (account.gender == 0) {
                account.gender = Call.number(call.optional("gender"));
            }
            if (account.userface.isEmpty()) {
                account.userface = call.optional("userface");
            }
            return AppServer.reply("token", store.login(telephone));
        });

        server.on("realname", call -> {
            Store.Account account = store.account(call.optional("token"));
            String name = call.optional("name").trim();
            String idcode = call.optional("idcode").trim().toUpperCase();
            if (name.isEmpty()) {
                throw Refusal.rule("请输入真实姓名");
            }
            if (!idcode.matches("\\d{17}[\\dX]")) {
                throw Refusal.rule("身份证号码格式错误");
            }
            account.name = name;
            account.idcode = idcode;
            return null;
        });

        server.on("customer_info", call -> {
            Store.Account account = store.account(call.optional("token"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", account.id);
            data.put("name", account.name);
            data.put("idcode", account.idcode);
            data.put("telephone", account.telephone);
            data.put("nickname", account.nickname);
            data.put("points", account.points);
            data.put("balance", account.balance);
            data.put("email", account.email);
            data.put("birthday", account.birthday);
            data.put("self_introduce", account.selfIntroduce);
            data.put("userface", account.userface);
            data.put("gender", account.gender);
            data.put("education", account.education);
            Map<String, Object> location = new LinkedHashMap<>();
            location.put("lat", account.lat);
            location.put("lng", account.lng);
            location.put("address", account.address);
            data.put("bookcase_location_alter", location);
            data.put("has_password", !account.password.isEmpty());
            return data;
        });
    }

    /** The "telephone" parameter, which must be 11 digits starting with 1. */
    private static String telephone(Call call) throws Refusal {
        String telephone = call.optional("telephone").trim();
        if (!telephone.matches("1\\d{10}")) {
            throw Refusal.rule("手机号格式错误");
        }
        return telephone;
    }

    /** The account of the "telephone" parameter, which must be registered. */
    private static Store.Account registered(Store store, Call call) throws Refusal {
        Store.Account account = store.accounts.get(telephone(call));
        if (account == null) {
            throw Refusal.rule("该手机号未注册");
        }
        return account;
    }

    /** "password", which "confirm_password" must repeat. */
    private static String newPassword(Call call) throws Refusal {
        String password = call.text("password");
        if (!password.equals(call.optional("confirm_password"))) {
            throw Refusal.rule("两次密码不一致");
        }
        return password;
    }

    /** A WeChat user binds one account, and an account one WeChat user. */
    private static void checkBindable(Store store, String unionid, String telephone) throws Refusal {
        Store.Account holder = byUnionid(store, unionid);
        if (holder != null && !holder.telephone.equals(telephone)) {
            throw Refusal.rule("该微信已绑定其他账号");
        }
        Store.Account account = store.accounts.get(telephone);
        if (account != null && !account.unionid.isEmpty() && !account.unionid.equals(unionid)) {
            throw Refusal.rule("该手机号已绑定其他微信");
        }
    }

    private static Store.Account byUnionid(Store store, String unionid) {
        for (Store.Account account : store.accounts.values()) {
            if (account.unionid.equals(unionid)) {
                return account;
            }
        }
        return null;
    }

    private static Store.Account create(Store store, String telephone) {
        Store.Account account = new Store.Account();
        account.id = String.valueOf(store.lastAccountId.incrementAndGet());
        account.telephone = telephone;
        store.accounts.put(telephone, account);
        return account;
    }

    /** Ends every login of this account. */
    private static void logout(Store store, String telephone) {
        synchronized (store.tokens) {
            store.tokens.values().removeIf(telephone::equals);
        }
    }

    private static String key(String purpose, String telephone) {
        return purpose + ":" + telephone;
    }

    /** Makes, keeps and "sends" (prints) a fresh 6-digit code for this purpose and phone. */
    private static String sendCode(Store store, String purpose, String telephone) {
        String code = String.format("%06d", store.random.nextInt(1000000));
        store.smsCodes.put(key(purpose, telephone), code);
        System.out.println("appserver: SMS code for " + telephone + ": " + code);
        return code;
    }

    /** Checks a code against the one sent for this purpose and phone, and uses it up. */
    private static void useCode(Store store, String purpose, String telephone, String code) throws Refusal {
        String key = key(purpose, telephone);
        String sent = store.smsCodes.get(key);
        if (sent == null || !sent.equals(code.trim())) {
            throw Refusal.rule("验证码错误");
        }
        store.smsCodes.remove(key);
    }
}
