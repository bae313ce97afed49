/*
 * Holds device type and user type codes and builds the request body containing both, logging it
 * through LogUtil.json before returning.
 */
package com.daltalia.model;

import com.alibaba.fastjson.JSONObject;
import com.cynovio.utils.LogUtil;

public class HotFixInfo {
    public String devType ; //*	设备类型	01：安卓	02：ios
    public String modeType ; // 	用户所属类型	01：零售商	02：供应商
    public JSONObject getHotfixJson(){
        JSONObject json = new JSONObject();
        json.put("devType", devType);
        json.put("modeType", modeType);
        LogUtil.json("请求热修复JSON = "+json.toString());
        return json;
    }
}
