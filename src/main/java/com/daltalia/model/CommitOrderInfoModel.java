/*
 * Holds order submission totals, a selection state, a fee list and two send-time strings; toString
 * serializes it all as JSON with fastjson.
 */
package com.daltalia.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;

public class CommitOrderInfoModel {


    public boolean selectable;
    public int totalQuantity;
    public int totalProduct;
    public String selected;
    public ArrayList<HashMap<String, String>> feeList;
    public String NOT_BOOK_SEND_TIME;
    public String BOOK_SEND_TIME;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

}
