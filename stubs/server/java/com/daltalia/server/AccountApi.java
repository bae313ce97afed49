/*
 * Stand-in for the app's business server: accounts, sessions, verification codes, the buyer's store
 * profile, districts and markets, app data (version, hot-fix, ads, dictionaries), messages and
 * feedback. Works on StubServer's in-memory state.
 */
package com.daltalia.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

import static com.daltalia.server.StubServer.*;

final class AccountApi {

    private static final Random RANDOM = new Random();

    private AccountApi() {}

    static void register() {
        API.put("app_login.do", AccountApi::login);
        API.put("app_logout.do", r -> { TOKENS.remove(r.token); return msg("退出成功", null); });
        API.put("app_createcode.do", AccountApi::createCode);
        API.put("app_validatecode.do", r -> {
            checkCode(r.s("username"), "2", r.s("validateCode"));
            CODES.get(r.s("username"))[3] = "1";
            return msg("验证成功", null);
        });
        API.put("user/app_add.do", AccountApi::userAdd);
        API.put("user/app_resetPwd.do", r -> {
            String[] c = CODES.get(r.s("username"));
            JSONObject user = find("users", "username", r.s("username"));
            if (user == null || c == null || !"2".equals(c[0]) || !"1".equals(c[3]) || expired(c)) throw new Fail("FAIL", "请先验证手机号");
            CODES.remove(r.s("username"));
            user.put("password", r.s("password"));
            TOKENS.values().removeIf(id -> id == user.getIntValue("retailUserId"));
            return msg("密码已重置", null);
        });
        API.put("user/app_modifyPwd.do", r -> {
            JSONObject user = r.user();
            if (!user.getString("password").equals(r.s("oldPassword"))) throw new Fail("FAIL", "原密码错误");
            user.put("password", r.s("password"));
            return msg("密码修改成功", null);
        });
        API.put("user/app_modifyPhone.do", r -> {
            JSONObject user = r.user();
            String phone = r.s("newUsername");
            checkCode(phone, "3", r.s("validateCode"));
            if (find("users", "username", phone) != null) throw new Fail("FAIL", "该手机号已被使用");
            CODES.remove(phone);
            JSONObject store = storeOf(user);
            if (store != null && user.getString("username").equals(store.getString("phone"))) store.put("phone", phone);
            if (store != null) store.put("username", phone);
            user.put("username", phone);
            return msg("手机号更换成功", null);
        });
        API.put("store/app_fetchStoreInfo.do", r -> { JSONArray a = new JSONArray(); a.add(r.store()); return a; });
        API.put("store/app_addUserInfo.do", AccountApi::addStore);
        API.put("store/app_modifyUserInfo.do", r -> {
            JSONObject store = r.store();
            store.put("name", r.s("name"));
            store.put("address", r.s("address"));
            store.put("status", "3");
            return msg("修改成功, 资料审核中", null);
        });
        API.put("store/app_openOrCloseShop.do", r -> { r.store().put("open", String.valueOf(r.i("open"))); return msg("操作成功", null); });
        API.put("other/app_getMarketDistrictList.do", r -> {
            JSONArray cities = new JSONArray();
            for (Object o : list("districts")) {
                JSONObject city = (JSONObject) ((JSONObject) o).clone();
                JSONArray areas = new JSONArray();
                for (Object a : city.getJSONArray("areas")) areas.add(of("areaName", ((JSONObject) a).getString("areaName"), "areaNo", ((JSONObject) a).getString("areaNo")));
                city.put("areas", areas);
                cities.add(city);
            }
            return cities;
        });
        API.put("other/app_getMarketListByDistrict.do", r -> {
            JSONArray names = new JSONArray();
            for (Object o : markets()) if (((JSONObject) o).getString("areaNo").equals(r.s("areaNo"))) names.add(((JSONObject) o).getString("name"));
            return names;
        });
        API.put("store/app_retailMarketList.do", r -> {
            r.user();
            JSONArray found = new JSONArray();
            for (Object o : markets()) if (r.s("name") == null || ((JSONObject) o).getString("name").contains(r.s("name"))) found.add(o);
            JSONObject page = page(found, r.i("page"));
            JSONObject groups = new JSONObject(true);
            for (Object o : page.getJSONArray("list")) {
                JSONObject m = (JSONObject) o;
                JSONArray g = groups.getJSONArray(m.getString("initial"));
                if (g == null) groups.put(m.getString("initial"), g = new JSONArray());
                g.add(of("retailMarketId", m.get("retailMarketId"), "name", m.get("name"), "fullAddress", m.get("fullAddress")));
            }
            page.put("list", groups);
            return page;
        });
        API.put("other/app_android.do", r -> version());
        API.put("other/app_getPageInfo.do", r -> {
            r.user();
            JSONObject hotfix = S.getJSONObject("hotfix");
            if (hotfix == null) return new JSONObject();
            return of("devType", r.s("devType"), "modeType", r.s("modeType"), "version", hotfix.getString("version"),
                    "file_path", base + "hotfix/rn-" + hotfix.getString("version") + ".zip");
        });
        API.put("other/app_guidImgList.do", r -> {
            JSONArray ads = new JSONArray();
            for (Object o : list("ads")) if (((JSONObject) o).getIntValue("type") == r.i("type")) ads.add(o);
            return ads;
        });
        API.put("other/app_loadDictItem.do", r -> {
            r.user();
            JSONObject o = new JSONObject();
            for (String t : r.s("typeid").split(",")) o.put(t, S.getJSONObject("dict").get(t));
            return o;
        });
        API.put("other/app_msgList.do", r -> {
            int uid = r.user().getIntValue("retailUserId");
            JSONArray found = new JSONArray();
            for (Object o : list("messages")) {
                JSONObject m = (JSONObject) o;
                if (m.getIntValue("titleType") == r.i("titleType") && (m.getIntValue("retailUserId") == 0 || m.getIntValue("retailUserId") == uid)) found.add(m);
            }
            found.sort((a, b) -> ((JSONObject) b).getString("createdTime").compareTo(((JSONObject) a).getString("createdTime")));
            return page(found, r.i("page"));
        });
        API.put("store/app_addShopOpin.do", r -> {
            JSONObject user = r.user();
            // the app sends "content=<text>&phone=<phone>" without encoding the text
            int from = r.body.indexOf("content="), to = r.body.lastIndexOf("&phone=");
            String content = from < 0 ? "" : to > from ? r.body.substring(from + 8, to) : r.body.substring(from + 8);
            if (content.trim().isEmpty()) throw new Fail("FAIL", "请输入反馈内容");
            list("feedback").add(of("retailUserId", user.get("retailUserId"), "phone", to < 0 ? "" : r.body.substring(to + 7), "content", content, "createdTime", now()));
            return msg("提交成功", null);
        });
    }

