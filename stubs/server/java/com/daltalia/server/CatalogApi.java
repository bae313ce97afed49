/*
 * Stand-in for the app's business server: the catalogue (categories, platform products, supplier
 * products and stores, hot products, localities, product dictionaries, barcode scan) and the buyer's
 * collected supplier stores. Works on StubServer's in-memory state.
 */
package com.daltalia.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.daltalia.server.StubServer.*;

final class CatalogApi {

    private CatalogApi() {}

    static void register() {
        API.put("product/app_categoryList.do", r -> {
            r.user();
            int parent = r.i("parentId");
            JSONArray l = new JSONArray();
            for (Object o : list("categories"))
                if (((JSONObject) o).getIntValue("parentId") == parent)
                    l.add(of("supplyProductCategoryId", ((JSONObject) o).get("supplyProductCategoryId"), "name", ((JSONObject) o).get("name")));
            return of("list", l);
        });
        API.put("product/app_pfProdList.do", r -> {
            JSONObject buyer = storeOf(r.user());
            JSONArray l = new JSONArray();
            for (Object o : list("platformProducts")) {
                JSONObject pp = (JSONObject) o;
                if (r.p.containsKey("supplyProductCategoryId") && pp.getIntValue("supplyProductCategoryId") != r.i("supplyProductCategoryId")) continue;
                if (r.s("name") != null && !pp.getString("name").contains(r.s("name"))) continue;
                JSONObject row = of("supplyPlatformProductId", pp.get("supplyPlatformProductId"), "name", pp.get("name"), "productName", pp.get("name"));
                if (!priceHidden(buyer)) {
                    double min = Double.MAX_VALUE, max = -1;
                    for (Object p : list("products")) {
                        JSONObject sp = (JSONObject) p;
                        if (sp.getIntValue("status") != 1 || sp.getIntValue("supplyPlatformProductId") != pp.getIntValue("supplyPlatformProductId")) continue;
                        min = Math.min(min, sp.getDoubleValue("price"));
                        max = Math.max(max, sp.getDoubleValue("price"));
                    }
                    if (max >= 0) {
                        row.put("minPrice", price(min));
                        row.put("maxPrice", price(max));
                    }
                }
                l.add(row);
            }
            return page(l, r.i("page"));
        });
        API.put("product/app_supplyProductList.do", CatalogApi::productList);
        API.put("product/app_supplyHotProductList.do", r -> {
            JSONObject buyer = storeOf(r.user());
            JSONArray l = new JSONArray();
            for (Object o : list("platformProducts")) {
                JSONObject pp = (JSONObject) o, best = null;
                if (!pp.getBooleanValue("hot")) continue;
                for (Object p : list("products")) {
                    JSONObject sp = (JSONObject) p;
                    if (sp.getIntValue("status") == 1 && sp.getIntValue("supplyPlatformProductId") == pp.getIntValue("supplyPlatformProductId")
                            && (best == null || sp.getIntValue("monthAheadDayPiece") > best.getIntValue("monthAheadDayPiece"))) best = sp;
                }
                if (best == null) continue;
                JSONObject row = product(best, buyer);
                row.put("productImg", best.getString("productImg").split(",")[0]);
                l.add(row);
            }
            return of("list", l);
        });
        API.put("product/app_supplyProductLocalityList.do", r -> {
            r.user();
            String ids = "," + (r.s("supplyPlatformProductIdArray") == null ? "" : r.s("supplyPlatformProductIdArray")) + ",";
            int id = r.i("supplyPlatformProductId");
            Map<Integer, Object> found = new LinkedHashMap<>();
            for (Object p : list("products")) {
                JSONObject sp = (JSONObject) p;
                int pp = sp.getIntValue("supplyPlatformProductId");
                if (sp.getIntValue("status") == 1 && (ids.length() == 2 && id <= 0 || ids.contains("," + pp + ",") || pp == id)) {
                    JSONObject loc = find("localities", "supplyProductLocalityId", sp.getIntValue("supplyProductLocalityId"));
                    if (loc != null) found.put(loc.getIntValue("supplyProductLocalityId"), loc);
                }
            }
            return page(new JSONArray(new java.util.ArrayList<>(found.values())), 0);
        });
        API.put("product/app_supplyProductConfig.do", r -> {
            r.user();
            JSONObject o = new JSONObject(true), dict = S.getJSONObject("dict");
            String types = r.s("type") == null ? "3,4" : r.s("type");
            if (types.contains("3")) o.put("PROD_PACKAGE", dict.get("PROD_PACKAGE"));
            if (types.contains("4")) o.put("PROD_LEVEL", dict.get("PROD_LEVEL"));
            return o;
        });
        API.put("store/app_supplyStoreList.do", r -> {
            JSONObject buyer = storeOf(r.user());
            JSONArray l = new JSONArray();
            for (Object o : list("supplyStores"))
                if (r.s("name") == null || ((JSONObject) o).getString("name").contains(r.s("name"))) l.add(supplyStore((JSONObject) o, buyer));
            return page(l, r.i("page"));
        });
        API.put("store/app_fetchSupplyStoreInfo.do", r -> {
            JSONObject buyer = storeOf(r.user());
            JSONObject s = find("supplyStores", "supplyStoreId", r.i("supplyStoreId"));
            if (s == null) throw new Fail("FAIL", "店铺不存在");
            JSONObject o = supplyStore(s, buyer);
            JSONObject c = buyer == null ? null : collection(buyer, s.getIntValue("supplyStoreId"));
            o.put("retailCollectId", c == null ? "-1" : c.getString("retailCollectId"));
            return o;
        });
        API.put("order/app_scanOrder.do", r -> {
            JSONObject buyer = r.store();
            for (Object o : list("orders")) {
                JSONObject order = (JSONObject) o;
                if (order.getIntValue("retailStoreId") != buyer.getIntValue("retailStoreId")) continue;
                for (Object i : order.getJSONArray("items"))
                    for (Object w : weights((JSONObject) i)) {
                        JSONObject weight = (JSONObject) w, item = (JSONObject) i;
                        if (!weight.getString("productCode").equals(r.s("productCode"))) continue;
                        JSONObject sp = find("products", "supplyProductId", item.getIntValue("supplyProductId"));
                        JSONObject store = find("supplyStores", "supplyStoreId", order.getIntValue("supplyStoreId"));
                        return of("productName", item.get("productName"), "levelName", item.get("levelName"),
                                "propertyDesc", sp == null ? "" : sp.getString("propertiesValueStr"), "localityName", item.get("localityName"),
                                "weight", price((weight.getDoubleValue("weight") - weight.getDoubleValue("deductWeight")) / 2),
                                "brandName", item.get("brandName"), "supplyStoreName", store.get("name"), "productNumber", item.get("productNumber"),
                                "productCode", weight.get("productCode"), "sepaTime", weight.get("sepaTime"), "supplyPhone", store.get("username"));
                    }
            }
            throw new Fail("FAIL", "未查询到该商品信息");
        });
        API.put("store/app_addCollectShop.do", r -> {
            JSONObject buyer = r.store();
            if (find("supplyStores", "supplyStoreId", r.i("supplyStoreId")) == null) throw new Fail("FAIL", "店铺不存在");
            JSONObject c = collection(buyer, r.i("supplyStoreId"));
            if (c == null) {
                c = of("retailCollectId", nextId("collections", "retailCollectId"), "retailStoreId", buyer.getIntValue("retailStoreId"), "supplyStoreId", r.i("supplyStoreId"));
                list("collections").add(c);
            }
            return msg("收藏成功", c.getIntValue("retailCollectId"));
        });
        API.put("store/app_delCollectShop.do", r -> {
            JSONObject buyer = r.store();
            String ids = "," + r.s("retailCollectIds") + ",";
            if (!list("collections").removeIf(o -> ((JSONObject) o).getIntValue("retailStoreId") == buyer.getIntValue("retailStoreId")
                    && ids.contains("," + ((JSONObject) o).getString("retailCollectId") + ","))) throw new Fail("FAIL", "该店铺未收藏");
            return msg("取消收藏成功", null);
        });
        API.put("store/app_collectShopList.do", r -> {
            JSONObject buyer = r.store();
            JSONArray l = new JSONArray();
            for (Object o : list("collections")) {
                JSONObject c = (JSONObject) o;
                if (c.getIntValue("retailStoreId") != buyer.getIntValue("retailStoreId")) continue;
                JSONObject row = supplyStore(find("supplyStores", "supplyStoreId", c.getIntValue("supplyStoreId")), buyer);
                row.put("retailCollectId", c.getIntValue("retailCollectId"));
                l.add(0, row);
            }
            return page(l, r.i("page"));
        });
    }

