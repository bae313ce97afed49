/*
 * Turns server lists and config data into TitleSubFilterMode entries for filter menus, and builds
 * the fastjson bodies for the locality-list and product-config requests. getSupplyProductLocalList
 * and getPriceList each start with a catch-all entry whose value stays null, followed by the real
 * choices. getProduceItemList reads one named section of a config object and makes one entry per
 * key.
 */
package com.daltalia.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.utils.NullUtils;
import com.daltalia.utils.NumberFormatUtils;
import com.daltalia.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SupplyProductItemModel extends TitleSubFilterMode {
    /**
     * getSupplyProductLocalList copies this into the inherited id, so locality items can be
     * handled like any other filter entry.
     */
    public int supplyProductLocalityId;

    public static List<TitleSubFilterMode> getSupplyProductLocalList(List<SupplyProductItemModel> list) {
        // The "全部产地" entry keeps id 0 and a null value; the input items are changed in place, with
        // id overwritten, and added after it, so the result has one more entry than the list.
        List<TitleSubFilterMode> filterList = new ArrayList<>();
        TitleSubFilterMode allLocation = new TitleSubFilterMode();
        allLocation.name = "全部产地";
        filterList.add(allLocation);
        if (!NullUtils.isEmptyList(list)) {
            for (SupplyProductItemModel s : list) {
                s.id = s.supplyProductLocalityId;
            }
            filterList.addAll(list);
        }
        return filterList;
    }

    /**
     * 生成 产地列表参数
     *
     * @param pageNum
     * @param searchType
     * @return
     */
    public static JSONObject genSupplyProductLocalityList(int supplyPlatformProductId, int pageNum, String
            searchType, String supplyPerProductIdArray) {
        JSONObject json = new JSONObject();
        json.put("retailStoreId", UserDataUtils.getStoreId());
        if (!TextUtils.isEmpty(searchType)) {
            json.put("searchType", searchType);
        }
        // -1 leaves the single platform product id out; 0 is still sent.
        if (-1 != supplyPlatformProductId) {
            json.put("supplyPlatformProductId", supplyPlatformProductId);
        }
        if (!TextUtils.isEmpty(supplyPerProductIdArray)) {
            // The string is sent as given under the supplyPlatformProductIdArray key.
            json.put("supplyPlatformProductIdArray", supplyPerProductIdArray);
        }
        json.put("page", pageNum);
        return json;
    }

    public static JSONObject genSupplyProductConfig() {
        JSONObject json = new JSONObject();
        json.put("type", "3,4");
        json.put("retailStoreId", UserDataUtils.getStoreId());
        return json;
    }

    /**
     * The sales entry has a null value; if it is passed as the sort of gensupplyProductList,
     * priceOrder is left out, while "asc" and "desc" are sent.
     */
    public static List<TitleSubFilterMode> getPriceList() {
        List<TitleSubFilterMode> list = new ArrayList<>();
        TitleSubFilterMode allSale = new TitleSubFilterMode();
        allSale.name = "按销量";
        list.add(allSale);

        TitleSubFilterMode low2High = new TitleSubFilterMode();
        low2High.name = "从低到高";
        low2High.value = "asc";
        list.add(low2High);

        TitleSubFilterMode high2Low = new TitleSubFilterMode();
        high2Low.name = "从高到低";
        high2Low.value = "desc";
        list.add(high2Low);
        return list;
    }

    public static List<TitleSubFilterMode> getProduceItemList(JSONObject supplyProductConfig, String produceKey) {
        List<TitleSubFilterMode> levelList = new ArrayList<>();
        // produceKey must name an object in the config. Keys are sorted as strings, so "10" comes
        // before "2"; each entry keeps the key in value, NumberFormatUtils.parseInt's result in
        // id, and the mapped text in name.
        JSONObject levelObj = supplyProductConfig.getJSONObject(produceKey);
        List<String> strs = new ArrayList<>(levelObj.keySet());
        Collections.sort(strs);
        for (String key : strs) {
            TitleSubFilterMode m = new TitleSubFilterMode();
            m.value = key;
            m.id = NumberFormatUtils.parseInt(key);
            m.name = levelObj.getString(key);
            levelList.add(m);
        }
        return levelList;
    }
}
