package com.dorrirel.library.bean;

/**
 * Reply envelope of a server call: {"success":..,"msg":..,"errCode":..}.
 */
public class Abs {
    public boolean success;
    public String msg;
    public String errCode;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
