package com.daltalia.constant;

/**
 * Declaration order sets ordinal(), so reordering changes any ordinal-based use.
 */
public enum CommodityType
{
    OPENING_MARKET,//开市
    RESERVATION //预定

}
