/*
 * Holds a fixed run mode and an HTTP proxy. Each mode check compares CURRENT_MODE with one enum
 * value. getProxy hands out the proxy only while the mode is DEVELOP or DEBUG.
 */
package com.cynovio;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class GlobalConfig {
    public enum Mode {
        DEVELOP, DEBUG, BATE, RELEASE,
    }

    /**
     * 工程的运行模式
     */
    public static final Mode CURRENT_MODE = Mode.RELEASE;


    private static final String PROXY_IP = "192.168.2.121";// 代理的IP地址
    private static final int PROXY_PORT = 8888;// 代理的端口

    private static final Proxy PROXY;

    static {
        // The proxy is built once when the class loads, even in RELEASE mode, where getProxy never
        // returns it.
        PROXY = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(PROXY_IP, PROXY_PORT));
    }

    /**
     * 访问网络的Proxy,仅开发和调试模式下使用
     */
    public static final Proxy getProxy() {
         // Callers must handle a null result, which every mode other than DEVELOP and DEBUG
         // yields.
         return (isDevelopMode() || isDebugMode()) ? PROXY : null;
    }

    /**
     * 当前是否是开发模式
     */
    public static final boolean isDevelopMode() {
        return CURRENT_MODE == Mode.DEVELOP;
    }

    /**
     * 当前是否是调试模式
     */
    public static final boolean isDebugMode() {
        return CURRENT_MODE == Mode.DEBUG;
    }

    /**
     * 当前是否是测试模式
     */
    public static final boolean isBateMode() {
        return CURRENT_MODE == Mode.BATE;
    }

    /**
     * 当前是否是释放模式,即上线模式
     */
    public static final boolean isReleaseMode() {
        return CURRENT_MODE == Mode.RELEASE;
    }
}
