package com.dorrirel.library.bean;

/**
 * Reply envelope with a typed payload in "target".
 */
public class AbsT<T> extends Abs {
    public T target;
}
