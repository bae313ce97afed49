package com.ta.utdid2.b.a;

/**
 * Stand-in for the obfuscated UTDID class that ships with the Alipay SDK: the app only reads its
 * TAG constant (as a key for ActivityCollector).
 */
public class j {
    public static final String TAG = "j";
}
