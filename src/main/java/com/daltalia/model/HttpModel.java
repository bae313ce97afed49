/*
 * Wraps a server reply of the form {success, msg, obj} and unpacks obj with fastjson. getIntance
 * fills the fields and keeps obj as a JSONObject. genObj maps that object to any class. The page
 * helpers read the totals from obj and attach its "list" entry, as an array or as an object.
 */
package com.daltalia.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class HttpModel {

    public boolean success;
    public String msg;
    public JSONObject jobj;

    private HttpModel() {

    }

    /**
     * Parses the text twice: once into the fields and once to keep the raw "obj" object.
     */
    public static HttpModel getIntance(String jsonStr) {
        HttpModel model = JSON.parseObject(jsonStr, HttpModel.class);
        JSONObject obj = JSONObject.parseObject(jsonStr);
        // A missing "obj" leaves jobj null, so genObj then returns null.
        model.jobj = obj.getJSONObject("obj");
        return model;
    }

    /**
     * Returns null when "obj" is absent.
     */
    public <T> T genObj(Class<T> clas) {
        T result = null;
        if (jobj == null) {

        } else {
            result = JSON.parseObject(jobj.toJSONString(), clas);
        }
        return result;
    }

    /**
     * Returns null when obj has no "list" array; otherwise maps each array element to clas.
     */
    public <T> List<T> genPageList(Class<T> clas) {
        HttpPageList page = genPageList();
        List<T> list = null;
        if (page.jlist == null) {

        } else {
            list = JSON.parseArray(page.jlist.toJSONString(), clas);
        }
        return list;
    }

    public HttpPageList genPageList() {
        HttpPageList page = genObj(HttpPageList.class);
        // genObj fills only the totals; the "list" array is attached afterwards as untyped JSON.
        page.jlist = jobj.getJSONArray("list");
        return page;
    }

    public HttpPageObj genPageObj() {
        HttpPageObj page = genObj(HttpPageObj.class);
        // Same as genPageList, but reads "list" as a single object instead of an array.
        page.jobj = jobj.getJSONObject("list");
        return page;
    }

    /**
     * Field names must match the reply's keys for fastjson to fill them.
     */
    public static class HttpPageList {
        public int totleRecords;
        public int totlePages;
        public JSONArray jlist;
    }

    public static class HttpPageObj {
        public int totleRecords;
        public int totlePages;
        public JSONObject jobj;
    }
}
