/*
 * Builds a string of count characters, each picked uniformly from 62 ASCII letters and digits; a
 * count of zero or less gives an empty string.
 */
package com.lh.project.common.utils;

import java.util.Random;

/**
 *  生成随机字符串
 */
public class RandomStringUtils {
    public static String getRandomString(int count) {
        String ch = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; ++i) {
            sb.append(ch.charAt(random.nextInt(ch.length())));
        }
        return sb.toString();
    }
}
