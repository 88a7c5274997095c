/*
 * Holds the gateway address, service name and system code used by the log upload requests.
 */
package com.transsion.tslogupload.utils;

public class Constant {

    public static final String BASE_URL = "http://gateway.example:9099";
    public static final String HOSTNAME = "203.0.113.10:9099";
    public static final String FILE_SERVICE_NAME = "service-cp-document-cloud";
    public static final String SYS_CODE = "com.transsion.tslogupload";

}
