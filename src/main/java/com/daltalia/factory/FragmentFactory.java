/*
 * Static helpers that build commodity, cart and image-preview fragments from their arguments. Most
 * of them just forward to a constructor. The commodity detail helper first wraps the model in a
 * detail-view decorator that also carries the booking flag, and passes that decorator to the
 * fragment instead of the raw model.
 */
package com.daltalia.factory;

import com.daltalia.constant.CommodityType;
import com.daltalia.fragment.commodity.CommodityDetail;
import com.daltalia.fragment.commodity.SearchCommodityResult;
import com.daltalia.fragment.commodity.TodaySaleCommodity;
import com.daltalia.fragment.commodity.search.SearchPage;
import com.daltalia.fragment.home.ShoppingCart;
import com.daltalia.fragment.other.PreviewBigImg;
import com.daltalia.interfaces.OnBackUpdatData;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.other.SupplierCommodityDetailViewDecorate;

import java.util.List;

public final class FragmentFactory {
	
	/**
	 * The decorator is populated before CommodityDetail is built, so the fragment gets it with its
	 * book flag and model already set.
	 */
	public static CommodityDetail genCommodityDetial(int book,CommodityDetail.FromType fromType,SupplierCommodityModel model,OnBackUpdatData backUpdatData) {
		SupplierCommodityDetailViewDecorate decorate = new SupplierCommodityDetailViewDecorate();
		// The booking flag (the list's "book", 0 or 1) is kept on the decorator.
		decorate.book = book;
		decorate.setModel(model);
		return new CommodityDetail(decorate, backUpdatData, fromType);
	}
	
	public static SearchCommodityResult genSearchCommodityResult(SupplierCommodityModel sModel,SearchPage.SearchType searchType) {
		// Built with an inferred type argument, yet returned as the raw SearchCommodityResult
		// type.
		return new SearchCommodityResult<>(sModel, searchType);
	}
	
	public static TodaySaleCommodity genTodaySaleCommodity() {
		return new TodaySaleCommodity();
	}
	
	public static ShoppingCart genShoppingCart(CommodityType commodityType,OnBackUpdatData backUpdatData) {
		return new ShoppingCart(commodityType, backUpdatData);
	}
	
	/**
	 * The image list is passed straight to the preview fragment's constructor without changes.
	 */
	public static PreviewBigImg genPreviewBigImg(List<String> imgs) {
		return new PreviewBigImg(imgs);
	}
}
