/*
 * Groups a page of SupplierCommodityModel items; the constructor stores size and creates an empty
 * list.
 */
package com.daltalia.model;

import java.util.ArrayList;
import java.util.List;

public class HotDishesModel {

	public List<SupplierCommodityModel> pageItemDatas;
	private int size;

	public HotDishesModel(int size) {
		super();
		pageItemDatas = new ArrayList<SupplierCommodityModel>(this.size);
		this.size = size;
	}

}
