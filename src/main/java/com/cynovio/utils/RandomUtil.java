package com.cynovio.utils;

import java.util.Random;

public class RandomUtil {

    /**
     * 获取指定范围的随机数
     *
     * @param num 范围参数, 获取的随机数范围是[0,num)
     * @return
     */
    public static int getRandomNumber(int num) {
        // A new generator is seeded from the clock on every call; num must be positive or nextInt
        // throws.
        return new Random(System.currentTimeMillis()).nextInt(num);
    }
}
