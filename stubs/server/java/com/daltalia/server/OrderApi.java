/*
 * Stand-in for the app's business server: the buyer's cart, order confirmation and submission,
 * orders (lists, detail, cancel, receipt, weights, compensation), coupons and payment (Alipay and
 * WeChat pre-pay for the stand-in SDKs, refresh-paid, zero-amount settlement). Orders move from
 * placed (0/5/2) to awaiting receipt (1) on the supplier's side, which is not here: the seed holds
 * orders in each status. Works on StubServer's in-memory state.
 */
package com.daltalia.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static com.daltalia.server.StubServer.*;

final class OrderApi {

    private OrderApi() {}

    static void register() {
        API.put("order/app_getCartProductCount.do", r -> lines(r.store()).size());
        API.put("order/app_addProdToCar.do", OrderApi::addToCart);
        API.put("order/app_carProdList.do", r -> { JSONObject buyer = r.store(); return of("list", groups(buyer, lines(buyer))); });
        API.put("order/app_delProdFromCar.do", r -> {
            JSONObject buyer = r.store();
            if (!list("cart").removeIf(o -> ((JSONObject) o).getIntValue("retailShoppingCartId") == r.i("retailShoppingCartId")
                    && ((JSONObject) o).getIntValue("retailStoreId") == buyer.getIntValue("retailStoreId"))) throw new Fail("FAIL", "该商品不在购物车中");
            return msg("删除成功", null);
        });
        API.put("order/app_confirmOrderList.do", OrderApi::confirm);
        API.put("order/app_addDispOrder.do", OrderApi::submit);
        API.put("order/app_copyOrderProductToCart.do", OrderApi::copyToCart);
        API.put("order/app_stockOrderList.do", r -> {
            JSONObject buyer = r.store();
            String statuses = "," + r.s("status") + ",";
            JSONArray l = new JSONArray();
            for (Object o : list("orders")) {
                JSONObject order = (JSONObject) o;
                if (order.getIntValue("retailStoreId") != buyer.getIntValue("retailStoreId") || !statuses.contains("," + order.getString("status") + ",")) continue;
                JSONObject row = view(order);
                JSONArray items = new JSONArray();
                for (Object i : order.getJSONArray("items"))
                    items.add(of("productImg", ((JSONObject) i).getString("productImg").split(",")[0], "special", ((JSONObject) i).get("special"), "supplyProductId", ((JSONObject) i).get("supplyProductId")));
                row.put("items", items);
                l.add(row);
            }
            l.sort((a, b) -> ((JSONObject) b).getString("createdTime").compareTo(((JSONObject) a).getString("createdTime")));
            return page(l, r.i("page"));
        });
        API.put("order/app_stockOrderInfo.do", r -> {
            JSONObject o = view(order(r.store(), r.i("retailOrderId")));
            o.put("status", o.getIntValue("status"));
            return o;
        });
        API.put("order/app_cancelOrder.do", r -> {
            JSONObject buyer = r.store(), order = order(buyer, r.i("retailOrderId"));
            if (!"0".equals(order.getString("status"))) throw new Fail("FAIL", "订单已被卖家处理, 不能取消");
            order.put("status", "6");
            order.put("statusDesc", "买家取消");
            for (Object i : order.getJSONArray("items")) {
                JSONObject sp = find("products", "supplyProductId", ((JSONObject) i).getIntValue("supplyProductId"));
                if (sp != null) sp.put("stock", sp.getIntValue("stock") + ((JSONObject) i).getIntValue("bookPiece"));
            }
            message(buyer, "订单已取消", "您的订单" + order.getString("orderCode") + "已取消", order);
            return msg("订单已取消", null);
        });
        API.put("order/app_receiptOfGoods.do", r -> {
            List<JSONObject> orders = orders(r.store(), r.s("orderCode"), "1");
            for (JSONObject o : orders) {
                o.put("status", "9");
                o.put("confirmReceiptDate", now());
                o.put("signTime", now());
            }
            return msg("确认收货成功", null);
        });
        API.put("order/app_showOrderProductWeight.do", r -> {
            JSONObject order = order(r.store(), r.i("retailOrderId")), o = new JSONObject(true);
            for (Object i : order.getJSONArray("items")) {
                JSONObject item = (JSONObject) i;
                JSONArray ws = new JSONArray();
                for (Object w : CatalogApi.weights(item)) {
                    JSONObject weight = (JSONObject) ((JSONObject) w).clone();
                    weight.put("retailOrderId", order.getIntValue("retailOrderId"));
                    weight.put("retailOrderItemId", item.getIntValue("retailOrderItemId"));
                    weight.put("productNumber", item.get("productNumber"));
                    ws.add(weight);
                }
                o.put(item.getString("retailOrderItemId"), ws);
            }
            return o;
        });
        API.put("order/app_orderCompensateDetail.do", r -> {
            JSONArray l = new JSONArray();
            for (Object i : order(r.store(), r.i("retailOrderId")).getJSONArray("items")) {
                JSONObject item = (JSONObject) i;
                if (item.getDoubleValue("deductSallerProductMoney") <= 0) continue;
                JSONObject c = new JSONObject(true);
                for (String k : new String[]{"productImg", "productName", "localityName", "packName", "levelName", "level",
                        "deductSallerProductMoney", "deductSallerProductMoneyCause", "deductMoneyWhereToGo"}) c.put(k, item.get(k));
                l.add(c);
            }
            return l;
        });
        API.put("order/app_userPrefList.do", r -> {
            int uid = r.user().getIntValue("retailUserId"), used = r.i("used");
            String now = now();
            JSONArray l = new JSONArray();
            for (Object o : list("coupons")) {
                JSONObject c = (JSONObject) o;
                boolean expired = c.getString("dueTime").compareTo(now) < 0;
                int u = c.getIntValue("used");
                if (c.getIntValue("retailUserId") == uid && (used == 0 ? u == 0 && !expired : used == 1 ? u == 1 : u == 0 && expired || u == 2 || u == 3)) l.add(c);
            }
            return page(l, r.i("page"));
        });
        API.put("order/app_payingCanUsePreferentialList.do", r -> {
            JSONObject buyer = r.store();
            List<JSONObject> orders = orders(buyer, r.s("orderCode"), "9");
            JSONArray l = new JSONArray();
            for (Object o : list("coupons")) if (usable((JSONObject) o, buyer, orders)) l.add(o);
            // best first: ConfirmPay applies the first coupon of the list
            l.sort((a, b) -> Double.compare(couponValue((JSONObject) b, orders), couponValue((JSONObject) a, orders)));
            return of("list", l);
        });
        API.put("order/app_aliUnifiedorder.do", r -> prepay(r, "alipay"));
        API.put("order/app_unifiedorder.do", r -> prepay(r, "wechat"));
        API.put("order/app_refreshPaid.do", r -> {
            JSONObject buyer = r.store(), trade = find("trades", "tradeNum", r.s("tradeNum"));
            if (trade == null || trade.getIntValue("retailStoreId") != buyer.getIntValue("retailStoreId")) throw new Fail("FAIL", "交易不存在");
            if ("created".equals(trade.getString("state"))) {
                settle(orders(buyer, trade.getString("orderCodes"), "9"), find("coupons", "retailPreferentialId", trade.getIntValue("retailPreferentialId")));
                trade.put("state", "paid");
            }
            return msg("支付成功", null);
        });
    }

