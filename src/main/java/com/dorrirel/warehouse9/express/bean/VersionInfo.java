/*
 * Serializable update info: a Version, a version number string, file id, description and size.
 */
package com.dorrirel.warehouse9.express.bean;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    public Version version;
    public String versionNo;
    public long fileId;
    public String versionDesc;
    public String fileSize;
}
