package com.cynovio.utils;

import java.util.Random;

public class RandomUtil {

    private static final Random RANDOM = new Random();

    /**
     * 获取指定范围的随机数
     *
     * @param num 范围参数, 获取的随机数范围是[0,num)
     * @return
     */
    public static int getRandomNumber(int num) {
        // One shared generator for all calls; num must be positive or nextInt throws.
        return RANDOM.nextInt(num);
    }
}
