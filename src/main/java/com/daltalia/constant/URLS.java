/*
 * Builds every server endpoint as a string from one base URL, read from the daltalia.baseURL
 * system property when the interface is first loaded, with a built-in default otherwise. Each path
 * is appended directly, so a property value must end with a slash as the default does. Because
 * baseURL comes from a method call it is not a compile-time constant; all URLs are fixed at class
 * initialization, so setting the property afterwards changes nothing. about and userAgreement
 * point at bundled asset files instead of the server, and the last group gives current names to
 * earlier constants, many as plain aliases.
 */
package com.daltalia.constant;

/**
 * 链接
 */
public interface URLS {


    /**
     * 基础链接
     */
    String baseURL = System.getProperty("daltalia.baseURL", "https://203.0.113.10:8080/market/");

    /**
     * 引导图文件存放基础路径
     */
    String advHtmlPath = baseURL + "updir/guid/";

    /**
     * 商品图片
     */
    String productImage = baseURL + "images/product/";

    /**
     * 其他
     */
    String otherImage = baseURL + "images/other/";

    /**
     * 商铺图片文件
     */
    String storeImage = baseURL + "images/store/";

    /**
     * h5静态内容
     */
    String htmlPath = baseURL + "updir/msg/";

    /**
     * 登录链接
     */
    String loginURL = baseURL + "app_login.do";

    // =============================================================== 采购商接口

    /**
     * 请求验证码
     */
    String requestVerifyCode = baseURL + "app_createcode.do";

    /**
	 * 验证验证码
	 */
	String checkoutVerifyCode = baseURL + "app_validatecode.do";

	/**
	 * 注册
	 */
	String registerURL = baseURL + "user/app_add.do";

	/**
	 * 完善个人信息
	 */
	String perfectInfo = baseURL + "store/app_addUserInfo.do";

    /**
     * 修改手机号码
     */
    String modifyPhone = baseURL + "user/app_modifyPhone.do";

	/**
	 * 重置密码
	 */
	String resetPassword = baseURL + "user/app_resetPwd.do";

	/**
	 * 登出
	 */
	String logout = baseURL + "app_logout.do";

	/**
	 * 修改密码
	 */
	String modifyPwd = baseURL + "user/app_modifyPwd.do";

	/**
	 * 店铺详情
	 */
	String eateryInfo = baseURL + "store/app_fetchStoreInfo.do";

	/**
	 * 帮助
	 */
	String help = baseURL + "help/disp_help.html";

	/**
	 * 建议信息
	 */
	String opinion = baseURL + "store/app_addShopOpin.do";

	/**
	 * 修改用户信息
	 */
	String modifyUserInfo = baseURL + "store/app_modifyUserInfo.do";

	/**
	 * 获取店铺信息
	 */
	String getShopInfo = baseURL + "store/app_fetchStoreInfo.do";

	/**
	 * app获取当前最新版本
	 */
	String appUpdate = baseURL + "other/app_android.do";

    /**
     * APP引导图请求
     */
    String guidImg = baseURL + "other/app_guidImgList.do";

    /**
     * 热点消息列表
     */
    String msgList = baseURL + "other/app_msgList.do";

    /**
     * 消息更新
     */
    String editMsg = baseURL + "other/app_editMsg.do";

    //用户协议（关于）

    /**
     * 关于
     */
    String about = "file:///android_asset/about.html";
    /**
     * 用户协议
     */
    String userAgreement ="file:///android_asset/user_agreement.html";


	//=================================== 商家端使用接口
	/**
	 * 销售单统计(订单 签收，完结，售罄)
	 */
	String saleOrderInfo = baseURL + "order/app_saleOrderInfo.do";

	/**
	 * 销售单列表
	 */
	String saleOrderList = baseURL + "order/app_saleOrderList.do";

    /**
     * 今日销售商品收益汇总
     */
    String todayOrderYield = baseURL + "order/app_todayOrderYield.do";


	//============================================= 订单相关

	/**
	 * 购物车列表
	 */
	String carProdList = baseURL + "order/app_carProdList.do";

	/**
	 * 确认订单列表（购物车 --> 下订单）
	 */
	String confirmOrder = baseURL + "order/app_confirmOrderList.do";

	/**
	 * 添加商品到购物车
	 */
	String addProdToCard = baseURL + "order/app_addProdToCar.do";

	/**
	 * 删除购物车商品
	 */
	String delProdFromCar = baseURL + "order/app_delProdFromCar.do";

	/**
	 * 预约购物车列表
	 */
	String carBookProdList = baseURL + "order/app_carBookProdList.do";

	/**
	 * 确认预约订单列表（购物车 --> 下订单）
	 */
	String confirmBookOrder = baseURL + "order/app_confirmBookOrderList.do";

	/**
	 * 添加预约商品到购物车
	 */
	String addBookProdToCard = baseURL + "order/app_addBookProdToCar.do";

