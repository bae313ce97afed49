/*
 * Holds one supplier product as read from server data and builds the fastjson request bodies for
 * store, product-list and cart calls. Static builders read the current retail store id from
 * UserDataUtils and add optional filters only when they are set, while instance builders send this
 * object's own fields. Image lists are derived lazily from the comma-separated productImg: getImgs
 * fills and caches imageUrl, and getBigImgs calls it first and derives imageBigUrl from it.
 * toString uses org.json instead of fastjson and writes only the cart-related fields.
 */
package com.daltalia.model;

import android.text.TextUtils;

import com.daltalia.utils.Arith;
import com.daltalia.utils.NullUtils;
import com.daltalia.utils.UserDataUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品实体类
 * 可用于 JSON 转换
 */
public class SupplierCommodityModel implements Serializable {
    private static final long serialVersionUID = -8207334878260386128L;
    /** 商店id */
    public int supplyStoreId;
    public String storeName = "";
    public String supplyStoreName = "";
    // -----------产品信息-----------
    /**  采购车ID */
    public int retailShoppingCartId;
    /** 商品主键 */
    public int supplyProductId;

    /** 商品编号 */
    public String productNumber;

    /** 商品名 */
    public String productName;

    /** 名称 */
    public String name;

    /** 商品描述 */
    public String descriptive;

    /** 商品描述 */
    public String description;

    /** 商品说明 */
    public String remark;

    /** 品牌商主键 */
    public int supplyProductBrandId;

    /** 品牌名 */
    public String brandName;

    /** 平台商品主键 */
    public int supplyPlatformProductId;

    /**  商品营销状态 */
    public int status = 1;

    /** 等级名 */
    public String levelName;

    /** 等级  */
    public int level = -1;

    /**  数量 */
    public volatile int quantity;

    /** 预定 */
    public String book;

    /** 特殊 */
    public int special = 1;

    /** 包装 */
    public String pack;

    public String packName;

    /** 产地 */
    public String origin = "";

    /**  重量 */
    public double deductWeight;

    /** 单位量 */
    public int unitWeight = 0;

    /**  单位 */
    public String unit;

    public int monthAheadDayPiece;

    /** 送货 */
    public String send = "1";

    /**  状态 */
    public boolean checkedStatus = false;

    /** 单位 */
    public String saleUnitName;

    /**  最后修改时间 */
    public String lastmodtime;

    /** 商品参数 */
    public List<Propertie> properties = new ArrayList<Propertie>();

    public String propertiesValueStr;

    /** 产地名称 */
    public String localityName;

    /**  最大价格 */
    public String maxPrice;

    /** 最小价格 */
    public String minPrice;

    public int stock;

    /** 展示图像 已经去除路径图片地址 */
    public String productImg;

    /**
     * Raw price text as it was set; getPrice passes the literal "***" through unchanged and
     * reformats any other value on every read.
     */
    private String price;

