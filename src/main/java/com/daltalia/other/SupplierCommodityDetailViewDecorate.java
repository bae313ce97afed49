/*
 * Extends the commodity item decorator for the detail screen: each show or set method writes one
 * model field into the given view, mostly through UiUtils.getReferenceTextGray with the value
 * passed as the reference part. It also holds the store info given to setStoreModel and caps the
 * quantity editor at stock. It builds the property grid as well: addFirstView places property 0
 * and addProperties lays out the rest two per row.
 */
package com.daltalia.other;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalia.combination.EditQuantityView;
import com.daltalia.distributors.R;
import com.daltalia.model.Propertie;
import com.daltalia.model.SupplierCommodityModel;
import com.daltalia.model.SupplyStoreInfo;
import com.daltalia.utils.UiUtils;

import java.util.List;

/**
 * 供应商商品详情视图装饰类
 * <p>供应商商品详情界面</p>
 *
 * @see { {@link SupplierCommodityItemViewDecorate}}
 */
public class SupplierCommodityDetailViewDecorate extends SupplierCommodityItemViewDecorate {

	private SupplyStoreInfo mStoreModel;

	public SupplierCommodityDetailViewDecorate() {
	}

	public SupplierCommodityDetailViewDecorate(SupplierCommodityModel model) {
		super(model);
	}

	/**
	 * 获得供应商店铺详情
	 * @return 供应店铺信息
     * @see {@link SupplyStoreInfo}
	 */
	public SupplyStoreInfo getStoreModel() {
		return mStoreModel;
	}

	/**
	 * 设置供应商店铺详情
	 *
	 * @param storeModel
	 *            供应商店铺
     * @see {@link SupplyStoreInfo}
	 */
	public void setStoreModel(SupplyStoreInfo storeModel) {
		this.mStoreModel = storeModel;
	}

	/**
	 * 获得图片
	 * 
	 * @return 图片列表
	 */
	public List<String> getImgs() {
		return getModel().getImgs();
	}

	@Override
	public void setRestoryView(TextView view) {
		// With stock above 0 the text goes through getReferenceTextGray, so stock 12 passes "12件"
		// as the reference; a stock of 0 or less is set as plain text.
		view.setText(getModel().stock > 0 ? UiUtils.getReferenceTextGray(
				"库存  " + getModel().stock + "件", getModel().stock + "件") : "库存  "
				+ getModel().stock + "件");
	}

	@Override
	public void setStandardView(TextView view) {
		view.setText(UiUtils.getReferenceTextGray("规格  一件约"
				+ getModel().unitWeight + "斤", "一件约" + getModel().unitWeight
				+ "斤"));
	}

	/**
	 * 显示商品编码
	 * 
	 * @param cd_prodect_number_tv
	 *            商品编码视图
	 */
	public void showProdectNumber(TextView cd_prodect_number_tv) {
		cd_prodect_number_tv.setText(
				UiUtils.getReferenceTextGray("商品编码 " + getModel().productNumber, getModel().productNumber));
	}

	/**
	 * 显示包装
	 * 
	 * @param cd_package_tv
	 *            包装编辑器
	 */
	public void showPackage(TextView cd_package_tv) {
		cd_package_tv.setText(UiUtils.getReferenceTextGray("包装" + "  " + getModel().packName,
				getModel().packName));
	}
	
	/**
	 * 显示减水量
	 * 
	 * @param deductWeightTv
	 *            减水量编辑器
	 */
	public void showDeductWeight(TextView deductWeightTv) {
		deductWeightTv.setText(UiUtils.getReferenceTextGray("减水重量" + "  " + getModel().deductWeight +"斤/件",
				String.valueOf(getModel().deductWeight) + "斤/件"));
	}
	
	/**
	 * 显示品牌
	 * 
	 * @param cd_brach_tv
	 *            品牌编辑器
	 */
	public void showBrach(TextView cd_brach_tv) {
		cd_brach_tv.setText(UiUtils.getReferenceTextGray("品牌" + "  " + getModel().brandName,
				getModel().brandName));
	}

	/**
	 * 显示供应商店铺图标
	 * 
	 * @param cdsi_shop_icon_iv
	 *            供应商视图
	 *            预留接口
	 */
	public void showStoreImage(ImageView cdsi_shop_icon_iv) {
	}
	
	/**
	 * 显示编辑视图
	 * 
	 * @param eqv_edit_quantity_view
	 *            编辑视图
	 */
	public void showEditQuantity(EditQuantityView eqv_edit_quantity_view) {
		// The editor's upper bound comes from stock; its starting value comes from findCommodity
		// and getQuanityValue, both inherited from the item decorator.
		eqv_edit_quantity_view.setMaxValue(getModel().stock);
		eqv_edit_quantity_view.setQuantityValue(getQuanityValue(findCommodity(getModel())));
	}

	/**
	 * 显示预定标签
	 * @param cdii_commodity_preorder_tv 预定标签视图
	 */
	public void showTag(TextView cdii_commodity_preorder_tv) {
		// The label is 预定 when isBook is true and 特价 otherwise; the tag is visible if either
		// isBook or isSpecial holds and gone when neither does.
		UiUtils.setTag(cdii_commodity_preorder_tv, isBook(), isBook() ? "预定" : "特价");
		cdii_commodity_preorder_tv.setVisibility(isBook() || isSpecial() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 添加首视图
	 * 
	 * @param layout
	 *            线性布局
	 */
	public void addFirstView(LinearLayout layout) {
		// Adds nothing when there are no properties; otherwise property 0 gets a zero-width,
		// weight-1 text view so it shares the row width with any other weighted children.
		if (getModel().properties != null && getModel().properties.size() > 0) {
			Propertie propertie = getModel().properties.get(0);
			TextView textView = new TextView(layout.getContext());
			textView.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			textView.setText(UiUtils.getReferenceTextGray(propertie.name + " "
					+ propertie.value, propertie.value));
			layout.addView(textView);
		}
	}

	/**
	 * 添加属性，每行两项
	 * 
	 * @param layout
	 * @param startOffset
	 *            起始偏移量
	 */
	public void addProperties(LinearLayout layout, int startOffset) {
		// Requires at least two properties; property 0 is the one addFirstView shows.
		if (getModel().properties != null && getModel().properties.size() > 1) {
			LinearLayout ll = null;
			int padding = UiUtils.dip2px(10);
			for (int i = startOffset; i < getModel().properties.size(); i++) {
				// A new row, preceded by a line_left divider inflated into the outer layout,
				// starts at each odd index, and the next even index joins that row. With
				// startOffset 1 and five properties, indexes 1–2 and 3–4 form two rows.
				if (i % 2 == 1) {
					ll = new LinearLayout(layout.getContext());
					ll.setPadding(padding, padding, padding, padding);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					ll.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					View.inflate(layout.getContext(), R.layout.line_left, layout);
					layout.addView(ll);
				}
				Propertie propertie = getModel().properties.get(i);
				TextView textView = new TextView(layout.getContext());
				// Zero width with weight 1 splits a row evenly between its two items, and a lone
				// last item gets the full width.
				textView.setLayoutParams(new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				textView.setText(UiUtils.getReferenceTextGray(propertie.name + " "
						+ propertie.value, propertie.value));
				ll.addView(textView);
			}
		}
	}
 
}