	/**
	 * 删除预约购物车商品
	 */
	String delBookProdFromCar = baseURL + "order/app_delBookProdFromCar.do";
    /**
     * 商家每日销售商品
     */
    String todaySale = baseURL + "product/app_todaySupplySpecProd.do";

    /**
     * 购物车合并
     */
    String orderMergeProdList = baseURL + "order/app_orderMergeProdList.do";

    /**
     * 预约清单
     */
    String stockBookProdList = baseURL + "product/app_stockBookProdList.do";
    /**
     * 添加预约单
     */
    String addDispBookOrder = baseURL + "order/app_addDispBookOrder.do";
    /**
     * 添加订单
     */
    String addDispOrder = baseURL + "order/app_addDispOrder.do";

    // ================================ 供应商端接口

    /**
     * 店铺的预订商品
     */
    String shopReservationCommodity = baseURL + "product/app_showShopBookProd.do";

    /**
     * 店铺开市商品详情
     */
    String shopOpenCommodity = baseURL + "product/app_showShopAllProd.do";

    /**
     * 商品分类列表
     */
    String commodityClass = baseURL + "product/app_categoryList.do";

    /**
     * 商家获取平台商品列表
     */
    String prodSale = baseURL + "product/app_pfProdList.do";

    /**
     * 商家开市商品列表
     */
    String stockProdList = baseURL + "product/app_stockProdList.do";
    /**
     * 商家自主商品列表
     */
    String myProdList = baseURL + "product/app_myProdList.do";
    /**
     * 商家自助预约商品列表
     */
    String mySpecProdList = baseURL + "product/app_mySpecProdList.do";
    /**
     * 商家更改订单状态
     */
    String editOrderStatus = baseURL + "order/app_appEditOrderStatus.do";

    /**
     * 订单微信支付预付
     */
    String orderWeixinPrePay = baseURL + "order/app_unifiedorder.do";

    /**
     * 订单阿里支付预付
     */
    String orderAliPayPrePay = baseURL + "order/app_aliUnifiedorder.do";

    /**
     * 订单支付回调URL
     */
    String orderPayNotify = baseURL + "order/orderPayNotify.do";
    /**
     * 采购商今日订单
     */
    String orderList = baseURL + "order/app_stockOrderList.do";

    /**
     * 采购商订单详情
     */
    String orderDetails = baseURL + "order/app_stockOrderInfo.do";
    /**
     * 添加该店铺为收藏
     */
    String addCollectShop = baseURL + "store/app_addCollectShop.do";
    /**
     * 订单查看更多优惠
     */
    String coupon = baseURL + "order/app_userPrefList.do";
    /**
     * 删除收藏的店铺
     */
    String delCollectShop = baseURL + "store/app_delCollectShop.do";
    /**
     * 获取收藏的店铺
     */
    String collectShopList = baseURL + "store/app_collectShopList.do";
    /**
     * 打烊或者营业操作
     */
    String openOrCloseShop = baseURL + "store/app_openOrCloseShop.do";
    /**
     * 商家自助开市添加商品
     */
    String addMyProd = baseURL + "product/app_addMyProd.do";
    /**
     * 商家自助删除商品
     */
    String delMyProd = baseURL + "product/app_delMyProd.do";
    /**
     * 商家自助开市修改商品
     */
    String editMyProd = baseURL + "product/app_editMyProd.do";
    /**
     * 商家预约修改商品
     */
    String editMySpecProd = baseURL + "product/app_editMySpecProd.do";
    /**
     * 商家预约添加商品
     */
    String addMySpecProd = baseURL + "product/app_addMySpecProd.do";
    /**
     * 预约销售商品列表
     */
    String specProdSale = baseURL + "product/app_pfSpecProdList.do";

    // ================================ 采购商端接口(现用名称)

