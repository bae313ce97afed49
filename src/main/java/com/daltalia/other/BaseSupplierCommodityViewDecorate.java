/*
 * Wraps one SupplierCommodityModel and derives display values from it: the first image address, a
 * name fallback, the special or booking tag, and a stock check. The model comes from the
 * constructor or setModel and must be set before any other method is called, since each one reads
 * its fields directly.
 */
package com.daltalia.other;

import android.text.TextUtils;

import com.daltalia.distributors.R;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.utils.NullUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 供应商商品的视图装饰类
 * <p>负责供应商商品的UI显示和数据管理</p>
 * 
 * @see { {@link Serializable}, {@link SupplierCommodityModel}, {@link com.daltalia.utils.NullUtils}}
 *
 */
public class BaseSupplierCommodityViewDecorate implements Serializable {

	/**
	 * Booking flag held on the decorator itself and read by isBook; it is separate from the
	 * model's book string, which isSpecial and setDrawableId check.
	 */
	public int book;
	protected SupplierCommodityModel mModel;

	public BaseSupplierCommodityViewDecorate() {
	}

	public BaseSupplierCommodityViewDecorate(SupplierCommodityModel model) {
		mModel = model;
	}

	/**
	 * 设置供应商商品信息
	 * 
	 * @param model
	 *            供应商信息
     * @see {@link SupplierCommodityModel}
	 */
	public void setModel(SupplierCommodityModel model) {
		this.mModel = model; 
	}
	
	/**
	 * 获得当前的供应商商品信息
	 * 
	 * @return 供应商信息
     * @see {@link SupplierCommodityModel}
	 */
	public SupplierCommodityModel getModel() {
		return mModel;
	}
	
	/**
	 * 获得图片地址
	 * @param pos 位置
	 * @return 返回地址
	 */
	public String getImg(int pos) {
		List<String> imgs = getModel().getImgs();
		// An absent or empty image list yields an empty string rather than an exception.
		return (imgs == null || imgs.isEmpty()) ? "" : imgs.get(0);
	}
	
	/**
	 * 是否有大图
	 */
	public boolean hasBigImg() {
		return !NullUtils.isEmptyList(mModel.getBigImgs());
	}

	/**
	 * 是否有商品图片
	 */
	public boolean hasImg() {
		return !TextUtils.isEmpty(mModel.productImg);
	}

	/**
	 * 是否是特价或预定
	 */
	public boolean isSpecial() {
		return mModel.special == 1 || "1".equals(mModel.book);
	}

	/**
	 * 获得绘制标志资源
	 */
	public int setDrawableId() {
		// Special wins over booking: a model with special 1 and book "1" gets the on-sale tag, and
		// a model with neither gets 0, meaning no drawable.
		return mModel.special == 1 ? R.drawable.on_sale_on_tag : "1".equals(mModel.book) ? R.drawable.no_price_tag : 0;
	}

	/**
	 * 是否有库存
	 */
	public boolean isReporty() {
		// True when the requested quantity does not exceed stock; for example, quantity 3 with
		// stock 3 counts as available.
		return mModel.quantity <= mModel.stock;
	}

	/**
	 * 是否是预定商品
	 */
	public boolean isBook() {
		return book != 0;
	}

	public String getProduceName() {
		// Uses name when productName is null or empty.
		return TextUtils.isEmpty(getModel().productName) ? getModel().name : getModel().productName;
	}

}
