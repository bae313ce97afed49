/*
 * Holds the shared string keys, a few literal values and two user-facing messages used across the
 * app; every field is implicitly public static final. Many names map to the same key string, so
 * either name reaches the same field, and changing the value under one name leaves its twins
 * unchanged. Each field is initialized with a constant expression, so the compiler copies the
 * value into callers, and a changed value needs those callers recompiled.
 */
package com.daltalia.constant;

public interface Constant
{
	// ----------------------------------------------------------------------商家

	String orderStatus = "3"; // 1待发货 3已完成

	/**
	 * A literal value "1" rather than a key; the key spelled issend further down is a separate
	 * field holding "mIsSend".
	 */
	String isSend = "1"; // 商品详情

	// -field for msg
	String newestSysMsg = "newestSysMsg";
	String newestOrderMsgId = "newestOrderMsgId";

	// ----------------------------------------------------------------------采购商
	String OPEN_LINK = "open_link";
	String OPEN_ADVERT_URL = "open_advert_url";

	/**
	 * 首次加载RequestParams方式传入context
	 */
	String context = "mContext";

	/**
	 * 是否拍卖商品
	 */
	String isspec = "special";

	/**
	 * 是否开市
	 */
	byte stock = 0;

	String content = "content";

	/**
	 * Holds 0, the same value as stock above, so only the name tells the two apart.
	 */
	byte androidDevType = 0;

	/**
	 * 带有不同省份和市市场信息的对象
	 */
	String localityName = "localityName";
	String list = "list";
	String tuneupprice = "tuneupPrice";
	String bookWeight = "bookWeight";

	String updateUrl = "updateUrl";

	String success = "success";

	String INFORMATION = "information";

	/**
	 * 总共多少片
	 */
	String tradenum = "tradenum";

	String username = "username";

	String exit = "exit";

	/**
	 * Text shown to the user rather than a key; networkError below is also display text.
	 */
	String loadErrer = "加载失败, 点击重新加载";

	String gtype = "gtype";

	/**
	 * ocode, restaurantOrderId and oid all resolve to the same key "restaurantOrderId".
	 */
	String ocode = "restaurantOrderId";

	String promotionFreight = "promotionFreight";

	/**
	 * 平均计价
	 */
	String averageScore = "averageScore";

	/**
	 * 重量
	 */
	String amount = "stock";
	/**
	 * 平台商品id
	 */
	String supplyPlatformProductId = "supplyPlatformProductId";
	/**
	 * Key for product ids sent as a JSON array string, as opposed to the single id above.
	 */
	String supplyPlatformProductIdArray = "supplyPlatformProductIdArray";// json数组形式的商品id

	/**
	 * catid, retailProductCategoryId and supplyProductCategoryId all resolve to the same key.
	 */
	String catid = "supplyProductCategoryId";// 平台商品一级品类id
	String retailProductCategoryId = "supplyProductCategoryId";

	/**
	 * catpid and parentId are the same key "parentId".
	 */
	String catpid = "parentId";// 上一级品类

	String parentId = "parentId";

	String pack = "pack";

	String phone = "phone";// 电话号码

	/**
	 * 商品总价
	 */
	String productTotalMoney = "productTotalMoney";

	/**
	 * Same key as productTotalMoney.
	 */
	String cmoney = "productTotalMoney";

	String send = "send";

	String params = "params";

	String keywords = "keywords";

	String page = "page";

	/**
	 * The key is "shopAddress", the same string ConfigConstant.shopAddress holds.
	 */
	String minuteaddress = "shopAddress";

	String password = "password";

	String shopname = "shopName";

	/**
	 * Spelled reciveName, as in ConfigConstant; receiveName further down is a different key with a
	 * different spelling.
	 */
	String recivename = "reciveName";

	String recivephone = "receiverPhone";

	String address = "address";

	String imgUrl = "imgUrl";

	/**
	 * 供应商id
	 */
	String shopid = "supplyStoreId";

