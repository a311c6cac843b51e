/*
 * Stand-in for the navigation SDK's log switch: keeps the flag; the stand-in logs nothing.
 */
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {

    private static boolean logOn;

    public static void setLogSwitcher(boolean on) {
        logOn = on;
    }
}
