/* Stand-in for the app's API server: the shop - products (content/data#37, goods/show), coupons, exchange codes,
 * each user's balance and orders (pay/*), and the promotion poster's QR code (share/qrcode). */
package apistub;

import static apistub.MemberApi.ok;
import static apistub.MemberApi.one;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class ShopApi {
    private ShopApi() {
    }

    static void register(ApiServer api) {
        api.on("content", "data#37", ShopApi::product);
        api.on("goods", "show", ShopApi::product);
        api.on("coupon", "available", ShopApi::available);
        api.on("coupon", "lists", r -> couponList(r, "s1", "s3"));
        api.on("coupon", "my_coupons", r -> couponList(r, "s1", "s3"));
        api.on("coupon", "exchange_code", r -> codeList(r));
        api.on("coupon", "my_goods", r -> codeList(r));
        api.on("coupon", "check", ShopApi::check);
        api.on("coupon", "goods", ShopApi::couponGoods);
        api.on("pay", "amount", r -> one("amount", balance(r.store, Store.s(r.requireUser(), "uid")).toPlainString()));
        api.on("pay", "recharge_goods", r -> r.store.shop.getAsJsonArray("recharge_goods").deepCopy());
        api.on("pay", "order", ShopApi::order);
        api.on("pay", "trade_query", ShopApi::tradeQuery);
        api.on("pay", "bought", ShopApi::bought);
        api.on("pay", "bought_lives", ShopApi::boughtLives);
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static BigDecimal balance(Store store, String uid) {
        return money(Store.s(store.shop.getAsJsonObject("balances"), uid).isEmpty() ? "0"
                : Store.s(store.shop.getAsJsonObject("balances"), uid)).setScale(2);
    }

    private static void setBalance(Store store, String uid, BigDecimal amount) {
        store.shop.getAsJsonObject("balances").addProperty(uid, amount.setScale(2).toPlainString());
    }

    private static JsonObject goods(Store store, String id) {
        JsonObject g = store.content(id);
        if (g == null || !"37".equals(Store.s(g, "modelid"))) throw new ApiServer.ApiError("1", "商品不存在");
        return g;
    }

    // ---- coupons and codes ----

    /** "1" unused and valid, "2" used, "3" run out unused. */
    private static String couponState(JsonObject c) {
        if ("1".equals(Store.s(c, "status"))) return "2";
        return Store.s(c, "validity_time").compareTo(today()) < 0 ? "3" : "1";
    }

    private static boolean fits(JsonObject c, String goodsid) {
        return Store.s(c, "goodsid").isEmpty() || Store.s(c, "goodsid").equals(goodsid);
    }

    private static JsonObject couponView(JsonObject c) {
        JsonObject o = c.deepCopy();
        String state = couponState(c);
        o.addProperty("d_status", state);
        o.addProperty("status", state);
        o.addProperty("overdue", Views.flag("3".equals(state)));
        o.addProperty("get_status", 1);
        o.addProperty("d_updatetime", Store.s(c, "used_time"));
        return o;
    }

    private static List<JsonObject> couponsOf(Store store, String uid, String state) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.coupons) if (Store.s(c, "uid").equals(uid) && couponState(c).equals(state)) out.add(c);
        return out;
    }

    /** CouponsForGoodsBean: the user's unused coupons for the goods ("all"), and those the price reaches ("available"). */
    private static JsonElement available(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        BigDecimal price = money(r.get("price"));
        JsonArray all = new JsonArray();
        JsonArray usable = new JsonArray();
        for (JsonObject c : couponsOf(r.store, uid, "1")) {
            if (!fits(c, r.get("goodsid"))) continue;
            all.add(couponView(c));
            if (price.compareTo(money(Store.s(c, "price_range"))) >= 0) usable.add(couponView(c));
        }
        JsonObject data = new JsonObject();
        data.add("all", all);
        data.add("available", usable);
        return ok(data);
    }

    /** CouponListBean of one status (1 unused, 2 used, 3 run out), with the unused and run-out counts. */
    private static JsonElement couponList(Req r, String unusedKey, String outKey) {
        String uid = Store.s(r.requireUser(), "uid");
        JsonArray rows = new JsonArray();
        for (JsonObject c : couponsOf(r.store, uid, r.get("status"))) rows.add(couponView(c));
        JsonObject out = Views.page(rows, r.page(), r.pageSize(), "lists");
        out.addProperty("error", "0");
        out.addProperty(unusedKey, String.valueOf(couponsOf(r.store, uid, "1").size()));
        out.addProperty(outKey, String.valueOf(couponsOf(r.store, uid, "3").size()));
        return out;
    }

    private static String codeState(JsonObject c) {
        if ("1".equals(Store.s(c, "status"))) return "2";
        return Store.s(c, "validity_time").compareTo(today()) < 0 ? "3" : "1";
    }

    private static List<JsonObject> codesOf(Store store, String uid, String state) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.shop.getAsJsonArray("codes")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.s(c, "uid").equals(uid) && codeState(c).equals(state)) out.add(c);
        }
        return out;
    }

    /** ExchangeGoodsListBean: the user's exchange codes of one status, with the goods each gives. */
    private static JsonElement codeList(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        Views views = r.views();
        JsonArray rows = new JsonArray();
        for (JsonObject c : codesOf(r.store, uid, r.get("status"))) rows.add(codeView(r.store, views, c));
        JsonObject out = Views.page(rows, r.page(), r.pageSize(), "lists");
        out.addProperty("error", "0");
        out.addProperty("c1", String.valueOf(codesOf(r.store, uid, "1").size()));
        out.addProperty("c3", String.valueOf(codesOf(r.store, uid, "3").size()));
        return out;
    }

    private static JsonObject codeView(Store store, Views views, JsonObject c) {
        JsonObject o = c.deepCopy();
        String state = codeState(c);
        JsonObject g = store.content(Store.s(c, "goodsid"));
        o.addProperty("title", Store.s(g, "title"));
        o.addProperty("d_status", state);
        o.addProperty("overdue", Views.flag("3".equals(state)));
        o.addProperty("d_updatetime", Store.s(c, "time"));
        // ExchangeGoodsAdapter reads the end of validity in seconds
        o.addProperty("validity_time", String.valueOf(LocalDate.parse(Store.s(c, "validity_time")).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
        if (g != null) o.add("goods", views.content(g));
        return o;
    }

    /** coupon/check: with validate=1 tells what the code gives; without, exchanges it once for the user. */
    private static JsonElement check(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        JsonObject code = null;
        for (JsonElement e : r.store.shop.getAsJsonArray("codes")) {
            if (Store.s(e.getAsJsonObject(), "code").equalsIgnoreCase(r.get("code"))) code = e.getAsJsonObject();
        }
        if (code == null || !(Store.s(code, "uid").isEmpty() || Store.s(code, "uid").equals(uid))) {
            throw new ApiServer.ApiError("1", "兑换码不存在");
        }
        if ("1".equals(Store.s(code, "status"))) throw new ApiServer.ApiError("2", "该兑换码已被使用");
        if ("3".equals(codeState(code))) throw new ApiServer.ApiError("3", "该兑换码已过期");
        JsonObject g = goods(r.store, Store.s(code, "goodsid"));
        if ("1".equals(r.get("validate"))) {
            JsonObject data = new JsonObject();
            data.addProperty("id", Store.s(g, "id"));
            data.addProperty("title", Store.s(g, "title"));
            data.addProperty("typeid", Store.s(code, "typeid"));
            JsonObject coupon = new JsonObject();
            coupon.addProperty("day_length", Store.s(code, "day_length"));
            data.add("coupon", coupon);
            JsonObject live = r.store.content(Store.s(g, "live_id"));
            if (live != null) data.add("live", r.views().content(live));
            return ok(data);
        }
        code.addProperty("status", "1");
        code.addProperty("uid", uid);
        code.addProperty("time", today());
        addOrder(r.store, uid, Store.s(g, "id"), 1);
        return one("msg", "兑换成功");
    }

    /** CouponGoodsListbean: the products a coupon of the user can be used on. */
    private static JsonElement couponGoods(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        JsonObject coupon = null;
        for (JsonObject c : r.store.coupons) if (Store.s(c, "id").equals(r.get("id")) && Store.s(c, "uid").equals(uid)) coupon = c;
        if (coupon == null) throw new ApiServer.ApiError("1", "优惠券不存在");
        List<JsonObject> fit = new ArrayList<>();
        for (JsonObject g : r.store.latest(java.util.Set.of("37"))) {
            if (fits(coupon, Store.s(g, "id")) && money(Store.s(g, "price")).signum() > 0) fit.add(g);
        }
        JsonArray rows = r.views().contents(fit);
        for (int i = 0; i < fit.size(); i++) rows.get(i).getAsJsonObject().addProperty("typeid", Store.s(fit.get(i), "goods_typeid"));
        JsonObject out = Views.page(rows, r.page(), r.pageSize(), "lists");
        out.addProperty("error", "0");
        return out;
    }

    // ---- products ----

    /** ProductDataBean: the product with the viewer's coupons and codes for it and, for a video course, its programs (a membership: its courses). */
    private static JsonElement product(Req r) {
        JsonObject g = goods(r.store, r.get("id"));
        Views views = r.views();
        JsonObject data = views.content(g);
        JsonArray coupons = new JsonArray();
        JsonArray codes = new JsonArray();
        if (r.user() != null) {
            for (JsonObject c : couponsOf(r.store, r.uid(), "1")) if (fits(c, Store.s(g, "id"))) coupons.add(couponView(c));
            for (JsonObject c : codesOf(r.store, r.uid(), "1")) {
                if (Store.s(c, "goodsid").equals(Store.s(g, "id"))) codes.add(codeView(r.store, views, c));
            }
        }
        data.add("coupons", coupons);
        data.add("code_coupons", codes);
        data.addProperty("goodsid", Store.s(g, "id"));
        data.addProperty("typeid", Store.s(g, "goods_typeid"));
        JsonObject teacher = r.store.user(Store.s(g, "uid"));
        data.addProperty("teacher", Store.s(teacher, "username"));
        JsonArray programs = Store.s(g, "video").isEmpty() ? new JsonArray() : VideoApi.programRows(r, VideoApi.programsOf(r.store, Store.s(g, "video")));
        data.add("jiemu_lists", programs);
        data.addProperty("jiemus", String.valueOf(programs.size()));
        if ("167".equals(Store.s(g, "goods_typeid"))) data.add("video_lists", memberCourses(r));
        data.addProperty("url", "pages/product.html?id=" + Store.s(g, "id"));
        return ok(data);
    }

    /** A membership's courses: each column holding programs with vip_flag 1, with those programs. */
    private static JsonArray memberCourses(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject column : r.store.latest(java.util.Set.of("31"))) {
            List<JsonObject> held = new ArrayList<>();
            for (JsonObject p : VideoApi.programsOf(r.store, Store.s(column, "id"))) if ("1".equals(Store.s(p, "vip_flag"))) held.add(p);
            if (held.isEmpty()) continue;
            JsonObject course = new JsonObject();
            course.addProperty("title", Store.s(column, "title"));
            course.add("jiemu_lists", VideoApi.programRows(r, held));
            out.add(course);
        }
        return out;
    }

    // ---- orders ----

    /** An order of the goods, held for the years bought from today. */
    private static void addOrder(Store store, String uid, String goodsid, int years) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("goodsid", goodsid);
        o.addProperty("time", today());
        o.addProperty("overduedate", LocalDate.now().plusYears(years).toString());
        store.orders.add(o);
    }

    /**
     * pay/order: the price (times the quantity of years) less the coupon. With balance_pay=1 it is paid from the
     * balance when that is enough; otherwise the order stays open for WeChat Pay (pay_type 2) or Alipay (1) with
     * the balance part it will take when paid. typeid=155 buys a recharge amount.
     */
    private static JsonElement order(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        boolean recharge = "155".equals(r.get("typeid"));
        JsonObject g = null;
        BigDecimal price;
        if (recharge) {
            for (JsonElement e : r.store.shop.getAsJsonArray("recharge_goods")) {
                if (Store.s(e.getAsJsonObject(), "id").equals(r.get("goodsid"))) g = e.getAsJsonObject();
            }
            if (g == null) throw new ApiServer.ApiError("1", "充值金额不存在");
            price = money(Store.s(g, "price"));
        } else {
            g = goods(r.store, r.get("goodsid"));
            if (r.store.bought(uid, Store.s(g, "id")) && !"167".equals(Store.s(g, "goods_typeid"))) {
                throw new ApiServer.ApiError("1", "您已购买过该商品");
            }
            price = money(Store.s(g, "price")).multiply(BigDecimal.valueOf(Math.max(1, r.intParam("quantity", 1))));
        }
        JsonObject coupon = null;
        if (!r.get("couponid").isEmpty()) {
            for (JsonObject c : couponsOf(r.store, uid, "1")) if (Store.s(c, "id").equals(r.get("couponid"))) coupon = c;
            if (coupon == null || !fits(coupon, Store.s(g, "id")) || price.compareTo(money(Store.s(coupon, "price_range"))) < 0) {
                throw new ApiServer.ApiError("1", "优惠券不可用");
            }
            price = price.subtract(money(Store.s(coupon, "price"))).max(BigDecimal.ZERO);
        }
        BigDecimal balance = balance(r.store, uid);
        JsonObject trade = new JsonObject();
        trade.addProperty("trade_sn", "T" + (100001 + r.store.trades.size()));
        trade.addProperty("uid", uid);
        trade.addProperty("goodsid", Store.s(g, "id"));
        trade.addProperty("couponid", Store.s(coupon, "id"));
        trade.addProperty("recharge", Store.s(g, "amount"));
        trade.addProperty("status", "0");
        trade.addProperty("years", Math.max(1, r.intParam("quantity", 1)));
        if ("1".equals(r.get("balance_pay"))) {
            if (recharge || balance.compareTo(price) < 0) throw new ApiServer.ApiError("1", "余额不足，请先充值");
            trade.addProperty("balance_part", price.toPlainString());
            r.store.trades.add(trade);
            pay(r.store, trade);
            return one("trade_sn", Store.s(trade, "trade_sn"));
        }
        BigDecimal balancePart = recharge ? BigDecimal.ZERO : balance.min(price);
        BigDecimal online = price.subtract(balancePart);
        trade.addProperty("balance_part", balancePart.toPlainString());
        trade.addProperty("amount", online.toPlainString());
        r.store.trades.add(trade);
        JsonObject out = one("trade_sn", Store.s(trade, "trade_sn"));
        if ("2".equals(r.get("pay_type"))) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", "wx-stand-in");
            wx.addProperty("partnerid", "stand-in");
            wx.addProperty("prepayid", "prepay_" + Store.s(trade, "trade_sn"));
            wx.addProperty("noncestr", Store.s(trade, "trade_sn"));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("package", "Sign=WXPay");
            // Unlike WeChat Pay, where sign is a signature over these fields made with the
            // merchant key and appid and partnerid belong to the merchant, here appid and
            // partnerid are fixed and sign is only the hex hash code of trade_sn.
            wx.addProperty("sign", Integer.toHexString(Store.s(trade, "trade_sn").hashCode()));
            out.add("response", wx);
        } else {
            // Alipay's order string also carries app_id, method and a signature; this one holds
            // only the trade number, the online amount and the title, and the title is not
            // URL-encoded.
            out.addProperty("response", "out_trade_no=" + Store.s(trade, "trade_sn") + "&total_amount=" + online.toPlainString()
                    + "&subject=" + Store.s(g, "title"));
        }
        return out;
    }

    /** Marks the trade paid: the balance part is taken, a recharge adds its coins, goods become the user's. */
    private static void pay(Store store, JsonObject trade) {
        String uid = Store.s(trade, "uid");
        setBalance(store, uid, balance(store, uid).subtract(money(Store.s(trade, "balance_part")))
                .add(money(Store.s(trade, "recharge").isEmpty() ? "0" : Store.s(trade, "recharge"))));
        if (Store.s(trade, "recharge").isEmpty()) addOrder(store, uid, Store.s(trade, "goodsid"), trade.get("years").getAsInt());
        for (JsonObject c : store.coupons) {
            if (Store.s(c, "id").equals(Store.s(trade, "couponid"))) {
                c.addProperty("status", "1");
                c.addProperty("used_time", today());
            }
        }
        trade.addProperty("status", "1");
    }

    /** A test's own call, standing in for the payment service's notice: the newest open trade is paid; its trade_sn, or null. */
    static String payNewestOpenTrade(Store store) {
        for (int i = store.trades.size() - 1; i >= 0; i--) {
            JsonObject t = store.trades.get(i);
            if ("0".equals(Store.s(t, "status"))) {
                pay(store, t);
                return Store.s(t, "trade_sn");
            }
        }
        return null;
    }

    /** error "0" only for a trade of the user that is paid. */
    private static JsonElement tradeQuery(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        for (JsonObject t : r.store.trades) {
            if (Store.s(t, "trade_sn").equals(r.get("trade_sn")) && Store.s(t, "uid").equals(uid)) {
                if ("1".equals(Store.s(t, "status"))) return one("msg", "支付成功");
                throw new ApiServer.ApiError("1", "订单未支付");
            }
        }
        throw new ApiServer.ApiError("1", "订单不存在");
    }

    /** BoughtListBean: the video courses (modelid 31) whose goods the user has paid for, with the date (and whether) their order ran out. */
    private static JsonElement bought(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : r.store.latest(java.util.Set.of(r.get("modelid").isEmpty() ? "31" : r.get("modelid")))) {
            if (r.store.bought(uid, Store.s(c, "goodsid"))) items.add(c);
        }
        JsonArray rows = r.views().contents(items);
        for (int i = 0; i < items.size(); i++) {
            String until = Store.s(r.store.lastOrder(uid, Store.s(items.get(i), "goodsid")), "overduedate");
            rows.get(i).getAsJsonObject().addProperty("overduedate", until);
            rows.get(i).getAsJsonObject().addProperty("overdue", Views.flag(until.compareTo(today()) < 0));
        }
        JsonObject out = new JsonObject();
        out.addProperty("error", "0");
        out.add("lists", rows);
        return out;
    }

    /** BoughtLiveListBean: the live-class products the user has paid for, newest order first, paged. */
    private static JsonElement boughtLives(Req r) {
        String uid = Store.s(r.requireUser(), "uid");
        JsonArray rows = new JsonArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (int i = r.store.orders.size() - 1; i >= 0; i--) {
            JsonObject o = r.store.orders.get(i);
            JsonObject g = r.store.content(Store.s(o, "goodsid"));
            if (!Store.s(o, "uid").equals(uid) || g == null || !"live".equals(Store.s(g, "course_type"))) continue;
            if (!seen.add(Store.s(g, "id"))) continue;
            JsonObject row = r.views().content(g);
            JsonObject live = r.store.content(Store.s(g, "live_id"));
            if (live != null) row.add("live", r.views().content(live));
            rows.add(row);
        }
        JsonObject out = Views.page(rows, r.page(), r.pageSize(), "lists");
        out.addProperty("error", "0");
        return out;
    }

    // ---- the poster's QR code ----

    /** share/qrcode: a PNG QR code of the url parameter. */
    static byte[] qrcode(Map<String, String> params) {
        String url = params.getOrDefault("url", "");
        try {
            BitMatrix m = new QRCodeWriter().encode(url.isEmpty() ? " " : url, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
