/*
 * Holds compile-time string constants: a notification callback URL, an app ID and two keys.
 */
package com.FenreRo.org;

public class CalberioConfig {
     public static final String notifyurl = "http://192.168.0.140:8094/monizhuang/api?type=100";
     public static final String APPV_KEY = "YOUR_APP_PRIVATE_KEY";
     public static final String APP_ID = "YOUR_APP_ID";
     public static final String PLATP_KEY = "YOUR_PLATFORM_PUBLIC_KEY";

}
