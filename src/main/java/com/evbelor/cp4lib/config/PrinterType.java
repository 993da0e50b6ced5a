/*
 * Integer codes 1 and 2 for the CP4000 and CP4000L printer types.
 */
package com.evbelor.cp4lib.config;

public interface PrinterType {
    int CP4000 = 1;
    int CP4000L = 2;
}
