/*
 * Holds a supplier store's basic data and builds the request parameters for store-info, category
 * and product-list calls. Most builders return fastjson objects, genCategoryList returns a query
 * fragment, and toString serializes the public fields with fastjson. The store-info builders
 * differ in where the retail store id comes from: genQuerySupplyStoreInfo takes it as an argument,
 * while genFetchSupplyStoreInfo reads it from UserDataUtils.
 */
package com.daltalia.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.constant.CommodityType;
import com.daltalia.utils.UserDataUtils;

/**
 * 供应商 信息
 */

public class SupplyStoreInfo {
    public String defriend;
    public String name;
    // 供应商状态
    public int open;
    /** 是否预购 */
    public String book;
    public int supplyUserId;
    public String owner;
    public String username;
    /** 店铺ID */
    public int supplyStoreId;

    /**
     * 商店收藏 主键
     */
    public String retailCollectId;

    public static JSONObject genQuerySupplyStoreInfo(int storeId, int retailStoreId) {
        JSONObject j = new JSONObject();
        j.put("supplyStoreId", storeId);
        j.put("retailStoreId", retailStoreId);
        return j;
    }

    /**
     * 商品分类，所有 分类 参数非必传
     */
    public static final String genCategoryList(int categoryId) {
        // Example: 5 gives "parentId=5"; 0 or less gives "", so no parent filter is sent.
        return categoryId > 0 ? ("parentId=" + categoryId) : "";
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * 今日特价 列表 全部 商品集合
     *
     * @param retailStoreId
     * @param keyword
     * @return
     */
    public static final JSONObject genTodaySpecialProductList(String retailStoreId, String keyword) {
        // The retail store id comes in as a String here, and the search text is put under
        // "keywords".
        JSONObject json = new JSONObject();
        json.put("retailStoreId", retailStoreId);
        if (!TextUtils.isEmpty(keyword)) {
            json.put("keywords", keyword);
        }
        return json;
    }
    /**
     * 所有 商品信息集合 参数  开市，停市 皆为此
     *
     * @param type      商品类型（开市 或 今日特价）
     * @param page      分页参数
     * @param companyId 商品id
     * @param search    搜索关键字
     * @return
     */
    public static JSONObject genAllSupplyStoreProductList(CommodityType type, int page, int companyId, String search) {
        JSONObject json = new JSONObject();
        if (companyId > 0) {
            json.put("supplyProductId", companyId);
        }
        if (!TextUtils.isEmpty(search)) {
            json.put("keyword", search);
        }
        // The category is fixed to "1" whatever the arguments are; companyId is sent only when
        // positive and search only when non-empty.
        json.put("supplyProductCategoryId", "1");
        // Only OPENING_MARKET maps to "1,2"; every other CommodityType, and null, maps to "3".
        json.put("type", type == CommodityType.OPENING_MARKET ? "1,2" : "3");
        json.put("page", page);
        return json;
    }

    /**
     * 店内商品集合
     *
     * @param supplierStoreId
     * @param type            商品类型
     * @param page
     * @return
     */
    public static JSONObject genSupplyStoreProductList(int supplierStoreId, CommodityType type, int page) {
        JSONObject json = new JSONObject();
        // The store id argument is sent under the supplyProductId key.
        json.put("supplyProductId", supplierStoreId);
        json.put("type", type == CommodityType.OPENING_MARKET ? "1,2" : "3");
        json.put("page", page);
        return json;
    }

    /**
     * 供应商 json 通用参数
     *
     * @param supplyStoreId
     * @return
     */
    public static JSONObject genFetchSupplyStoreInfo(int supplyStoreId) {
        // 获取供货商单项信息
        JSONObject json = new JSONObject();
        json.put("retailStoreId", UserDataUtils.getStoreId());
        json.put("supplyStoreId", supplyStoreId);
        return json;
    }



}