    String logoutURL = logout;
    /**
     * Aliases from here on hold the same string as the earlier constant they name, so changing
     * that constant moves both.
     */
    String createCode = requestVerifyCode;
    /**
     * Same endpoint as checkoutVerifyCode, app_validatecode.do.
     */
    String checkoutValidateCode = checkoutVerifyCode;
    /**
     * Alias of registerURL, the user/app_add.do endpoint.
     */
    String userReigster = registerURL;
    /**
     * Alias of resetPassword, user/app_resetPwd.do.
     */
    String resetPwd = resetPassword;
    /**
     * Alias of getShopInfo, which shares its path store/app_fetchStoreInfo.do with eateryInfo, so
     * all three reach the same endpoint.
     */
    String storeInfoList = getShopInfo;
    /**
     * Alias of perfectInfo, the store/app_addUserInfo.do endpoint.
     */
    String addStoreInfo = perfectInfo;
    /**
     * Alias of modifyUserInfo, store/app_modifyUserInfo.do.
     */
    String editStoreInfo = modifyUserInfo;
    /**
     * Alias of openOrCloseShop, a single endpoint for both opening and closing.
     */
    String openOrCloseStore = openOrCloseShop;
    /**
     * Not an alias: built directly from baseURL under other/, like the next one.
     */
    String getMarketDistrictListUrl = baseURL + "other/app_getMarketDistrictList.do";
    String getMarketListByDistrictUrl = baseURL + "other/app_getMarketListByDistrict.do";
    /**
     * Lives under store/, unlike the two market endpoints above under other/.
     */
    String retailMarketList = baseURL + "store/app_retailMarketList.do";
    /**
     * Alias of appUpdate, other/app_android.do.
     */
    String currentVersion = appUpdate;
    /**
     * 热更新信息
     */
    String getPageInfo = baseURL + "other/app_getPageInfo.do";
    /**
     * Alias of guidImg, other/app_guidImgList.do.
     */
    String retailGuidImgList = guidImg;
    /**
     * Not an alias; built directly from baseURL under other/.
     */
    String loadDictItem = baseURL + "other/app_loadDictItem.do";
    String supplyProductConfig = baseURL + "product/app_supplyProductConfig.do";
    /**
     * 分享页面
     */
    String appShareUrl = baseURL + "share/app_share.html";
    /**
     * Ends with "?", so callers append the query string directly, without adding their own
     * separator.
     */
    String productShareUrl = baseURL + "share/product_share.html?";
    /**
     * Also ends with "?" for appended parameters; despite the name it points at the store share
     * page.
     */
    String storeImgUrl = baseURL + "share/store_share.html?";
    /**
     * Alias of commodityClass, product/app_categoryList.do.
     */
    String supplyCategoryList = commodityClass;
    /**
     * Alias of prodSale, product/app_pfProdList.do.
     */
    String supplyPlatformProductList = prodSale;
    /**
     * The next four are new endpoints built directly from baseURL, not aliases.
     */
    String supplyProductList = baseURL + "product/app_supplyProductList.do";
    String supplyHotProductList = baseURL + "product/app_supplyHotProductList.do";
    String supplyProductLocalityList = baseURL + "product/app_supplyProductLocalityList.do";
    String supplyStoreList = baseURL + "store/app_supplyStoreList.do";
    String fetchSupplyStoreInfo = baseURL + "store/app_fetchSupplyStoreInfo.do";
    /**
     * Not an alias; an order/ endpoint built directly from baseURL.
     */
    String scanOrder = baseURL + "order/app_scanOrder.do";
    /**
     * Alias of addCollectShop; cancelCollectSupplyStore below is the matching alias of
     * delCollectShop.
     */
    String collectSupplyStore = addCollectShop;
    String cancelCollectSupplyStore = delCollectShop;
    /**
     * Not an alias; built directly from baseURL under order/.
     */
    String getCartProductCount = baseURL + "order/app_getCartProductCount.do";
    /**
     * Alias of addProdToCard, order/app_addProdToCar.do.
     */
    String addProductToCart = addProdToCard;
    /**
     * Alias of carProdList, order/app_carProdList.do.
     */
    String cartProductList = carProdList;
    /**
     * Alias of delProdFromCar, order/app_delProdFromCar.do.
     */
    String delProductFromCart = delProdFromCar;
    /**
     * Alias of confirmOrder, order/app_confirmOrderList.do.
     */
    String confirmCartProductList = confirmOrder;
    /**
     * Not an alias; built directly from baseURL under order/.
     */
    String copyOrderProductToCart = baseURL + "order/app_copyOrderProductToCart.do";
    /**
     * Alias of orderList, order/app_stockOrderList.do.
     */
    String retailBuyOrderList = orderList;
    /**
     * Alias of orderDetails, order/app_stockOrderInfo.do.
     */
    String retailBuyOrderDetail = orderDetails;
    /**
     * The next four are new order/ endpoints, not aliases.
     */
    String cancelOrder = baseURL + "order/app_cancelOrder.do";
    String receiptOfGoodsUrl = baseURL + "order/app_receiptOfGoods.do";
    String showOrderProductWeight = baseURL + "order/app_showOrderProductWeight.do";
    String orderCompensateDetail = baseURL + "order/app_orderCompensateDetail.do";
    /**
     * Alias of coupon, order/app_userPrefList.do.
     */
    String userPrefList = coupon;
    /**
     * Not an alias; built directly from baseURL under order/.
     */
    String payingCanUsePreferentialList = baseURL + "order/app_payingCanUsePreferentialList.do";
    /**
     * Alias of orderAliPayPrePay, order/app_aliUnifiedorder.do.
     */
    String retailApplyPayForAlipay = orderAliPayPrePay;
    /**
     * Alias of orderWeixinPrePay, order/app_unifiedorder.do.
     */
    String retailApplyPayForWechat = orderWeixinPrePay;
    /**
     * Not an alias; built directly from baseURL under order/.
     */
    String refreshPaid = baseURL + "order/app_refreshPaid.do";
    /**
     * Alias of opinion, store/app_addShopOpin.do.
     */
    String addShopOpin = opinion;

}
