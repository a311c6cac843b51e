/*
 * Serializable generic page: a result list plus total count, last and current page numbers, page
 * size and size.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;
import java.util.List;

public class Page<T> implements Serializable {

    public List<T> result;
    public int totalCount;
    public int lastPageNo;
    public int pageSize;
    public int currentPageNo;
    public int size;
}
