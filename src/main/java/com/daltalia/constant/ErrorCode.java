/*
 * Lists server error codes as strings; all are symbolic names except the upgrade-in-progress code,
 * which is "560".
 */
package com.daltalia.constant;

public interface ErrorCode {

	/**
	 * 无权访问
	 */
	String ILLEGAL_ACCESS = "ILLEGAL_ACCESS";

	/**
	 * 找不到任何该用户的店铺
	 */
	String NOT_FOUND_ANY_STORE = "NOT_FOUND_ANY_STORE";
	
	/**
	 * 升级中
	 */
	String UPDATEING = "560";
	
	/**
	 * token非法或过期
	 */
	String INVILID_TOKEN = "INVILID_TOKEN";
	
	/**
	 * 没有登录
	 */
	String NO_LOGIN = "NO_LOGIN";
}
