package com.lorrenia.stubserver.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * HTTP API stand-in, purchases: the diamond products on sale, the server order of a purchase and
 * the purchase-result reports. The store (Google Play billing) can't be had: no receipt is ever
 * verified, so every order stays unpaid and no diamonds are credited.
 * GET purchase/products, GET purchase/banners (none), GET users/first-charge-info (the promotion
 * while the caller has no paid order), POST purchase/orders (form: token, user_id, product_id, receipt, ...;
 * answers data{order_id}), POST purchase/track (body {order_id, code}: kept on the order).
 */
public class PurchaseRoutes implements ApiStubServer.Routes {
    /** {product id, diamonds, extra diamonds, price in USD}. */
    static final Object[][] PRODUCTS = {
            {"diamonds_100", 100, 0, 0.99}, {"diamonds_550", 550, 50, 4.99}, {"diamonds_1200", 1200, 200, 9.99}};

    /** An order: who, which product, its state ("unpaid") and the store result codes reported. */
    public static final class Order {
        public final long id;
        public final String userId, productId;
        public final String state = "unpaid";
        public final List<Integer> results = new ArrayList<>();

        Order(long id, String userId, String productId) {
            this.id = id;
            this.userId = userId;
            this.productId = productId;
        }
    }

    public final Map<Long, Order> orders = new ConcurrentHashMap<>();
    private final AtomicLong nextOrderId = new AtomicLong(900001);

    /** A plain placeholder picture in one colour (the promotion's is 750x300). */
    static byte[] plainPicture(int width, int height, int rgb) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    @Override
    public void register(ApiStubServer s) {
        s.on("GET", "purchase/products", call -> {
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Object[] p : PRODUCTS) {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("product", p[0]);
                g.put("diamonds", p[1]);
                g.put("extra_diamonds", p[2]);
                g.put("price", p[3]);
                g.put("currency", "USD");
                goods.add(g);
            }
            return ApiStubServer.ok(Map.of("goods", goods));
        });
        s.on("POST", "purchase/orders", call -> {
            ApiStubServer.User me = call.requireUser();
            String product = call.param("product_id");
            boolean known = false;
            for (Object[] p : PRODUCTS) known |= p[0].equals(product);
            if (!known) {
                throw new ApiStubServer.ApiError(400, 10689, "no such product: " + product);
            }
            if (!me.userId.equals(call.param("user_id"))) {
                throw new ApiStubServer.ApiError(403, 403, "the order is not for the logged-in user");
            }
            Order order = new Order(nextOrderId.getAndIncrement(), me.userId, product);
            orders.put(order.id, order);
            ApiStubServer.log("order " + order.id + " for " + product + " by " + me.userId + " (unpaid)");
            return ApiStubServer.ok(Map.of("order_id", order.id));
        });
        // the first-recharge promotion of the rooms, while the caller has no paid order: its picture
        // (served here) and the link to the recharge page
        s.on("GET", "users/first-charge-info", call -> {
            ApiStubServer.User me = call.requireUser();
            for (Order o : orders.values()) {
                if (o.userId.equals(me.userId) && !"unpaid".equals(o.state)) return Map.of();
            }
            return Map.of("imgUrl", s.url() + "purchase/first-recharge.png", "deeplink", "imy://recharge?source=5");
        });
        s.on("GET", "purchase/first-recharge.png", call -> plainPicture(750, 300, 0xFF7043));
        // the recharge page's banners are the operators' content: none are set here
        s.on("GET", "purchase/banners", call -> Map.of("items", List.of()));
        s.on("POST", "purchase/track", call -> {
            Order order = orders.get(Long.parseLong(call.param("order_id")));
            if (order != null) {
                order.results.add(Integer.parseInt(call.param("code")));
            }
            return ApiStubServer.ok(null);
        });
    }
}