	/**
	 * 总共多少箱
	 */
	String totalprod = "totalProduct";

	/**
	 * 总共多少片
	 */
	String totalpiece = "totalPiece";

	/**
	 * 总共多少元
	 */
	String totalamount = "totalAmount";
	String productName = "productName";

	String level = "level";

	String user = "user";

	String msg = "msg";
	String totlePages = "totlePages";
	String totleRecords = "totleRecords";
	String timeOpts = "timeOpts";
	String items = "items";
	String newUsername = "newUsername";
	String oldusername = "oldusername";
	String oldpwd = "oldpwd";
	String confirmReceiptDate = "confirmReceiptDate";

	String alreadyOrderCourse = "alreadyOrderCourse";
	String browsePayCourse = "browsePayCourse";
	/**
	 * Name and value differ: the key is "homeStockCourse".
	 */
	String homeGuidance = "homeStockCourse";
	/**
	 * prodid and retailPlatformProductId share the key "retailPlatformProductId".
	 */
	String prodid = "retailPlatformProductId";

	/**
	 * Same key "used" as the used field at the end.
	 */
	String useful = "used";

	/**
	 * A literal user-type value, not a key.
	 */
	String usertype = "1";

	/**
	 * The key "retailMessageId" is also the id column of the local hotspotMsg table, whereas
	 * messageId below is the id column of the other two message tables.
	 */
	String msgid = "retailMessageId";

	String msgids = "msgids";

	/**
	 * 是否配送
	 */
	String issend = "mIsSend";

	String cancelFlag = "cancelFlag";
	String isProdId = "isProdId";
	/**
	 * 排序类型名
	 */
	String titleType = "titleType";
	/**
	 * 排序字段名
	 */
	String orderCode = "orderCode";
	/**
	 * 筛选标题名
	 */
	String showType = "showType";
	String book = "book";
	String normalFreight = "normalFreight";
	String freightTotal = "freightTotal";
	String freightPaid = "freightPaid";
	/**
	 * 除去赠品，赠品的特征，价格便宜
	 */
	String adjustPrice = "adjustPrice";

	String sendTime = "sendTime";

	String messageId = "messageId";
	String scids = "scids";// 收藏商品

	/**
	 * 价格范围筛选排序
	 */
	String priceOrder = "priceOrder";
	String auditMessage = "auditMessage";

	String obj = "obj";

	String actupay = "actupay";
	/**
	 * Key "open", the same name as the flag column of the local message tables.
	 */
	String open = "open";

	String paytype = "paytype";

	String name = "name";

	/**
	 * 订单默认状态
	 */
	String status = "status";

	/**
	 * deviceType, devType and devtype are three distinct keys that differ only by case, so they
	 * are not interchangeable.
	 */
	String deviceType = "deviceType";

	String personalCenter = "personal_center";
	String keyword = "keyword";
	String networkError = "网络无法访问,请检查您的网络设置";

	String token = "token";
	String reqJson = "reqJson";
	String sign = "sign";
	String version = "version";
	String devType = "devType";
	String deviceNumber = "deviceNumber";
	/**
	 * 是设备id 和供应商公用
	 */
	String deviceid = "deviceid";
	/**
	 * A file name rather than a key.
	 */
	String distributors = "distributors.apk";
	String messageIds = "messageIds";
	String devtype = "devtype";
	String uuid = "uuid";
	String retailPreferentialId = "retailPreferentialId";
	/**
	 * Same key as retailPreferentialId.
	 */
	String upfid = "retailPreferentialId";
	String errorTitle = "errorTitle";
	/**
	 * Same key "stock" as amount.
	 */
	String STOCK = "stock";
	String tradeNum = "tradeNum";
	String supplyProductLocalityId = "supplyProductLocalityId";
	String errorType = "errorType";
	String validateCode = "validateCode";
	String forcUpdate = "forcUpdate";
	/**
	 * Key "SystemMsg", capitalized unlike the table name systemMsg.
	 */
	String SystemMsgCount = "SystemMsg";
	String OrderMsgCount = "OrderMsg";
	String TalkToYouLater = "TalkToYouLater";
	/**
	 * 级别,NORMAL普通，SPECIAL特惠,PRESELL预告
	 */
	String PROD_LEVEL = "PROD_LEVEL";
	/**
	 * 组装包装,_PACK零,PIECE散,BOX整箱
	 */
	String PROD_PACKAGE = "PROD_PACKAGE";
	/** 预订商品链接 */
	String BOOK_SEND_TIME = "BOOK_SEND_TIME";
	String BOOK_SELECTED = "BOOK_SELECTED";
	String NOT_BOOK_SEND_TIME = "NOT_BOOK_SEND_TIME";

