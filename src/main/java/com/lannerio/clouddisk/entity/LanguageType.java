/*
 * Integer codes for a language choice: 0 follows the system setting, 1 is English, 2 simplified
 * Chinese and 3 traditional Chinese.
 */
package com.lannerio.clouddisk.entity;

public class LanguageType {
    //跟随系统
    public static final int LANGUAGE_FOLLOW_SYSTEM = 0;
    //英文
    public static final int LANGUAGE_EN = 1;
    //简体中文
    public static final int LANGUAGE_CHINESE_SIMPLIFIED = 2;
    //繁体中文
    public static final int LANGUAGE_CHINESE_TRADITIONAL = 3;
}
