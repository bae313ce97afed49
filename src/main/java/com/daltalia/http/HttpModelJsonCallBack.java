/*
 * Turns the response JSON object into an HttpModel and calls onSuccess when its success flag is
 * set. A null object becomes onFailure with status 404. A false flag becomes onFailure with status
 * 0 and the server's msg, and the default onFailure shows that text as a short toast.
 */
package com.daltalia.http;

import com.alibaba.fastjson.JSONObject;
import com.daltalia.model.HttpModel;
import com.cynovio.utils.ToastUtil;

/**
 * 
 * @effect：用于处理接口格式一致，只是返回对应list等不同对象的相关包装={@code 
* 		   "code": "200",
           "obj": {
                "totleRecords": 5,
                "jlist":jsonarray/object
             },
          "msg":"",
          "success":true
 }
 */
public abstract class HttpModelJsonCallBack extends DefaultJsonCallback {

	@Override
	public void onSucceed(JSONObject joJsonObject, int status, byte origin) {
		if(joJsonObject==null){
			onFailure(null, 404, "返回的json是null");
		}else{
			HttpModel httpModel=HttpModel.getIntance(joJsonObject.toJSONString());
			if(httpModel.success)
				onSuccess(httpModel);
			else //直接网络可以显示msg
					onFailure(null, 0, httpModel.msg);
		}
	}

	@Override
	public void onFailure(Throwable t, int status, String strMsg) {
		ToastUtil.shortToast(getFragmentActivity(), strMsg);
	}
	
	public abstract void onSuccess(HttpModel httpModel);
	
	
}
