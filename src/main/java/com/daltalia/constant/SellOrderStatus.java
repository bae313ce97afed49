/*
 * Holds supplier-side order status codes as strings, some of them comma-separated lists, and turns
 * a UI tab position into the matching code; the class cannot be instantiated.
 */
package com.daltalia.constant;

/**
 * 供应商订单状态
 */
public class SellOrderStatus {

    /**
     * 订单状态 --- 待签收
     */
    public static final String SORTING = "1";

    /**
     * 订单状态 --- 待签收
     */
    public static final String NEW_ORDER = "0";

    /**
     * 历史订单
     */
    public static final String HISTORY = "3,5";

    /**
     * 待签收和已签收
     */
    public static final String SIGN = "1,2";


    private SellOrderStatus(){}

    /**
     * switch订单状态对应的 ui-position转化为服务器端状态码
     * @param position
     * @return
     */
    public static String positionToStatus(int position){
        // Default result: positions outside 0 to 3 fall through the switch and return the empty
        // string, never null.
        String status = "";
        // For example position 2 gives SIGN, "1,2", which includes the SORTING code "1" that
        // position 1 returns alone.
        switch (position){
            case 0:
                status = NEW_ORDER;
                break;
            case 1:
                status = SORTING;
                break;
            case 2:
                status = SIGN;
                break;
            case 3:
                status = HISTORY;
                break;
        }
         return status;
    }

}
