package com.talvotro.welove.phonecode;

import java.io.Serializable;

/**
 * 一个国家或地区的电话区号；letter 是名称拼音的首字母，用于分组和侧边字母栏
 */
public class AreaCodeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String areaCode;
    private final String letter;

    public AreaCodeModel(String name, String areaCode, String letter) {
        this.name = name;
        this.areaCode = areaCode;
        this.letter = letter;
    }

    public String getName() {
        return name;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getLetter() {
        return letter;
    }
}
