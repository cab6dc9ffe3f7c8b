/*
 * Holds shared request settings for the SDK: a settable base address in HTTPURL, several arrays of
 * candidate base addresses, relative endpoint paths built from one version tag, and a process-wide
 * init flag.
 */
package com.quavizo.sdk;

public class Constant {
    /**
     * 请根据实际需求Http请求地址
     */
    public static String HTTPURL;

    /**
     * Every base address in these arrays ends with '/', and the endpoint paths below start without
     * one, so plain concatenation such as base + INIT forms a single URL.
     */
    public static String[] BTGAMEV8_HTTPURLS =
            {"https://sdk-ns1.platform-a.example/", "https://sdk-ns2.platform-a.example/", "https://sdk-ns3.platform-a.example/",
                    "https://sdk-ns4.platform-a.example/", "https://sdk-ns5.platform-a.example/", "https://sdk.platform-a.example/"};

    public static String[] YUZHUAV9_HTTPURLS =
            {"http://sdk.ns1.ceshi.platform-a.example/", "http://sdk.ns2.ceshi.platform-a.example/", "http://sdk.ns3.ceshi.platform-a.example/",
                    "http://sdk.ns4.ceshi.platform-a.example/", "http://sdk.ns5.ceshi.platform-a.example/"};
    public static String[] JIUYAO_HTTPURLS =
            {"https://sdkapi-ns1.platform-b.example/", "https://sdkapi-ns2.platform-b.example/", "https://sdkapi-ns3.platform-b.example/",
                    "https://sdkapi-ns4.platform-b.example/", "https://sdkapi-ns5.platform-b.example/"};
    public static String[] TS_HTTPURLS =
            {"https://sdkapi-ns1.platform-c.example/", "https://sdkapi-ns2.platform-c.example/", "https://sdkapi-ns3.platform-c.example/",
                    "https://sdkapi-ns4.platform-c.example/", "https://sdkapi-ns5.platform-c.example/"};
    /**
     * The paths below are computed once, when the class loads. Reassigning SDK_VERSION_TAG
     * afterwards does not change them. For example, INIT is "index.php/msdk/init".
     */
    public static String SDK_VERSION_TAG = "msdk";

    public static String  INIT          = "index.php/" + SDK_VERSION_TAG + "/init";
    public static String  SPEED         = "index.php/" + SDK_VERSION_TAG + "/accelerator";
    public static String  REFRESHGAMEDATA  = "index.php/" + SDK_VERSION_TAG + "/game_data";
    public static String  CREATEROLE    = "index.php/" + SDK_VERSION_TAG + "/game_role";
    public static String BUOYINFO       = "index.php/" + SDK_VERSION_TAG + "/get_buoy_info";
    /**
     * This is a mutable static that starts false and is shared by all code in the process.
     */
    public static boolean IS_TOUTIAOSDK_INITED = false;
}