    private static Object productList(Req r) {
        JSONObject buyer = storeOf(r.user());
        if (r.s("supplyStoreId") != null && !r.s("supplyStoreId").isEmpty()) {
            JSONObject s = find("supplyStores", "supplyStoreId", r.i("supplyStoreId"));
            if (s == null) throw new Fail("FAIL", "店铺不存在");
            if ("1".equals(r.s("share")) && "1".equals(defriend(s, buyer))) throw new Fail("FAIL", "您暂时无法访问该店铺");
        }
        if ("1".equals(r.s("share")) && has(r, "supplyProductId")) {
            JSONObject sp = find("products", "supplyProductId", r.i("supplyProductId"));
            if (sp == null || sp.getIntValue("status") != 1) throw new Fail("FAIL", "商品已下架");
        }
        int type = r.i("searchType");
        JSONArray normal = new JSONArray(), booking = new JSONArray();
        for (Object o : list("products")) {
            JSONObject sp = (JSONObject) o;
            JSONObject pp = find("platformProducts", "supplyPlatformProductId", sp.getIntValue("supplyPlatformProductId"));
            if (sp.getIntValue("status") != 1
                    || has(r, "supplyStoreId") && sp.getIntValue("supplyStoreId") != r.i("supplyStoreId")
                    || has(r, "supplyProductId") && sp.getIntValue("supplyProductId") != r.i("supplyProductId")
                    || r.i("supplyPlatformProductId") > 0 && sp.getIntValue("supplyPlatformProductId") != r.i("supplyPlatformProductId")
                    || r.i("supplyProductLocalityId") > 0 && sp.getIntValue("supplyProductLocalityId") != r.i("supplyProductLocalityId")
                    || has(r, "pack") && !r.s("pack").equals(sp.getString("pack"))
                    || has(r, "level") && r.i("level") >= 0 && sp.getIntValue("level") != r.i("level")
                    || has(r, "productName") && !sp.getString("productName").contains(r.s("productName"))
                    && !(pp != null && pp.getString("name").contains(r.s("productName")))
                    || type == 4 && sp.getIntValue("special") != 1) continue;
            ("1".equals(sp.getString("book")) ? booking : normal).add(sp);
        }
        // searchType 3 = booking goods; 1 = general search, booking goods only when nothing else matches
        boolean book = type == 3 || type == 1 && normal.isEmpty() && !booking.isEmpty();
        JSONArray found = book ? booking : normal;
        Comparator<Object> order = "asc".equals(r.s("priceOrder")) ? Comparator.comparingDouble(o -> ((JSONObject) o).getDoubleValue("price"))
                : "desc".equals(r.s("priceOrder")) ? Comparator.comparingDouble(o -> -((JSONObject) o).getDoubleValue("price"))
                : Comparator.comparingInt(o -> -((JSONObject) o).getIntValue("monthAheadDayPiece"));
        found.sort(order);
        JSONArray l = new JSONArray();
        for (Object o : found) l.add(product((JSONObject) o, buyer));
        JSONObject page = page(l, r.i("page"));
        page.put("book", book ? 1 : 0);
        return page;
    }

