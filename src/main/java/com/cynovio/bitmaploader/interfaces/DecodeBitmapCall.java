package com.cynovio.bitmaploader.interfaces;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 解码 Bitmap 接口
 *
 */
public interface DecodeBitmapCall {

	/**
	 * 用于解码 Bitmap 图片，开发者可以指定按什么规则压缩图片.
	 * @param view 加载的 View
	 * @param obj 配置参数
	 * @return 返回解码后的图片
	 */
	public Bitmap decode(View view, Object...obj);
	
}
