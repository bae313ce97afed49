package com.daltalia.constant;

/**
 * Each value is the literal string used as a key, and it may differ from the field name.
 */
public interface ConfigConstant {
	String token = "token";
	String idCard = "idCard";// 身份证ID
	/**
	 * This holds "restaurantStoreId", the same value as Constant.restaurantStoreId, not
	 * Constant.retailStoreId.
	 */
	String retailStoreId = "restaurantStoreId";
	String userName = "userName";// 用户名
	String phone = "phone";// 电话
	String password = "password";// 密码
	String location = "location";// 位置
	String marketArea = "marketArea";// 市场
	String subBranch = "subBranch";// 摊位名称
	String retailUserId = "retailUserId";// 用户id
	String headImg = "headImg";// 头像
	String reciveName = "reciveName";// 收货人姓名
	String receiverPhone = "receiverPhone";// 收货人电话
	String address = "address";// 收货地址
	String shopAddress = "shopAddress";// 店铺地址
	String storeInfo = "storeInfo";// 存放基本信息的json字符串
	String owner = "owner";
	String shopName = "shopName";
	// 是否设置过引导，是标记为true
	String isOpenHomeGuide = "isOpenHomeGuide";// 首页
	String isOpenMineGuide = "isOpenMineGuide";// 我
	String isOpenGuide = "isOpenGuide";// 是否设置过引导
	String shopStatus = "shopStatus";// 店铺状态
	String averageScore = "averageScore";// 平均分
	String isCommodityDetail = "isCommodityDetail";// 是否商品详情
	String isSupplierCommoditys = "isSupplierCommoditys";// 是否供应商品
	String isSupplierCommoditysShow = "isSupplierCommoditysShow"; // 是否商品详情显示数量
	String userState = "userState";
	String accountNo = "accountNo";
	String isOpen = "isOpen";
	/**
	 * This is a key name, unlike Constant.isSend, which is the value "1".
	 */
	String isSend = "isSend"; // 是否可以配送
	String appVersion = "appVersion"; //app版本号
	String honfixVersion = "honfixVersion"; //惠修版更新版本号
}
