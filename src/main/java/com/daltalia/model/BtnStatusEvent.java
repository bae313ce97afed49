/*
 * Event carrying a single flag that says whether the add-to-cart button is enabled.
 */
package com.daltalia.model;

/**
 * 加入购物车按钮是否可用(EventBus)
 */
public class BtnStatusEvent {

    public boolean status;

    public BtnStatusEvent(boolean status) {
        this.status = status;
    }
}
