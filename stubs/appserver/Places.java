/*
 * Part of the stand-in server (see AppServer): the outside map web service that
 * Manipulate.getSearchURL and getAddressURL name (place suggestions and reverse geocoding), which
 * can't be had here. It answers those two paths from the small list of places in Store.places:
 * suggestions are the places of the region whose name or address holds the keyword; reverse
 * geocoding gives the nearest place within 3 km of the point, or status 347 (nothing found).
 * Replies have the shapes ActivityAddressMap reads.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

class Places {

    /** How far from a point reverse geocoding still names a place, in metres. */
    private static final double NEAR = 3000;

    /**
     * Neither path reads or checks a key parameter, unlike the real map web service, which refuses
     * any request that lacks a valid key.
     */
    static void install(AppServer server) {
        Store store = server.store;
        server.serve("/ws/place/v1/suggestion", exchange -> {
            Map<String, String> query = AppServer.form(exchange.getRequestURI().getRawQuery());
            String region = query.getOrDefault("region", "");
            String keyword = query.getOrDefault("keyword", "").trim().toLowerCase();
            JsonArray data = new JsonArray();
            for (Store.Place place : new ArrayList<>(store.places)) {
                boolean inRegion = region.isEmpty() || place.city.contains(region) || place.province.contains(region);
                boolean named = place.title.toLowerCase().contains(keyword) || place.address().toLowerCase().contains(keyword);
                if (inRegion && !keyword.isEmpty() && named && data.size() < 10) {
                    JsonObject item = new JsonObject();
                    item.addProperty("title", place.title);
                    item.addProperty("address", place.address());
                    item.addProperty("province", place.province);
                    item.addProperty("city", place.city);
                    item.addProperty("district", place.district);
                    item.add("location", location(place.lat, place.lng));
                    data.add(item);
                }
            }
            JsonObject reply = status(0, "query ok");
            reply.addProperty("count", data.size());
            reply.add("data", data);
            send(exchange, reply);
        });

        server.serve("/ws/geocoder/v1", exchange -> {
            String[] point = AppServer.form(exchange.getRequestURI().getRawQuery()).getOrDefault("location", "").split(",");
            double lat, lng;
            try {
                lat = Double.parseDouble(point[0]);
                lng = Double.parseDouble(point[1]);
            } catch (RuntimeException e) {
                send(exchange, status(310, "请求参数信息有误"));
                return;
            }
            Store.Place nearest = null;
            double distance = NEAR;
            for (Store.Place place : new ArrayList<>(store.places)) {
                double d = Call.metres(lat, lng, place.lat, place.lng);
                if (d <= distance) {
                    nearest = place;
                    distance = d;
                }
            }
            if (nearest == null) {
                send(exchange, status(347, "查询无结果"));
                return;
            }
            JsonObject result = new JsonObject();
            result.add("location", location(lat, lng));
            result.addProperty("address", nearest.address());
            JsonObject formatted = new JsonObject();
            formatted.addProperty("recommend", nearest.title);
            result.add("formatted_addresses", formatted);
            JsonObject component = new JsonObject();
            component.addProperty("nation", "中国");
            component.addProperty("province", nearest.province);
            component.addProperty("city", nearest.city);
            component.addProperty("district", nearest.district);
            component.addProperty("street_number", nearest.streetNumber);
            result.add("address_component", component);
            JsonObject reply = status(0, "query ok");
            reply.add("result", result);
            send(exchange, reply);
        });
    }

    private static JsonObject location(double lat, double lng) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat);
        location.addProperty("lng", lng);
        return location;
    }

    private static JsonObject status(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private static void send(HttpExchange exchange, JsonObject reply) throws IOException {
        System.out.println("appserver: " + exchange.getRequestURI() + " -> " + reply);
        AppServer.send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }
}
