/*
 * Serializable version split into major, minor and revision strings.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

public class Version implements Serializable {

    public String major;
    public String minor;
    public String revision;
}
