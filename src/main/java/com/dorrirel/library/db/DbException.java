package com.dorrirel.library.db;

/**
 * A failed database operation of DBUtils.
 */
public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