    private static Object login(Req r) {
        JSONObject user = find("users", "username", r.s("username"));
        if (user == null || !user.getString("password").equals(r.s("password"))) throw new Fail("FAIL", "账号或密码错误");
        user.put("deviceNumber", r.s("deviceNumber"));
        JSONObject store = storeOf(user);
        JSONObject o = version();
        o.put("retailUserId", user.getIntValue("retailUserId"));
        o.put("username", user.getString("username"));
        o.put("token", session(user));
        o.put("storeStatus", store == null ? "4" : store.getString("status"));
        return msg("登录成功", o);
    }

    private static Object createCode(Req r) {
        String phone = r.s("username"), type = r.s("type");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("FAIL", "请输入正确的手机号");
        boolean known = find("users", "username", phone) != null;
        if ("1".equals(type) && known) throw new Fail("FAIL", "该手机号已注册");
        if ("2".equals(type) && !known) throw new Fail("FAIL", "该手机号未注册");
        if ("3".equals(type)) {
            r.user();
            if (known) throw new Fail("FAIL", "该手机号已被使用");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, new String[]{type, code, String.valueOf(System.currentTimeMillis()), "0"});
        log("verification code for " + phone + " (type " + type + "): " + code);
        return msg("2".equals(r.s("codeType")) ? "语音验证码已拨出, 请注意接听" : "验证码已发送", null);
    }

    private static Object userAdd(Req r) {
        String phone = r.s("username");
        checkCode(phone, "1", r.s("validateCode"));
        if (find("users", "username", phone) != null) throw new Fail("FAIL", "该手机号已注册");
        CODES.remove(phone);
        JSONObject user = of("retailUserId", nextId("users", "retailUserId"), "username", phone, "password", r.s("password"),
                "deviceNumber", r.s("deviceNumber"), "deviceType", r.i("deviceType"), "marketName", r.s("marketName"));
        list("users").add(user);
        return msg("注册成功", session(user));
    }

    private static Object addStore(Req r) {
        JSONObject user = r.user();
        JSONObject store = storeOf(user);
        if (store == null) {
            store = of("retailStoreId", nextId("stores", "retailStoreId"), "retailUserId", user.getIntValue("retailUserId"),
                    "open", "1", "send", "1", "averageScore", "5.0", "headImg", "", "retailMarketId", 0, "creditLimit", 3000);
            list("stores").add(store);
        }
        String market = r.s("marketName") == null ? "" : r.s("marketName"), address = r.s("address");
        for (String k : new String[]{"name", "owner", "idCard", "accountNo", "subBranch", "address", "location"}) store.put(k, r.s(k));
        store.put("username", user.getString("username"));
        store.put("phone", user.getString("username"));
        store.put("receiver", r.s("owner"));
        store.put("marketName", market);
        store.put("stallName", address != null && address.startsWith(market) ? address.substring(market.length()) : address);
        store.put("status", "3");
        store.put("auditMessage", "");
        return msg("资料已提交, 平台将在24小时之内对您提交的资料进行审核", null);
    }

    private static String session(JSONObject user) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, user.getIntValue("retailUserId"));
        return token;
    }

    private static boolean expired(String[] c) { return System.currentTimeMillis() - Long.parseLong(c[2]) > 10 * 60 * 1000; }

    private static void checkCode(String phone, String type, String code) {
        String[] c = CODES.get(phone);
        if (c == null || !c[0].equals(type) || !c[1].equals(code)) throw new Fail("FAIL", "验证码错误");
        if (expired(c)) throw new Fail("FAIL", "验证码已过期, 请重新获取");
    }

    private static JSONObject version() {
        JSONObject v = S.getJSONObject("version");
        return of("version", v.getString("version"), "forceUpdate", v.getString("forceUpdate"), "upgradeInfo", v.getString("upgradeInfo"),
                "updateUrl", base + v.getString("apk"));
    }

    private static JSONArray markets() {
        JSONArray all = new JSONArray();
        for (Object c : list("districts"))
            for (Object a : ((JSONObject) c).getJSONArray("areas"))
                for (Object m : ((JSONObject) a).getJSONArray("markets")) {
                    JSONObject market = (JSONObject) ((JSONObject) m).clone();
                    market.put("areaNo", ((JSONObject) a).getString("areaNo"));
                    all.add(market);
                }
        return all;
    }
}
