/*
 * Event carrying the store's open state as a string, which is set once in the constructor and only
 * read afterwards.
 */
package com.daltalia.model;

/**
 * 店铺营业状态(EventBus), "1" 营业 "0" 打烊
 */
public class CommoditysEvent {

    private String open;

    public CommoditysEvent(String open) {
        this.open = open;
    }

    public String getOpen() {
        return open;
    }
}
