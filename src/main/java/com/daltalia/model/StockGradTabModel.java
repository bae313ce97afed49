/*
 * A supply category tab holding a name and an id; the static helper builds the query string for
 * listing categories.
 */
package com.daltalia.model;

import com.alibaba.fastjson.JSON;

public class StockGradTabModel {
	public String name;
	public int supplyProductCategoryId;
	/**
	 * 生成供应分类列表的请求参数, parentId小于0时为空
	 * 
	 * @param parentId
	 */
	public final static String genSupplyCategoryList(int parentId) {
		// Negative ids give "", while 0 and above give e.g. "parentId=0".
		if (parentId<0) {
			return "";
		}else {
			return "parentId="+parentId;
		}
	}
	
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
