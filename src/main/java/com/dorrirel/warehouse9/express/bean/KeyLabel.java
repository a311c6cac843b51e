/*
 * Database-mapped row that pairs a constTypeCode group with a key and its label, through the
 * library's Table and Column annotations.
 */
package com.dorrirel.warehouse9.express.bean;

import com.dorrirel.library.db.annotation.Column;
import com.dorrirel.library.db.annotation.Table;

/**
 * 键值对实体
 */
@Table(name = "KeyLabel")
public class KeyLabel {

    @Column(isId = true, name = "id")
    public int id;
    /*key表名*/
    @Column(name = "constTypeCode")
    public String constTypeCode;
    /*key*/
    @Column(name = "key")
    public String key;
    /*label*/
    @Column(name = "label")
    public String label;
}
