/*
 * Integer codes for the outcome of a deletion, numbered from 1, so zero matches none of them.
 */
package com.hp.impulselib.model;

public class DeletionStatus {
    public static final int SUCCESS = 1;
    public static final int NOT_FOUND = 2;
    public static final int NOT_ALLOWED = 3;
    public static final int NOT_SUPPORTED = 4;
    public static final int UNKNOWN_ERROR = 5;
}
