/*
 * Generic holder for a server reply: a success flag and a payload typed by T.
 */
package com.daltalia.model;

/**
 * 服务器返回的统一格式(Gson 解析)
 */
public class BasicAllResponseInfo<T> {

    public boolean success;

    public T obj;
}