    // ------------------------------------------------------------------ cart

    private static List<JSONObject> lines(JSONObject buyer) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : list("cart"))
            if (((JSONObject) o).getIntValue("retailStoreId") == buyer.getIntValue("retailStoreId") && "0".equals(((JSONObject) o).getString("book"))) l.add((JSONObject) o);
        return l;
    }

    private static JSONObject line(JSONObject buyer, int supplyProductId, int special, String book) {
        for (Object o : list("cart")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("retailStoreId") == buyer.getIntValue("retailStoreId") && c.getIntValue("supplyProductId") == supplyProductId
                    && c.getIntValue("special") == special && book.equals(c.getString("book"))) return c;
        }
        return null;
    }

    /** Sets each sent line's quantity (the app sends its whole cart mirror); 0 removes the line. */
    private static Object addToCart(Req r) {
        JSONObject buyer = r.store();
        for (Object o : r.arr("list")) {
            JSONObject item = o instanceof JSONObject ? (JSONObject) o : JSON.parseObject(o.toString());
            JSONObject sp = find("products", "supplyProductId", item.getIntValue("supplyProductId"));
            String book = item.getString("book") == null ? (sp == null ? "0" : sp.getString("book")) : item.getString("book");
            JSONObject c = line(buyer, item.getIntValue("supplyProductId"), item.getIntValue("special"), book);
            if (sp == null || sp.getIntValue("status") != 1 || "1".equals(CatalogApi.defriend(supplyStore(sp), buyer))) {
                if (c == null) throw new Fail("FAIL", "「" + (sp == null ? item.getString("supplyProductId") : sp.getString("productName")) + "」不能购买");
                continue;
            }
            if (item.getIntValue("quantity") <= 0) {
                list("cart").remove(c);
            } else if (c == null) {
                list("cart").add(of("retailShoppingCartId", nextId("cart", "retailShoppingCartId"), "retailStoreId", buyer.getIntValue("retailStoreId"),
                        "supplyStoreId", sp.getIntValue("supplyStoreId"), "supplyProductId", sp.getIntValue("supplyProductId"),
                        "special", item.getIntValue("special"), "book", book, "quantity", item.getIntValue("quantity")));
            } else {
                c.put("quantity", item.getIntValue("quantity"));
            }
        }
        return msg("已加入购物车", null);
    }

    private static JSONObject supplyStore(JSONObject sp) { return find("supplyStores", "supplyStoreId", sp.getIntValue("supplyStoreId")); }

    /** Cart lines grouped per supplier store, joined with the current product data. */
    private static JSONArray groups(JSONObject buyer, List<JSONObject> lines) {
        JSONArray groups = new JSONArray();
        for (JSONObject c : lines) {
            JSONObject sp = find("products", "supplyProductId", c.getIntValue("supplyProductId")), store = supplyStore(sp), g = null;
            for (Object o : groups) if (((JSONObject) o).getIntValue("supplyStoreId") == store.getIntValue("supplyStoreId")) g = (JSONObject) o;
            if (g == null) {
                g = of("supplyStoreId", store.get("supplyStoreId"), "supplyUserId", store.get("supplyUserId"), "storeName", store.get("name"),
                        "open", store.get("open"), "defriend", CatalogApi.defriend(store, buyer), "send", "1", "leaveMessage", "",
                        "totalProduct", 0, "totalQuantity", 0, "items", new JSONArray());
                groups.add(g);
            }
            JSONObject item = CatalogApi.product(sp, buyer);
            item.put("retailShoppingCartId", c.get("retailShoppingCartId"));
            item.put("quantity", c.getIntValue("quantity"));
            item.put("special", c.get("special"));
            item.put("book", c.get("book"));
            g.getJSONArray("items").add(item);
            g.put("totalProduct", g.getIntValue("totalProduct") + 1);
            g.put("totalQuantity", g.getIntValue("totalQuantity") + c.getIntValue("quantity"));
        }
        return groups;
    }

    /** Estimated money of a cart line: per piece, or per jin for goods sold by the jin (about unitWeight jin a piece). */
    private static double lineMoney(JSONObject sp, int quantity) {
        double units = "斤".equals(sp.getString("saleUnitName")) && sp.getIntValue("unitWeight") > 0 ? quantity * sp.getIntValue("unitWeight") : quantity;
        return sp.getDoubleValue("price") * units;
    }

    /** The rules checked before an order may be placed; failures carry the codes the cart handles. */
    private static void check(JSONObject buyer, List<JSONObject> lines) {
        if ("3".equals(buyer.getString("status"))) throw new Fail("SHOW_TOAST", "您的店铺资料正在审核中, 审核通过后才能下单");
        if (!"1".equals(buyer.getString("status"))) throw new Fail("SHOW_TOAST", "您的店铺资料审核未通过, 请重新提交后再下单");
        if (lines.isEmpty()) throw new Fail("SHOW_TOAST", "请选择要购买的商品");
        double total = 0;
        for (JSONObject c : lines) {
            JSONObject sp = find("products", "supplyProductId", c.getIntValue("supplyProductId")), store = supplyStore(sp);
            String name = sp.getString("productName");
            if (sp.getIntValue("status") != 1) throw new Fail("SHOW_TOAST", "「" + name + "」已下架, 请从购物车中删除");
            if ("0".equals(store.getString("open"))) throw new Fail("SHOW_TOAST", "「" + store.getString("name") + "」已打烊, 暂不能下单");
            if ("1".equals(CatalogApi.defriend(store, buyer))) throw new Fail("SHOW_TOAST", "「" + store.getString("name") + "」暂不接受您的订单");
            if (c.getIntValue("quantity") <= 0) throw new Fail("SHOW_TOAST", "「" + name + "」的数量有误");
            if (c.getIntValue("quantity") > sp.getIntValue("stock"))
                throw new Fail("SHOW_TOAST", "「" + name + "」库存不足, 仅剩" + sp.getIntValue("stock") + sp.getString("saleUnitName"));
            total += lineMoney(sp, c.getIntValue("quantity"));
        }
        double unpaid = 0;
        for (Object o : list("orders"))
            if (((JSONObject) o).getIntValue("retailStoreId") == buyer.getIntValue("retailStoreId") && "9".equals(((JSONObject) o).getString("status")))
                unpaid += view((JSONObject) o).getDoubleValue("expectPayMoney");
        if (unpaid > 0 && unpaid + total > buyer.getDoubleValue("creditLimit"))
            throw new Fail("SHOW_DIALOG", "您有未结清的订单共￥" + price(unpaid) + ", 加上本次订货已超出赊账额度￥" + price(buyer.getDoubleValue("creditLimit")) + ", 请先结清");
    }

    /** The cart lines named by retailShoppingCartId, with the quantities sent. */
    private static List<JSONObject> pick(JSONObject buyer, JSONArray items) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : items) {
            JSONObject item = o instanceof JSONObject ? (JSONObject) o : JSON.parseObject(o.toString());
            JSONObject c = find("cart", "retailShoppingCartId", item.getIntValue("retailShoppingCartId"));
            if (c == null || c.getIntValue("retailStoreId") != buyer.getIntValue("retailStoreId")) throw new Fail("SHOW_TOAST", "购物车已变化, 请刷新后重试");
            c.put("quantity", item.getIntValue("quantity"));
            l.add(c);
        }
        return l;
    }

    private static Object confirm(Req r) {
        JSONObject buyer = r.store();
        List<JSONObject> lines = pick(buyer, r.arr("list"));
        check(buyer, lines);
        JSONArray groups = groups(buyer, lines), fees = new JSONArray();
        for (Object g : groups) {
            double freight = freight((JSONObject) g);
            if (freight > 0) fees.add(of("name", ((JSONObject) g).getString("storeName") + "运费", "money", price(freight)));
        }
        LocalDateTime now = LocalDateTime.now();
        LocalDate tomorrow = now.toLocalDate().plusDays(1);
        JSONArray timeOpts = new JSONArray();
        timeOpts.add(tomorrow + " 06:00-08:00");
        timeOpts.add((now.getHour() < 20 ? now.toLocalDate() : tomorrow) + " 尽快送达");
        return of("feeList", fees, "storeInfo", of("address", buyer.get("address"), "receiver", buyer.get("receiver"), "phone", buyer.get("phone")),
                "timeOpts", timeOpts, "selectable", true, "selected", "0", "list", groups);
    }

    /** A supplier's delivery fee, waived from its free-delivery amount on. */
    private static double freight(JSONObject group) {
        JSONObject store = find("supplyStores", "supplyStoreId", group.getIntValue("supplyStoreId"));
        double money = 0;
        for (Object i : group.getJSONArray("items")) {
            JSONObject item = (JSONObject) i;
            money += lineMoney(find("products", "supplyProductId", item.getIntValue("supplyProductId")), item.getIntValue("quantity"));
        }
        return money >= store.getDoubleValue("freeFreight") ? 0 : store.getDoubleValue("freight");
    }

    /** Order submission (ShoppingCartListModel.genCreateRetailOrder): one order per supplier group. */
    private static Object submit(Req r) {
        JSONObject buyer = r.store();
        JSONObject done = S.getJSONObject("submitted");
        if (done == null) S.put("submitted", done = new JSONObject());
        if (r.s("uuid") != null && done.containsKey(r.s("uuid"))) return msg("下单成功", of("orderCodes", done.getString(r.s("uuid"))));
        if (isEmpty(r.s("receiveName")) || isEmpty(r.s("phone")) || isEmpty(r.s("address"))) throw new Fail("FAIL", "请填写收货人、电话和地址");
        JSONArray sent = r.arr("list");
        List<JSONObject> all = new ArrayList<>();
        List<List<JSONObject>> perGroup = new ArrayList<>();
        List<String> messages = new ArrayList<>();
        for (Object g : sent) {
            JSONObject group = g instanceof JSONObject ? (JSONObject) g : JSON.parseObject(g.toString());
            Object items = group.get("items");
            List<JSONObject> lines = pick(buyer, items instanceof JSONArray ? (JSONArray) items : JSON.parseArray(String.valueOf(items)));
            if (lines.isEmpty()) continue;
            perGroup.add(lines);
            messages.add(group.getString("leaveMessage"));
            all.addAll(lines);
        }
        check(buyer, all);
        StringBuilder codes = new StringBuilder();
        for (int gi = 0; gi < perGroup.size(); gi++) {
            List<JSONObject> lines = perGroup.get(gi);
            JSONObject first = find("products", "supplyProductId", lines.get(0).getIntValue("supplyProductId"));
            int id = nextId("orders", "retailOrderId");
            JSONObject order = of("retailOrderId", id, "orderCode", "R" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%06d", id),
                    "retailStoreId", buyer.getIntValue("retailStoreId"), "supplyStoreId", first.getIntValue("supplyStoreId"), "status", "0", "statusDesc", "",
                    "book", lines.get(0).getString("book"), "createdTime", now(), "sendTime", r.s("sendTime") == null ? "" : r.s("sendTime"),
                    "confirmReceiptDate", "", "signTime", "", "receiveName", r.s("receiveName"), "phone", r.s("phone"), "address", r.s("address"),
                    "leaveMessage", messages.get(gi) == null ? "" : messages.get(gi), "serviceCharge", 0, "preferentialMoney", 0);
            JSONArray items = new JSONArray();
            JSONObject group = of("supplyStoreId", first.getIntValue("supplyStoreId"), "items", new JSONArray());
            int itemId = 0;
            for (Object o : list("orders")) for (Object i : ((JSONObject) o).getJSONArray("items")) itemId = Math.max(itemId, ((JSONObject) i).getIntValue("retailOrderItemId"));
            for (JSONObject c : lines) {
                JSONObject sp = find("products", "supplyProductId", c.getIntValue("supplyProductId")), view = CatalogApi.product(sp, buyer);
                int q = c.getIntValue("quantity");
                JSONObject item = of("retailOrderItemId", ++itemId, "retailOrderId", id, "supplyProductId", sp.get("supplyProductId"), "price", price(sp.getDoubleValue("price")),
                        "bookPiece", q, "actualPiece", 0, "bookWeight", "斤".equals(sp.getString("saleUnitName")) ? q * sp.getIntValue("unitWeight") : 0,
                        "special", c.get("special"), "rebateMoney", 0, "deductSallerProductMoney", 0, "weights", new JSONArray());
                for (String k : new String[]{"productName", "brandName", "packName", "productImg", "descriptive", "productNumber", "saleUnitName",
                        "unitWeight", "localityName", "levelName", "level", "properties"}) item.put(k, view.get(k));
                items.add(item);
                group.getJSONArray("items").add(of("supplyProductId", sp.get("supplyProductId"), "quantity", q));
                sp.put("stock", sp.getIntValue("stock") - q);
                list("cart").remove(c);
            }
            order.put("freightTotal", freight(group));
            order.put("items", items);
            list("orders").add(order);
            message(buyer, "订单已提交", "您的订单" + order.getString("orderCode") + "已提交, 等待供应商处理", order);
            codes.append(codes.length() == 0 ? "" : ",").append(order.getString("orderCode"));
        }
        if (r.s("uuid") != null) done.put(r.s("uuid"), codes.toString());
        return msg("下单成功", of("orderCodes", codes.toString()));
    }

    private static boolean isEmpty(String s) { return s == null || s.trim().isEmpty(); }

    private static Object copyToCart(Req r) {
        JSONObject buyer = r.store(), order = order(buyer, r.i("retailOrderId"));
        List<String> skipped = new ArrayList<>();
        for (Object i : order.getJSONArray("items")) {
            JSONObject item = (JSONObject) i, sp = find("products", "supplyProductId", item.getIntValue("supplyProductId"));
            if (sp == null || sp.getIntValue("status") != 1 || "1".equals(CatalogApi.defriend(supplyStore(sp), buyer))) {
                skipped.add(item.getString("productName"));
                continue;
            }
            JSONObject c = line(buyer, sp.getIntValue("supplyProductId"), item.getIntValue("special"), sp.getString("book"));
            if (c == null) list("cart").add(of("retailShoppingCartId", nextId("cart", "retailShoppingCartId"), "retailStoreId", buyer.getIntValue("retailStoreId"),
                    "supplyStoreId", sp.getIntValue("supplyStoreId"), "supplyProductId", sp.getIntValue("supplyProductId"),
                    "special", item.getIntValue("special"), "book", sp.getString("book"), "quantity", item.getIntValue("bookPiece")));
            else c.put("quantity", c.getIntValue("quantity") + item.getIntValue("bookPiece"));
        }
        if (skipped.size() == order.getJSONArray("items").size()) throw new Fail("FAIL", "订单中的商品均已下架");
        return msg(skipped.isEmpty() ? "添加成功" : "添加成功, 以下商品已下架: " + String.join("、", skipped), null);
    }

    // ------------------------------------------------------------------ orders

    private static JSONObject order(JSONObject buyer, int retailOrderId) {
        JSONObject o = find("orders", "retailOrderId", retailOrderId);
        if (o == null || o.getIntValue("retailStoreId") != buyer.getIntValue("retailStoreId")) throw new Fail("FAIL", "订单不存在");
        return o;
    }

    /** The buyer's orders named by comma-separated order codes, all in the given status. */
    private static List<JSONObject> orders(JSONObject buyer, String orderCodes, String status) {
        List<JSONObject> l = new ArrayList<>();
        for (String code : String.valueOf(orderCodes).split(",")) {
            JSONObject o = find("orders", "orderCode", code.trim());
            if (o == null || o.getIntValue("retailStoreId") != buyer.getIntValue("retailStoreId")) throw new Fail("FAIL", "订单不存在");
            if (!status.equals(o.getString("status"))) throw new Fail("FAIL", "订单" + code + "状态已变化, 请刷新后重试");
            l.add(o);
        }
        return l;
    }

    /** An order with its money fields worked out from the items (weighed jin, delivered pieces, rebates, compensation). */
    static JSONObject view(JSONObject order) {
        JSONObject o = new JSONObject(true);
        o.putAll(order);
        JSONObject store = find("supplyStores", "supplyStoreId", order.getIntValue("supplyStoreId"));
        double total = 0, rebate = 0, deduct = 0, pieces = 0, booked = 0;
        JSONArray items = new JSONArray();
        for (Object i : order.getJSONArray("items")) {
            JSONObject item = new JSONObject(true);
            item.putAll((JSONObject) i);
            item.remove("weights");
            int piece = item.getIntValue("actualPiece") > 0 ? item.getIntValue("actualPiece") : item.getIntValue("bookPiece");
            double units = piece;
            if ("斤".equals(item.getString("saleUnitName"))) {
                JSONArray ws = CatalogApi.weights((JSONObject) i);
                units = item.getDoubleValue("bookWeight");
                if (!ws.isEmpty()) {
                    units = 0;
                    for (Object w : ws) units += ((JSONObject) w).getDoubleValue("weight") - ((JSONObject) w).getDoubleValue("deductWeight");
                }
                item.put("bookWeight", round(units));
            }
            double subtotal = round(item.getDoubleValue("price") * units);
            item.put("subtotal", subtotal);
            item.put("retailOrderItemId", item.getString("retailOrderItemId"));
            item.put("retailOrderId", order.getString("retailOrderId"));
            total += subtotal;
            rebate += item.getDoubleValue("rebateMoney");
            deduct += item.getDoubleValue("deductSallerProductMoney");
            pieces += piece;
            booked += item.getIntValue("bookPiece");
            items.add(item);
        }
        o.put("items", items);
        o.put("supplyStoreName", store.get("name"));
        o.put("supplyPhone", store.get("username"));
        o.put("cancelFlag", "0".equals(order.getString("status")) ? 1 : 0);
        o.put("productTotalMoney", round(total));
        o.put("freightPaid", order.getDoubleValue("freightTotal"));
        o.put("rebateTotalMoney", round(rebate));
        o.put("deductSallerMoney", round(deduct));
        o.put("expectPayMoney", round(total + order.getDoubleValue("freightTotal") + order.getDoubleValue("serviceCharge") - rebate - deduct - order.getDoubleValue("preferentialMoney")));
        o.put("totalProduct", items.size());
        o.put("totalAmount", pieces);
        o.put("totalPiece", (int) booked);
        JSONArray fees = new JSONArray();
        if (order.getDoubleValue("freightTotal") > 0) fees.add(of("name", "运费", "money", price(order.getDoubleValue("freightTotal"))));
        if (order.getDoubleValue("serviceCharge") > 0) fees.add(of("name", "服务费", "money", price(order.getDoubleValue("serviceCharge"))));
        o.put("feeList", fees);
        return o;
    }

    private static void message(JSONObject buyer, String title, String content, JSONObject order) {
        list("messages").add(of("messageId", nextId("messages", "messageId"), "retailUserId", buyer.getIntValue("retailUserId"), "titleType", 1,
                "title", title, "content", content, "createdTime", now(), "remark", "", "sendtype", 0, "status", 0,
                "extrasParameter", of("retailOrderId", order.getString("retailOrderId") + ",stock", "createdTime", now(), "message", 1).toJSONString()));
    }

    // ------------------------------------------------------------------ coupons and payment

    /** The orders a coupon applies to: all for platform-wide coupons, else those of its issuing supplier. */
    private static List<JSONObject> scope(JSONObject coupon, List<JSONObject> orders) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : orders) if ("1".equals(coupon.getString("usableRange")) || o.getIntValue("supplyStoreId") == coupon.getIntValue("senderId")) l.add(o);
        return l;
    }

    private static boolean usable(JSONObject coupon, JSONObject buyer, List<JSONObject> orders) {
        String now = now();
        List<JSONObject> scope = scope(coupon, orders);
        if (coupon.getIntValue("retailUserId") != buyer.getIntValue("retailUserId") || coupon.getIntValue("used") != 0
                || coupon.getString("effectTime").compareTo(now) > 0 || coupon.getString("dueTime").compareTo(now) < 0 || scope.isEmpty()) return false;
        if (coupon.getIntValue("type") == 2) return true;
        double reached = 0;
        for (JSONObject o : scope) reached += coupon.getIntValue("achieveType") == 1 ? view(o).getDoubleValue("expectPayMoney") : view(o).getDoubleValue("totalAmount");
        return reached >= coupon.getDoubleValue("achieve");
    }

    /** Coupon value as ConfirmPay shows it: its money, capped by the money of the orders it applies to. */
    private static double couponValue(JSONObject coupon, List<JSONObject> orders) {
        double money = 0;
        for (JSONObject o : scope(coupon, orders)) money += view(o).getDoubleValue("expectPayMoney");
        return "1".equals(coupon.getString("usableRange")) ? coupon.getDoubleValue("money") : Math.min(money, coupon.getDoubleValue("money"));
    }

    private static Object prepay(Req r, String channel) {
        JSONObject buyer = r.store();
        List<JSONObject> orders = orders(buyer, r.s("orderCode"), "9");
        double amount = 0;
        for (JSONObject o : orders) {
            double m = view(o).getDoubleValue("expectPayMoney");
            if (m <= 0) throw new Fail("FAIL", "订单" + o.getString("orderCode") + "金额未确定, 暂不能支付");
            amount += m;
        }
        JSONObject coupon = null;
        if (r.i("retailPreferentialId") > 0) {
            coupon = find("coupons", "retailPreferentialId", r.i("retailPreferentialId"));
            if (coupon == null || !usable(coupon, buyer, orders)) throw new Fail("FAIL", "该优惠券不可用");
            amount -= couponValue(coupon, orders);
        }
        amount = round(amount);
        if (amount <= 0) {
            settle(orders, coupon);
            return new Msg("支付成功", null, "payForZeroSuccess");
        }
        String tradeNum = "T" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + nextId("trades", "id");
        list("trades").add(of("id", nextId("trades", "id"), "tradeNum", tradeNum, "retailStoreId", buyer.getIntValue("retailStoreId"), "orderCodes", r.s("orderCode"),
                "retailPreferentialId", coupon == null ? 0 : coupon.getIntValue("retailPreferentialId"), "channel", channel, "amount", amount,
                "state", "created", "createdTime", now()));
        if ("alipay".equals(channel))
            return of("paiement", "app_id=stand-in&out_trade_no=" + tradeNum + "&total_amount=" + price(amount) + "&subject=订单支付&body=" + r.s("orderCode"), "tradeNum", tradeNum);
        JSONObject o = of("appid", "wx-stand-in", "noncestr", tradeNum.substring(1), "package", "Sign=WXPay", "partnerid", "stand-in",
                "prepayid", "wx" + tradeNum, "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sign = new StringBuilder();
        for (String k : o.keySet()) sign.append(k).append('=').append(o.getString(k)).append('&');
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sign.append("key=stand-in").toString().getBytes("UTF-8"));
            o.put("sign", String.format("%032X", new BigInteger(1, md5)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        o.put("tradeNum", tradeNum);
        return o;
    }

    /** Marks the orders paid (3), spreading the coupon over the orders it applies to, and uses the coupon up. */
    private static void settle(List<JSONObject> orders, JSONObject coupon) {
        if (coupon != null) {
            double left = couponValue(coupon, orders);
            for (JSONObject o : scope(coupon, orders)) {
                double d = Math.min(left, view(o).getDoubleValue("expectPayMoney"));
                o.put("preferentialMoney", round(d));
                left -= d;
            }
            coupon.put("used", 1);
            coupon.put("updatedTime", now());
        }
        for (JSONObject o : orders) o.put("status", "3");
    }
}