    private static boolean has(Req r, String k) { return r.s(k) != null && !r.s(k).isEmpty(); }

    /** Prices are shown only to buyers whose store is approved (status 1). */
    static boolean priceHidden(JSONObject buyer) { return buyer == null || !"1".equals(buyer.getString("status")); }

    /** "1" when the supplier store has blacklisted this buyer store. */
    static String defriend(JSONObject supplyStore, JSONObject buyer) {
        JSONArray bl = supplyStore.getJSONArray("blacklist");
        return buyer != null && bl != null && bl.contains(buyer.getIntValue("retailStoreId")) ? "1" : "0";
    }

    /** A supplier listing as the app reads it (names joined in, price hidden when needed, quantity 0). */
    static JSONObject product(JSONObject sp, JSONObject buyer) {
        JSONObject o = new JSONObject(true);
        o.putAll(sp);
        JSONObject store = find("supplyStores", "supplyStoreId", sp.getIntValue("supplyStoreId"));
        JSONObject pp = find("platformProducts", "supplyPlatformProductId", sp.getIntValue("supplyPlatformProductId"));
        JSONObject loc = find("localities", "supplyProductLocalityId", sp.getIntValue("supplyProductLocalityId"));
        o.put("storeName", store.get("name"));
        o.put("supplyStoreName", store.get("name"));
        o.put("name", pp == null ? sp.get("productName") : pp.get("name"));
        o.put("levelName", S.getJSONObject("dict").getJSONObject("PROD_LEVEL").get(sp.getString("level")));
        o.put("packName", S.getJSONObject("dict").getJSONObject("PROD_PACKAGE").get(sp.getString("pack")));
        o.put("localityName", loc == null ? "" : loc.get("name"));
        o.put("price", priceHidden(buyer) ? "***" : price(sp.getDoubleValue("price")));
        o.put("quantity", 0);
        return o;
    }

    static JSONObject supplyStore(JSONObject s, JSONObject buyer) {
        return of("supplyStoreId", s.get("supplyStoreId"), "supplyUserId", s.get("supplyUserId"), "name", s.get("name"), "owner", s.get("owner"),
                "username", s.get("username"), "address", s.get("address"), "book", s.get("book"), "open", s.get("open"), "defriend", defriend(s, buyer));
    }

    static JSONArray weights(JSONObject item) {
        return item.getJSONArray("weights") == null ? new JSONArray() : item.getJSONArray("weights");
    }

    private static JSONObject collection(JSONObject buyer, int supplyStoreId) {
        for (Object o : list("collections")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("retailStoreId") == buyer.getIntValue("retailStoreId") && c.getIntValue("supplyStoreId") == supplyStoreId) return c;
        }
        return null;
    }
}
