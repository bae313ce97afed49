/*
 * Builds cache locations once, on first use: the external cache directory plus data and image
 * subfolder File objects, created nowhere.
 */
package com.daltalia.constant;

import com.cynovio.base.BaseApplication;

import java.io.File;

public interface FileCacheConstant
{
	/**
	 * 基础的文件缓存目录
	 */
	String baseCacheDir = BaseApplication.getApplication().getExternalCacheDir().getAbsolutePath();

	/**
	 * json格式字符串
	 */
	File json = new File(baseCacheDir + "/data");

	/**
	 * 图片
	 */
	File imager = new File(baseCacheDir + "/image");
}
