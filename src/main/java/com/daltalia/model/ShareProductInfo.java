/*
 * Product details carried in a share, with plain string fields and a hand-written toString.
 */
package com.daltalia.model;

/**
 * 分享的商品信息
 */
public class ShareProductInfo {
    public String type; // 标记为商品参数
    public String productName;
    public String supplyProductId;
    /**
     * Per the field note, "booking" marks wholesale and "reserve" marks retail.
     */
    public String book; // booking批发  reserve零售
    public String productImg;
    public String supplyStoreId;

    @Override
    public String toString() {
        // supplyStoreId is not included in this text.
        return "ShareProductInfo{" +
                "type='" + type + '\'' +
                ", productName='" + productName + '\'' +
                ", supplyProductId='" + supplyProductId + '\'' +
                ", book='" + book + '\'' +
                ", productImg='" + productImg + '\'' +
                '}';
    }
}
