/*
 * Compares the brand reported by DeviceInfoUtil.getDeviceBrand with lowercase brand names,
 * ignoring case, so "Xiaomi" and "XIAOMI" both match. Each check reads the brand again and keeps
 * no state.
 */
package com.talvotro.welove.tools;

public class DeviceBrandUtil {

    /**
     * These lowercase names are matched case-insensitively by the is* methods.
     */
    public static final String BRAND_HUAWEI = "huawei";//华为
    public static final String BRAND_HUAWEI_HONOR = "honor";//华为
    public static final String BRAND_XIAOMI = "xiaomi";//小米
    public static final String BRAND_OPPO = "oppo";//OPPO
    public static final String BRAND_VIVO = "vivo";//VIVO
    public static final String BRAND_MEITU = "meitu";//美图
    public static final String BRAND_MEIZU = "meizu";//魅族
    public static final String BRAND_NOVA = "nova";
    public static final String BRAND_REALME = "realme";

    public static final String BRAND_SAMSUNG = "samsung";
    public static final String BRAND_HTC = "htc";
    public static final String BRAND_LG = "lg";
    public static final String BRAND_SONY = "sony";



    public static final String BRAND_ONEPLUS = "oneplus";//一加
    public static final String BRAND_LeMobile = "lemobile";//乐视
    public static final String BRAND_LENOVO = "lenovo";//联想

    /**
     * 是否是华为手机
     *
     * @return
     */
    public static boolean isHuawei() {
        // Matches either "huawei" or "honor", fetching the brand once per comparison, so a device
        // reporting "HONOR" passes on the second test. A null brand matches nothing, because
        // equalsIgnoreCase returns false for null.
        return BRAND_HUAWEI.equalsIgnoreCase(DeviceInfoUtil.getDeviceBrand()) || BRAND_HUAWEI_HONOR.equalsIgnoreCase(DeviceInfoUtil.getDeviceBrand());
    }

    /**
     * 是否是小米手机
     *
     * @return
     */
    public static boolean isXiaomi() {
        return BRAND_XIAOMI.equalsIgnoreCase(DeviceInfoUtil.getDeviceBrand());
    }

    /**
     * 是否是vivo手机
     *
     * @return
     */
    public static boolean isVivo() {
        return BRAND_VIVO.equalsIgnoreCase(DeviceInfoUtil.getDeviceBrand());
    }

    /**
     * 是否是OPPO手机
     *
     * @return
     */
    public static boolean isOppo() {
        return BRAND_OPPO.equalsIgnoreCase(DeviceInfoUtil.getDeviceBrand());
    }

    /**
     * 魅族手机
     *
     * @return
     */
    public static boolean isMeizu() {
        return BRAND_MEIZU.equalsIgnoreCase(DeviceInfoUtil.getDeviceBrand());
    }


}
