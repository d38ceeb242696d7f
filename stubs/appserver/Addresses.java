/*
 * Part of the stand-in server (see AppServer): the account's addresses (my_address_list, _insert,
 * _alter, _delete), kept per account in Store.addresses, and its bookcase location
 * (bookcase_location_alter), kept on the account where customer_info reads it.
 */
package appserver;

import java.util.ArrayList;
import java.util.List;

class Addresses {

    static void install(AppServer server) {
        Store store = server.store;

        server.on("my_address_list", call -> new ArrayList<>(list(store, store.account(call.optional("token")))));

        server.on("my_address_insert", call -> {
            Store.Account account = store.account(call.optional("token"));
            Store.Address address = fill(new Store.Address(), call);
            address.address_id = String.valueOf(store.lastAddressId.incrementAndGet());
            list(store, account).add(address);
            return null;
        });

        server.on("my_address_alter", call -> {
            Store.Account account = store.account(call.optional("token"));
            fill(find(store, account, call.text("id")), call);
            return null;
        });

        server.on("my_address_delete", call -> {
            Store.Account account = store.account(call.optional("token"));
            list(store, account).remove(find(store, account, call.text("id")));
            return null;
        });

        server.on("bookcase_location_alter", call -> {
            Store.Account account = store.account(call.optional("token"));
            String address = call.optional("bookcase_address").trim();
            if (address.isEmpty()) {
                throw Refusal.rule("请填写书架位置");
            }
            account.address = address;
            account.lat = number(call.text("lat"));
            account.lng = number(call.text("lng"));
            return null;
        });
    }

    private static List<Store.Address> list(Store store, Store.Account account) {
        return store.addresses.computeIfAbsent(account.id, id -> new ArrayList<>());
    }

    private static Store.Address find(Store store, Store.Account account, String id) throws Refusal {
        for (Store.Address address : list(store, account)) {
            if (address.address_id.equals(id)) {
                return address;
            }
        }
        throw Refusal.rule("地址不存在");
    }

    /** The address's fields from the request; a name and an 11-digit telephone are required. */
    private static Store.Address fill(Store.Address address, Call call) throws Refusal {
        String name = call.optional("name").trim();
        String telephone = call.optional("telephone").trim();
        if (name.isEmpty()) {
            throw Refusal.rule("请填写收货人姓名");
        }
        if (!telephone.matches("1\\d{10}")) {
            throw Refusal.rule("请填写正确的手机号");
        }
        address.name = name;
        address.telephone = telephone;
        address.postcode = call.optional("postcode").trim();
        address.area_1 = call.optional("area_1").trim();
        address.area_2 = call.optional("area_2").trim();
        return address;
    }

    /** A coordinate as the app sends it (a JSON number), kept as text like the account's others. */
    private static String number(String value) throws Refusal {
        try {
            return String.valueOf(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            throw new Refusal(3, "参数缺失或无效：lat/lng");
        }
    }
}