	String supplyUserId = "supplyUserId";// 供应商id

	String retailMarketId = "retailMarketId";

	String retailBusinessCircleId = "retailBusinessCircleId";
	String brandName = "brandName";

	String totalAmount = "totalAmount";
	String totalQuantity = "totalQuantity";
	String serviceCharge = "serviceCharge";// 预付定金

	String productImg = "productImg";// 商品图片

	/**
	 * Name and value differ: the key is "everyPieceWeight".
	 */
	String everyProductWeight = "everyPieceWeight";
	String expectPayMoney = "expectPayMoney";// 预付款金额

	/**
	 * ConfigConstant.retailStoreId also holds "restaurantStoreId", while retailStoreId in this
	 * interface is "retailStoreId".
	 */
	String restaurantStoreId = "restaurantStoreId";

	String codeType = "codeType"; // 验证码类型
	String restaurantOrderId = "restaurantOrderId";
	String code = "code";
	String receiver = "receiver";
	String accountNo = "accountNo";
	String orderRemark = "orderRemark";// 订单留言

	String supplyStoreName = "supplyStoreName";
	String totalPiece = "totalPiece";
	String totalProduct = "totalProduct";
	String feeList = "feeList";
	String storeName = "storeName";

	String preferentialMoney = "preferentialMoney";// 优惠金额
	String retailShoppingCartId = "retailShoppingCartId";

	String rebateTotalMoney = "rebateTotalMoney";// 返利

	String supplyStoreId = "supplyStoreId";

	String achieveMoney = "achieveMoney";
	String adType = "adType";
	String asc = "asc";
	String desc = "desc";
	String businessCircleId = "businessCircleId";
	String createTime = "createTime";
	String createdTime = "createdTime";
	/**
	 * createdTime and createtime share "createdTime"; createTime above is a separate key.
	 */
	String createtime = "createdTime";

	/**
	 * 延时毫秒数
	 */
	long delayMillis = 220L;

	String idCard = "idCard";
	String leaveMessage = "leaveMessage";
	String link = "link";
	String location = "location";
	String loginout = "loginout";
	String marketName = "marketName";
	String newestHotspotMsg = "newestHotspotMsg";
	String oid = "restaurantOrderId";
	String oldPassword = "oldPassword";
	String owner = "owner";
	String price = "price";
	/**
	 * Same key "name" as the name field.
	 */
	String prodname = "name";
	String quantity = "quantity";
	String receiveName = "receiveName";
	String retailCollectIds = "retailCollectIds";
	String retailOrderId = "retailOrderId";
	String retailPlatformProductId = "retailPlatformProductId";
	String retailProductId = "retailProductId";
	String retailStoreId = "retailStoreId";
	String retailUserId = "retailUserId";
	String searchType = "searchType";
	String selectable = "selectable";
	String selected = "selected";
	String signTime = "signTime";
	String special = "special";
	String storeInfo = "storeInfo";
	String storeStatus = "storeStatus";
	String subBranch = "subBranch";
	String supplyPhone = "supplyPhone";
	String supplyProductCategoryId = "supplyProductCategoryId";
	String supplyProductId = "supplyProductId";
	String title = "title";
	String type = "type";
	/**
	 * Same key as retailUserId.
	 */
	String uid = "retailUserId";
	String used = "used";
}
