package com.dorrirel.library.bean;

/**
 * Reply envelope whose "target" is a String.
 */
public class AbsS extends Abs {
    public String target;
}