    /**
     * Returns null when no price is set, "***" unchanged, and otherwise parses the text to a
     * double and passes it with 2 to Arith.formatDouble, appending "" to get a String; any other
     * non-numeric text makes Double.parseDouble throw NumberFormatException.
     */
    public String getPrice() {
        String price = null;
        if ("***".equals(this.price)) {
            price = this.price;
        } else if (this.price != null) {
            price = Arith.formatDouble(Double.parseDouble(this.price), 2) + "";
        }
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private List<String> imageUrl;

    /** 大图像 */
    private List<String> imageBigUrl;

    @Override
    public String toString() {
        // org.json leaves out a key whose put value is null, so null strings such as book or
        // brandName are absent from the output; a JSONException is only printed, and whatever was
        // put before it is still returned.
        JSONObject jb = new JSONObject();
        try {
            jb.put("supplyStoreId", supplyStoreId);
            jb.put("retailShoppingCartId", retailShoppingCartId);
            jb.put("supplyProductId", supplyProductId);
            jb.put("book", book);
            jb.put("special", special);
            jb.put("productName", productName);
            jb.put("brandName", brandName);
            jb.put("localityName", localityName);
            jb.put("quantity", quantity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jb.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Two models are equal when product id, store id and special all match, so entries that
        // differ only in special are unequal; any other kind of object falls back to Object
        // identity.
        return o instanceof SupplierCommodityModel ? supplyProductId == ((SupplierCommodityModel) o).supplyProductId
                && supplyStoreId == ((SupplierCommodityModel) o).supplyStoreId
                && special == ((SupplierCommodityModel) o).special : super.equals(o);
    }

    /**
     * 获取供货商信息 参数json
     *
     * @param supplyStoreId   商店id
     */
    public static final com.alibaba.fastjson.JSONObject genFetchSupplyStoreInfo(int supplyStoreId) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("supplyStoreId", supplyStoreId);
        json.put("retailStoreId", UserDataUtils.getStoreId());
        return json;
    }

    /**
     * 今日特价列表
     */
    public static com.alibaba.fastjson.JSONObject genSupplyTodaySpecialProductList(String keyword) {
        com.alibaba.fastjson.JSONObject j = new com.alibaba.fastjson.JSONObject();
        j.put("retailStoreId", UserDataUtils.getStoreId());
        if (!TextUtils.isEmpty(keyword)) {
            j.put("keyword", keyword);
        }
        return j;
    }


    public static com.alibaba.fastjson.JSONObject genSupplyOnSaleProductList(boolean openning, int page, int supplyProductId, String keyword, String cateId) {
        com.alibaba.fastjson.JSONObject j = new com.alibaba.fastjson.JSONObject();
        // Sends type "1,2" when openning is true and "3" otherwise; the product id is added only
        // when positive, and keyword and category only when non-empty, so 0 or "" sends no filter.
        j.put("type", openning ? "1,2" : "3");
        j.put("page", page);
        j.put("retailStoreId", UserDataUtils.getStoreId());
        if (supplyProductId > 0)
            j.put("supplyProductId", supplyProductId);
        if (!TextUtils.isEmpty(keyword))
            j.put("keyword", keyword);
        if (!TextUtils.isEmpty(cateId))
            j.put("supplyProductCategoryId", cateId);
        return j;
    }

    /**
     * 商店内商品列表 供应商的商品集合
     *
     * @param supplyStoreId 链接传参
     * @param openning      商品是否开市 true 开市
     * @param page
     * @return
     */
    public static com.alibaba.fastjson.JSONObject genSupplyStoreProductList(int supplyStoreId, boolean openning, int page) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("supplyStoreId", supplyStoreId);
        json.put("retailStoreId", UserDataUtils.getStoreId());
        json.put("page", page);
        // Unlike genSupplyOnSaleProductList, which uses a type key, this sends searchType "2" for
        // open and "3" otherwise.
        json.put("searchType", openning ? "2" : "3");
        return json;
    }

    /**
     * 商品加入购物车
     * @return
     */
    public com.alibaba.fastjson.JSONObject genAddProdoCartJson() {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("supplyStoreId", supplyStoreId);
        json.put("supplyProductId", supplyProductId);
        json.put("special", special);
        json.put("book", book);
        // quantity is volatile, so the value written last by any thread is the one read here.
        json.put("quantity", quantity);
        return json;
    }

    /**
     * 生成批发商品列表（商品库）
     *
     * @param productCategoryId 筛选类型
     * @param productName
     * @param currentPage
     */
    public static com.alibaba.fastjson.JSONObject genSupplyPlatformProductList(int productCategoryId, String productName, int currentPage) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("retailStoreId", UserDataUtils.getStoreId());
        json.put("page", currentPage);
        if (!TextUtils.isEmpty(productName)) {
            json.put("name", productName);
        }
        // -1 is the "no category" value; 0 and every other number are sent as a filter.
        if (-1 != productCategoryId) {
            json.put("supplyProductCategoryId", productCategoryId);
        }
        return json;
    }

    /**
     * 图像URL地址 生成
     *
     * @return
     */
    public List<String> getImgs() {
        // The list is built only when NullUtils.isEmptyList reports it empty and productImg has
        // text, so after a successful build later changes to productImg are not reflected.
        if (NullUtils.isEmptyList(imageUrl) && !TextUtils.isEmpty(productImg)) {
            imageUrl = new ArrayList<>();
            // Example: "a.jpg,_,b.jpg" gives two URLs, one for a.jpg and one for b.jpg, each under
            // the fixed supply image prefix; the "_" part is skipped.
            String s[] = productImg.split(",");
            for (String subs : s) {
                if (!"_".equals(subs)) {
                    imageUrl.add("http://image.shop.example/supply/product/" + subs);
                }
            }
        }
        return imageUrl;
    }

    public List<String> getBigImgs() {
        // Called first so that imageUrl is filled before it is read below.
        getImgs();
        if (NullUtils.isEmptyList(imageBigUrl)) {
            // The new list is stored before the single-image check, so in that case it stays empty
            // and the whole check runs again on every call.
            imageBigUrl = new ArrayList<>();
            // 只有一张图时直接返回小图地址
            if (TextUtils.isEmpty(productImg) || -1 == productImg.indexOf(",")) {
                return imageUrl;
            }
            for (int i = 0; i < imageUrl.size(); i++) {
                String url = imageUrl.get(i);
                // The last dot marks the extension to replace: a URL ending in "/a.jpg" becomes
                // one ending in "/a_src.png".
                int index = url.lastIndexOf(".");
                if (index != -1) {
                    url = url.substring(0, index) + "_src.png";
                    imageBigUrl.add(i, url);
                }
            }
        }

        return imageBigUrl;
    }

    /**
     * Uses this model's fields as filters: searchType always carries amount; the platform product
     * id and area go out only when non-zero, pack and productName only when non-empty, level only
     * when 0 or more (the default -1 leaves it out), and sort goes out as priceOrder only when
     * non-empty.
     */
    public com.alibaba.fastjson.JSONObject gensupplyProductList(int currentPage, int area, int amount, String sort) {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("retailStoreId", UserDataUtils.getStoreId());
        if (supplyPlatformProductId != 0) {
            json.put("supplyPlatformProductId", supplyPlatformProductId);
        }
        json.put("searchType", amount);

        json.put("page", currentPage);
        if (area != 0) {
            json.put("supplyProductLocalityId", area);
        }
        if (!TextUtils.isEmpty(pack)) {
            json.put("pack", pack);
        }
        if (level >= 0) {
            json.put("level", level);
        }
        if (!TextUtils.isEmpty(sort)) {
            json.put("priceOrder", sort);
        }
        if (!TextUtils.isEmpty(productName)) {
            json.put("productName", productName);
        }
        return json;
    }

}
