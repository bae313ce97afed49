package com.daltalia.constant;

/**
 * Declaration order sets ordinal(), so reordering changes any ordinal-based use.
 */
public enum OrderDetailsType
{
    AlreadyOpen,//已开市
    AlreadyReservation,//已预定
    WaitOpen,//待开市
    WaitPay,//待付款
    WaitReservation,
    HistoryOpen,//历史开市订单
    HistoryReservation,//历史预定订单

}
