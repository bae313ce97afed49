/*
 * One page of product results, holding the list plus total record and page counts, which are kept
 * as strings.
 */
package com.daltalia.model;

import java.util.List;

public class ShareBigInfo {
    public List<SupplierCommodityModel> list; // [{商品对象},...]
    public String totleRecords; // 总记录数
    public String totlePages; // 总页数

    @Override
    public String toString() {
        // Hand-built text that relies on each list element's own toString.
        return "ShareBigInfo{" +
                "list=" + list +
                ", totleRecords='" + totleRecords + '\'' +
                ", totlePages='" + totlePages + '\'' +
                '}';
    }
}
