package com.dorrirel.library.bean;

/**
 * Result of a file upload.
 */
public class FileInfo {
    public long fileId;
}
