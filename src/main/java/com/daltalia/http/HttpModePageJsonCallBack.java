/*
 * Routes a paged HttpModel result by request type: page 0 is a refresh and any other page is a
 * load-more. Records present go to onReflash or onLoadMore, zero records go to onEmptyReflash or
 * onEmptyErrorLoadMore, and failures go to onErrorReflash or onEmptyErrorLoadMore.
 */
package com.daltalia.http;

import com.daltalia.model.HttpModel;

public class HttpModePageJsonCallBack extends HttpModelJsonCallBack {

	private int page;// 0为刷新, 其他为加载更多

	public HttpModePageJsonCallBack(int page) {
		this.page = page;
	}

	@Override
	public final void onSuccess(HttpModel model) {
		if (model.success) {
			if (model.genPageList().totleRecords > 0
					&& model.genPageList().jlist.size() >= 0) {//由于后台返回必须为数组没数据为空所以不可以判断此值
					if(page==0)
						onReflash(model);
					else
						onLoadMore(model);
			} else {
				if(page==0)
					onEmptyReflash(model);
				else
					onEmptyErrorLoadMore(model);
			}
		} else {
			if (page == 0){
				onErrorReflash(model);
				// onFailure calls onErrorReflash again, this time with null, so a failed refresh
				// reaches that hook twice, first with the model.
				onFailure(null, -1, "");
			}
			else
				onEmptyErrorLoadMore(model);
			
		}
	}

	@Override
	public final void onFailure(Throwable t,  int responseCode, String msg) {
		if (page == 0)
			onErrorReflash(null);
		else
			onEmptyErrorLoadMore(null);
	}

	public void onReflash(HttpModel model) {
	}

	public void onLoadMore(HttpModel model) {
	}

	public void onEmptyReflash(HttpModel model) {
	}

	public void onEmptyErrorLoadMore(HttpModel model) {
	}

	public void onErrorReflash(HttpModel model) {
	}

}
