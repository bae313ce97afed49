/*
 * Binds the commodity detail screen's views and routes user actions to the owning fragment,
 * mFragment. initWidget looks up the views and creates the handler, and initListener wires clicks,
 * quantity edits and gallery paging. Once data arrives, reflashView fills everything from a
 * SupplierCommodityDetailViewDecorate. It also caches the product id, store id, book value, name
 * and image URLs that the share popup's actions need. The gallery adapter posts messages back
 * through mHandler to open the large picture view. A separate guide-page pager can overlay the
 * screen and is dismissed by a touch on its last page.
 */
package com.daltalia.fragment.commodity.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalia.adapter.HomePagerAdapter;
import com.daltalia.adapter.ImageGalleryAdapter;
import com.daltalia.combination.EditQuantityView;
import com.daltalia.combination.ShareTitleView;
import com.daltalia.constant.URLS;
import com.daltalia.distributors.R;
import com.daltalia.fragment.commodity.CommodityDetail;
import com.daltalia.impl.BaseViewDelegate;
import com.daltalia.interfaces.CartProductCountListener;
import com.daltalia.model.Propertie;
import com.daltalia.other.SupplierCommodityDetailViewDecorate;
import com.daltalia.utils.UMShareUtil;
import com.daltalia.utils.UiUtils;
import com.cynovio.base.BaseHandler;
import com.cynovio.utils.ConfigUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class CommodityDetailViewDelegate extends BaseViewDelegate<CommodityDetail> implements View.OnClickListener, Handler.Callback,CartProductCountListener,ViewPager.OnPageChangeListener, View.OnTouchListener {
	/**
	 * Created in initWidget with this delegate as its argument; reflashView passes it to
	 * CommodityDetail.getCartProductCount, and this class receives counts through
	 * cartProductCountCallBack.
	 */
	private CommodityDetail commodityDetail;
	protected Handler mHandler;
	protected ShareTitleView title_view;
	protected TextView mHintTv;
	protected ImageView mHintIv;
	protected volatile boolean isAutoPlay;
	protected TextView cd_add_shopcart_tv;
	/**
	 * Used by setPoint as the width and height, in dp, of each gallery indicator dot.
	 */
	protected int mScaledTouchSlop = 10;
	protected RelativeLayout mHintRl;
	protected ImageGalleryAdapter mPagerAdaper;
	protected ViewPager cd_viewPager_vp;
	protected LinearLayout cd_phone_ll;
	protected LinearLayout cd_to_shop_ll;
	protected LinearLayout mBottomBar;
	protected LinearLayout cd_point_ll;
	protected EditQuantityView eqv_edit_quantity_view;
	protected TextView cdii_commodity_name_tv;
	protected TextView cdii_level_tv;
	protected TextView cdii_commodity_area_tv;
	protected TextView cdii_commodity_description_tv;
	protected TextView cdii_commodity_preorder_tv;
	protected TextView cdii_commodity_price_tv;
	private TextView cdii_commodity_sale_tv;
	protected TextView cdii_commodity_repertry_tips;
	protected TextView cdii_repertory_tv;
	protected TextView cd_package_tv;
	protected TextView cd_prodect_number_tv;
	protected TextView cd_brach_tv;
	protected TextView cd_norms_tv;
	protected ImageView cdsi_shop_icon_iv;
	protected TextView cdsi_shop_address_tv;
	protected TextView cdsi_shop_name_tv;
	protected TextView cdsi_shop_phone_tv;
	protected TextView deductWeightTv;
	private int mQuantity = -1;
	private TextView mTv_cancel;
	private TextView mTv_link_btn;
	private TextView mTv_friends_circle_icon;
	private TextView mTv_wechat_btn;
    private PopupWindow mPopWindow;
	private View parent;
	/**
	 * Holds the share link built in onClick for tv_link_btn before it is placed on mClipboard,
	 * which initWidget obtains.
	 */
	ClipData mClip;
	ClipboardManager mClipboard;
	/** 引导页图片资源 */
	private int[] imageIdArray;
	/** 引导页视图集合 */
	private ArrayList<View> viewList;
	private FrameLayout mFl_guide_page;
	private ViewPager mVp_guide_page;
	/** 引导页当前页数 */
	private int mPosition = 0;


	@Override
	public int getRootLayoutId() {
		return R.layout.commodity_detail_layout;
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Every view looked up here is used by later methods, so initWidget must run before
		// initListener and reflashView.
		title_view=findView(R.id.title_view);
		cd_viewPager_vp=findView(R.id.cd_viewPager_vp);
		cd_point_ll=findView(R.id.cd_point_ll);
		cdii_commodity_name_tv=findView(R.id.cdii_commodity_name_tv);
		cdii_level_tv=findView(R.id.cdii_level_tv);
		cdii_commodity_area_tv=findView(R.id.cdii_commodity_area_tv);
		cdii_commodity_description_tv=findView(R.id.cdii_commodity_description_tv);
		cdii_commodity_preorder_tv=findView(R.id.cdii_commodity_preorder_tv);
		cdii_commodity_price_tv=findView(R.id.cdii_commodity_price_tv);
		cdii_commodity_sale_tv=findView(R.id.cdii_commodity_sale_tv);
		cdii_commodity_repertry_tips=findView(R.id.cdii_commodity_repertry_tips);
		cdii_repertory_tv=findView(R.id.cdii_repertory_tv);
		eqv_edit_quantity_view=findView(R.id.eqv_edit_quantity_view);
		cd_package_tv=findView(R.id.cd_package_tv);
		cd_prodect_number_tv=findView(R.id.cd_prodect_number_tv);
		cd_norms_tv=findView(R.id.cd_norms_tv);
		cd_brach_tv=findView(R.id.cd_brach_tv);
		deductWeightTv=findView(R.id.cd_deductWeight_tv);
		cdsi_shop_icon_iv=findView(R.id.cdsi_shop_icon_iv);
		cdsi_shop_name_tv=findView(R.id.cdsi_shop_name_tv);
		cdsi_shop_address_tv=findView(R.id.cdsi_shop_address_tv);
		cdsi_shop_phone_tv=findView(R.id.cdsi_shop_phone_tv);
		cd_phone_ll=findView(R.id.cd_phone_ll);
		cd_to_shop_ll=findView(R.id.cd_to_shop_ll);
		cd_add_shopcart_tv=findView(R.id.cd_add_shopcart_tv);
		mBottomBar=findView(R.id.bottom_bar);
		mHintRl=findView(R.id.hint_rl);
		mHintIv=findView(R.id.hint_image_iv);
		mHintTv=findView(R.id.hint_text_iv);
		mFl_guide_page = findView(R.id.fl_guide_page);
		mVp_guide_page = findView(R.id.vp_guide_page);
		// The guide overlay starts hidden; only initViewPager can show it.
		mFl_guide_page.setVisibility(View.GONE);

		title_view.setRightVisibility(View.GONE);
		title_view.setTagIconVisibity(true);
		title_view.setRightVisibility(View.VISIBLE);
		title_view.setRightBackground(R.drawable.back_btn_confirmed);
		title_view.setRightButtonListener(this);
		eqv_edit_quantity_view.setQuantityEnabled(true);
		commodityDetail = new CommodityDetail(this);
		mClipboard = (ClipboardManager) getActivity().getSystemService(
				getActivity().CLIPBOARD_SERVICE);
		// The handler is created here, and initPageAdapter hands it to the gallery adapter, so
		// initWidget has to run before reflashView.
		initHandler();
	}

    /**
     * 加载引导页，
     * @param imageIdArray 引导页图片资源
     * @param isShow
     */
    private void initViewPager(int[] imageIdArray, boolean isShow) {
        // Each load restarts at the first guide page, because onTouch compares mPosition with the
        // last index.
        mPosition = 0;
        // When isShow is true the overlay stays hidden; the views and adapter are still built
        // either way.
        if (isShow) {
            mFl_guide_page.setVisibility(View.GONE);
        } else {
            mFl_guide_page.setVisibility(View.VISIBLE);
        }
        // 初始化引导页视图列表
        viewList = new ArrayList<>();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // One full-size ImageView is built per resource id, so the guide has as many pages as
        // imageIdArray has entries.
        for (int imageId : imageIdArray) {
            ImageView view = new ImageView(getActivity());
            view.setLayoutParams(params);
            view.setBackgroundResource(imageId);
            viewList.add(view);
        }


        // 设置数据
        mVp_guide_page.setAdapter(new HomePagerAdapter(viewList));
        // 设置监听
        mVp_guide_page.setOnPageChangeListener(this);
        // The touch listener lets onTouch close the guide when the last page is touched.
        mVp_guide_page.setOnTouchListener(this);
    }


    /**
     * Add-to-cart is enabled only when both stock and the chosen quantity are positive; for
     * example, stock 5 with quantity 0 gives disabled.
     */
    public void setAddCardEnabledState(SupplierCommodityDetailViewDecorate viewBiz) {
		cd_add_shopcart_tv.setEnabled(viewBiz.getModel().stock > 0&&viewBiz.getModel().quantity>0);
	}


	protected void initHandler() {
		// The delegate is both the callback and the handler's target, so gallery messages reach
		// handleMessage.
		mHandler = new BaseHandler<>(this, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The image gallery adapter, which was given mHandler, sends MESSAGE_TO_BIG_PIC_VIEW to open
		// the large picture view.
		switch (msg.what) {
		case ImageGalleryAdapter.MESSAGE_TO_BIG_PIC_VIEW:
			mFragment.toBigPicView();
			break;
		}
		// Returning false reports the message as not consumed by this callback.
		return false;
	}

	@Override
	public void initListener() {
		super.initListener();
		
		cd_viewPager_vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The gallery indicator has one dot per image. The modulo maps the pager position
				// onto a dot index; with 3 images, position 4 lights dot 1 and clears the others.
				for (int i = 0; i < cd_point_ll.getChildCount(); i++) {
					cd_point_ll
							.getChildAt(i)
							.setBackgroundResource(
									position % mPagerAdaper.getListSize() == i ? R.drawable.ring_select_state
											: R.drawable.ring_no_select_state);
				}
			}
		});

		eqv_edit_quantity_view.setTextChangeListerner(new EditQuantityView.ITextChangeListerner() {
			@Override
			public void onTextChange(int quantity, int beginSize, int countSize) {
				// The tip text is updated on every edit, including zero or negative quantities.
				mFragment.getBiz().showQuantiyTips(quantity, cdii_commodity_repertry_tips);
				// The quantity is written into the model first because setAddCardEnabledState
				// reads model.quantity rather than the argument.
				mFragment.getBiz().getModel().quantity=quantity;
				// The enabled state is recomputed only for positive quantities.
				if(quantity>0){
					setAddCardEnabledState(mFragment.getBiz());
				}
			}
		});
		
		title_view.setLeftButtonListener(this);
		title_view.setTagIconListerner(this);
		// Tapping the hint area, which shows the network error, asks the fragment to load the data
		// again.
		mHintRl.setOnClickListener(this);
		cd_phone_ll.setOnClickListener(this);
		cd_to_shop_ll.setOnClickListener(this);
		cd_add_shopcart_tv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cd_phone_ll:
			mFragment.phone();
			break;
		case R.id.cd_to_shop_ll:
			mFragment.toStore();
			break;
		case R.id.cd_add_shopcart_tv:
			mFragment.addShopCart();
			break;
		case R.id.hint_rl:
			mFragment.getData();
			break;
		// The share actions use fields cached by reflashView. The first gallery image is the
		// thumbnail when present, otherwise a bundled default drawable; the link is
		// productShareUrl followed by supplyProductId, book and supplyStoreId as query parameters.
		case R.id.tv_wechat_btn:
			if(imgsUrlList!=null&&!imgsUrlList.isEmpty()&&imgsUrlList.get(0)!=null){
				UMShareUtil.shareUMWeb(getActivity(), imgsUrlList.get(0), URLS.productShareUrl+"supplyProductId="+supplyProductId+"&book="+book+"&supplyStoreId="+supplyStoreId, productName, "示例科技", SHARE_MEDIA.WEIXIN, shareListener);
			}else{
				UMShareUtil.shareUMWebDefault(getActivity(), R.drawable.defalut_ad_img_middle, URLS.productShareUrl+"supplyProductId="+supplyProductId+"&book="+book+"&supplyStoreId="+supplyStoreId, productName, "示例科技", SHARE_MEDIA.WEIXIN, shareListener);
			}
			// The popup comes from initPop, and its dismiss listener restores full window
			// brightness.
			mPopWindow.dismiss();
			break;
		// Same as the WeChat case, but the target is the WeChat Moments timeline.
		case R.id.tv_friends_circle_icon:
			if(imgsUrlList!=null&&!imgsUrlList.isEmpty()&&imgsUrlList.get(0)!=null){
				UMShareUtil.shareUMWeb(getActivity(), imgsUrlList.get(0), URLS.productShareUrl+"supplyProductId="+supplyProductId+"&book="+book+"&supplyStoreId="+supplyStoreId, productName, "示例科技", SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
			}else{
				UMShareUtil.shareUMWebDefault(getActivity(), R.drawable.defalut_ad_img_middle, URLS.productShareUrl+"supplyProductId="+supplyProductId+"&book="+book+"&supplyStoreId="+supplyStoreId, productName, "示例科技", SHARE_MEDIA.WEIXIN_CIRCLE, shareListener);
			}
			mPopWindow.dismiss();
			break;
		case R.id.tv_link_btn:
			// The copied text is the same link that the share buttons send.
			String text =URLS.productShareUrl+"supplyProductId="+supplyProductId+"&book="+book+"&supplyStoreId="+supplyStoreId;
			mClip = ClipData.newPlainText("text", text);
			mClipboard.setPrimaryClip(mClip);
            mPopWindow.dismiss();
            Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_cancel:
			mPopWindow.dismiss();
			break;
		case R.id.title_left_btn:
			mFragment.popBack();
			break;
		case R.id.title_right_btn:
           // Each tap builds and shows a fresh share popup.
           initPop();
			break;
		case R.id.title_right_icon_tiv:
          mFragment.toShopCart();
			break;
		}
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Releases the UMeng share API held for this activity when the view is destroyed.
		UMShareAPI.get(getActivity()).release();
	}
	private void initPop(){
		// The decor view is kept in parent, but the popup is positioned using the token of
		// title_right_btn.
		parent = getActivity().getWindow().getDecorView();  
		 View popView = View.inflate(getActivity(), R.layout.share_pop_layout, null);
		 mTv_wechat_btn=(TextView) popView.findViewById(R.id.tv_wechat_btn);
		 mTv_friends_circle_icon=(TextView) popView.findViewById(R.id.tv_friends_circle_icon);
		 mTv_link_btn=(TextView) popView.findViewById(R.id.tv_link_btn);
		 mTv_cancel=(TextView) popView.findViewById(R.id.tv_cancel);
         // Dims the whole window to 70% opacity while the popup is open; the dismiss listener
         // below sets it back to 1.
         backgroundAlpha(0.7f);
		 // The popup spans the full screen width in pixels and wraps its content height.
		 int width=mFragment.getResources().getDisplayMetrics().widthPixels;
		 mPopWindow = new PopupWindow(popView,width,LinearLayout.LayoutParams.WRAP_CONTENT);
		 // With a background drawable set, focusable and outside-touchable make a tap outside the
		 // popup dismiss it, which also fires the alpha restore.
		 ColorDrawable dw = new ColorDrawable(0x30000000);
	     mPopWindow.setBackgroundDrawable(dw);
	     mPopWindow.setFocusable(true);
	     mPopWindow.setTouchable(true);
	     mPopWindow.setOutsideTouchable(true);
		 mTv_wechat_btn.setOnClickListener(this);
		 mTv_friends_circle_icon.setOnClickListener(this);
		 mTv_link_btn.setOnClickListener(this);
		 mTv_cancel.setOnClickListener(this);
		 // The popup is anchored to the bottom centre of the window with no offset.
		 mPopWindow.showAtLocation(findView(R.id.title_right_btn), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		 mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				 backgroundAlpha(1f);
			}
		 });
	}

	/**
	 * Passed to every share call; every callback is empty, so share results are ignored.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {}
		@Override
		public void onResult(SHARE_MEDIA platform) {}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {}
		@Override
		public void onCancel(SHARE_MEDIA platform) {}
	};
	public void initPageAdapter(List<String> list){
		// Builds a new adapter on each refresh. The handler lets gallery taps reach handleMessage.
		mPagerAdaper = new ImageGalleryAdapter(getActivity(), list, mHandler);
	}
	
	public void setPoint(){
		// After the views are removed the child count is 0, so the loop builds exactly one dot per
		// image, for example 3 dots for 3 images.
		cd_point_ll.removeAllViews();
		int count = cd_point_ll.getChildCount();
		int pagerLength = mPagerAdaper.getListSize();
		for (int i = count; i < pagerLength; i++) {
			LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
					UiUtils.dip2px(mScaledTouchSlop), UiUtils
							.dip2px(mScaledTouchSlop));
			// Every dot except the first gets a 10 dp left margin as spacing.
			if (i != 0) {
				layoutParams.leftMargin = (UiUtils.dip2px(10));
			}
			View view = new View(getActivity());
			// The first dot starts selected to match the pager's initial page 0.
			view.setBackgroundResource(i == 0 ? R.drawable.ring_select_state
					: R.drawable.ring_no_select_state);
			view.setLayoutParams(layoutParams);
			cd_point_ll.addView(view);
		}
	}
    /**
     * Filled by reflashView; the share and copy actions in onClick read these values.
     */
    List<String> imgsUrlList;
	String book ;
	int supplyProductId;
	int supplyStoreId;
	String productName;
    
	public void reflashView(SupplierCommodityDetailViewDecorate viewBiz) {
		// Requests the cart count; the result arrives through cartProductCountCallBack and updates
		// the title badge.
		CommodityDetail.getCartProductCount(commodityDetail);
		// Hides the error hint because data is now present.
		mHintRl.setVisibility(View.GONE);
		// The adapter must exist before setPoint reads its list size and before it is set on the
		// pager.
		initPageAdapter(viewBiz.getImgs());
        imgsUrlList=viewBiz.getImgs();
        supplyProductId=viewBiz.getModel().supplyProductId;
        supplyStoreId=viewBiz.getModel().supplyStoreId;
        book=viewBiz.getModel().book;
        productName=viewBiz.getModel().productName;
		setPoint();
		cd_viewPager_vp.setAdapter(mPagerAdaper);
		// The quantity editor and its plus and minus buttons are enabled only while stock is
		// positive.
		eqv_edit_quantity_view.setQuantityEnabled(viewBiz.getModel().stock>0);
		eqv_edit_quantity_view.setAddEnabled(viewBiz.getModel().stock>0);
		eqv_edit_quantity_view.setReduceEnabled(viewBiz.getModel().stock>0);
		// The sold-out image is INVISIBLE when in stock, so it keeps its layout space, and VISIBLE
		// when stock is 0 or below.
		findView(R.id.cdii_sold_out_iv).setVisibility(viewBiz.getModel().stock>0?View.INVISIBLE:View.VISIBLE);
        setAddCardEnabledState(viewBiz);
		cdii_commodity_name_tv.setText(viewBiz.getModel().productName);
		viewBiz.setLevel(cdii_level_tv);
		viewBiz.setOrigin(cdii_commodity_area_tv);
		viewBiz.setDescription(cdii_commodity_description_tv);
		viewBiz.showTag(cdii_commodity_preorder_tv);
		viewBiz.setPrice(cdii_commodity_price_tv);
		viewBiz.setSale(cdii_commodity_sale_tv);
		viewBiz.setRestoryView(cdii_repertory_tv);
		viewBiz.showProdectNumber(cd_prodect_number_tv);
		viewBiz.showPackage(cd_package_tv);
		viewBiz.setStandardView(cd_norms_tv);
		viewBiz.showBrach(cd_brach_tv);
		viewBiz.showDeductWeight(deductWeightTv);
		viewBiz.showEditQuantity(eqv_edit_quantity_view);
		viewBiz.showStoreImage(cdsi_shop_icon_iv);
		cdsi_shop_name_tv.setText(viewBiz.getStoreModel().name);
		cdsi_shop_phone_tv.setText(viewBiz.getStoreModel().username);
		showBottomBarToShop();

		// Properties are read from the fragment's current biz model rather than the viewBiz
		// argument.
		List<Propertie> properties=mFragment.getBiz().getModel().properties;
		// The first property goes into the pack-and-properties row. When there is more than one,
		// the rest are added to the properties list starting from index 1.
		if(properties!=null&&properties.size()>0){
			viewBiz.addFirstView((LinearLayout)findView(R.id.cdnil_pack_and_properties_ll));
			if(properties.size()>1){
				viewBiz.addProperties((LinearLayout)findView(R.id.cdnil_properties_ll), 1);
			}
		}
	}

	private void showBottomBarToShop() {
		// When opened from a store, the go-to-store entry is hidden with INVISIBLE so the bottom
		// bar keeps its layout.
		cd_to_shop_ll.setVisibility(mFragment.getfrom() == CommodityDetail.FromType.Store ? View.INVISIBLE:View.VISIBLE);
	}
	public void reflashTitle(String title) {
		title_view.setTitleText(title);
	}
	
	/**
	 * Only sets the error text and icon; showHintView must be called to make the hint visible.
	 */
	public void showNetErrorView(){
		mHintTv.setText("你的网络不太顺畅哦,点击重新加载");
		mHintIv.setBackgroundResource(R.drawable.network_error);
	}
	
	public void showHintView(){
		mHintRl.setVisibility(View.VISIBLE);
	}
	

	public void reflashShopCartTag(String numString){
		// numString must be a decimal integer such as "3"; anything else makes parseInt throw
		// NumberFormatException.
		title_view.getTagIconView().showNumView(Integer.parseInt(numString));
	}

	public void reflashQuantiy(){
		// Lets the biz redraw the quantity editor from its own model, for example after the
		// fragment changes the quantity.
		mFragment.getBiz().showEditQuantity(eqv_edit_quantity_view);
	}
	@Override
	public void cartProductCountCallBack(String countString) {
		reflashShopCartTag(countString);
	}

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha   透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // alpha runs from 0, fully transparent, to 1, fully opaque, and is applied to the whole
        // activity window.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Records the current guide page for onTouch.
        mPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 触摸到最后一张引导页时关闭引导页
        if (mPosition == imageIdArray.length - 1) {
            mFl_guide_page.setVisibility(View.GONE);
            ConfigUtils.putBoolean(getActivity(), "isCommodityDetail", true);
        }
        // Returning false lets the pager still handle the touch, so swiping keeps working.
        return false;
    }
}
