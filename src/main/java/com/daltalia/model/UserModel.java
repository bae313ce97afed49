/*
 * Holds account input and builds the payloads for register, login, password change and reset,
 * phone change, feedback and verification-code requests. Every password goes through
 * MD5.superEncryption before it is put in a payload. Builders that return fastjson objects sit
 * beside ones that return form-style strings joined with = and &. toString serializes the instance
 * with fastjson.
 */
package com.daltalia.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.daltalia.utils.AppTools;
import com.cynovio.base.BaseApplication;
import com.cynovio.encryption.MD5;

public class UserModel {

    public String username;

    public String password;

    public static final String utype = "1";

    /**
     * Constant 0 sent as deviceType by both register and login.
     */
    public final int deviceType = 0;

    public String marketName;

    public String state = "";

    public String deviceNumber;

    public String validateCode;

    public UserModel() {

    }

    public UserModel(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Reads username, validateCode, password, deviceNumber and marketName, so these must be set
     * first; only the superEncryption result of password is sent.
     */
    public JSONObject genRegisterJson() {
        JSONObject j = new JSONObject();
        j.put("username", username);
        j.put("validateCode", validateCode);
        j.put("password", MD5.superEncryption(password));
        // 设备号以 MD5 摘要形式提交
        j.put("deviceNumber",MD5.getMessageDigest(deviceNumber));
        j.put("deviceType", deviceType);
        j.put("marketName", this.marketName);
        return j;
    }
    /**
     * 市场地址列表
     */
    public JSONObject getMarketDistrictListJson(){
        // Always returns an empty object.
        JSONObject j = new JSONObject();
        return j;
    }

    public JSONObject genLoginJson() {
        JSONObject j = new JSONObject();
        j.put("username", username);
        j.put("password", MD5.superEncryption(password));
        // 设备号以 MD5 摘要形式提交
        j.put("deviceNumber", MD5.getMessageDigest(deviceNumber));
        j.put("deviceType", deviceType);
        // Adds the app version name, read through AppTools from the BaseApplication instance;
        // register sends no version.
        j.put("version" , AppTools.getAppVersionName(BaseApplication.getApplication()));
        return j;
    }


    /**
     * 注销
     *
     * @return
     */
    public static final String genLogoutData() {
        // Always returns an empty string.
        return "";
    }

    /**
     * password
     * oldPassword
     *
     * @param newPassword
     * @param oldPassword
     * @return
     */
    public static JSONObject genModifyPwdJson(String newPassword, String oldPassword) {
        JSONObject j = new JSONObject();
        // Old and new passwords are both encrypted the same way, with superEncryption.
        j.put("password", MD5.superEncryption(newPassword));
        j.put("oldPassword", MD5.superEncryption(oldPassword));
        return j;
    }

    /**
     * 重置密码
     * username
     * password
     *
     * @return
     */
    public final JSONObject genResetPwdData() {
        JSONObject j = new JSONObject();
        j.put("username", username);
        j.put("password", MD5.superEncryption(password));
        return j;
    }

    /**
     * newUsername  新的手机号
     * validateCode  验证码
     *
     * @return
     */
    public static final JSONObject genModifyPhoneJson(String newPhone, String validateCode) {
        JSONObject j = new JSONObject();
        j.put("newUsername", newPhone);
        j.put("validateCode", validateCode);
        return j;
    }

    /**
     * content   反馈内容
     * phone  联系电话
     *
     * @param content
     * @param phone
     * @return
     */
    public static final String genUserFeedbackData(String content, String phone) {
        // Values are joined as given, and a null becomes the text "null"; for example "ok" and
        // "123" give "content=ok&phone=123".
        return "content=" + content + "&phone=" + phone;
    }

    /**
     * 获取验证码参数
     *
     * @param phone    用户名，注册的手机号
     * @param type     类型
     * @param codeType 验证码类型
     * @return
     */
    public static String genCreateCode(String phone, String type, String codeType) {
        // Example: "138", "1" and "2" give "username=138&type=1&codeType=2".
        return "username=" + phone + "&type=" + type + "&codeType=" + codeType;
    }

    /**
     * 校验验证码
     *
     * @param model username
     *              validateCode 验证码
     * @return
     */
    public static String genCheckoutValidateCode(UserModel model) {
        // model must not be null; its username and validateCode fields are read directly.
        return "username=" + model.username + "&validateCode=" + model.validateCode;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
