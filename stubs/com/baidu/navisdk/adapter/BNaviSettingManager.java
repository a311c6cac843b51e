/*
 * Stand-in for the navigation SDK's settings: keeps the values set; there is no guidance screen
 * of the SDK's own to apply them to.
 */
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {

    static int dayNightMode;
    static int showTotalRoadConditionBar;
    static int voiceMode;
    static int powerSaveMode;
    static int realRoadCondition;

    public static void setDayNightMode(int mode) {
        dayNightMode = mode;
    }

    public static void setShowTotalRoadConditionBar(int show) {
        showTotalRoadConditionBar = show;
    }

    public static void setVoiceMode(int mode) {
        voiceMode = mode;
    }

    public static void setPowerSaveMode(int mode) {
        powerSaveMode = mode;
    }

    public static void setRealRoadCondition(int condition) {
        realRoadCondition = condition;
    }
}
