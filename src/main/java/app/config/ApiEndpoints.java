/*
 * Holds static SDK network settings: several groups of base URLs, a debug flag and the request
 * paths built from the SDK name. All of it is static state read directly, with no methods.
 */
package app.config;

public class ApiEndpoints {


    /**
     * Has no initial value, so this is null until something assigns it.
     */
    public static String host;
    public static String sdkName = "msdk";

    /**
     * Release base URLs; each ends with a slash so a path such as initPath can be appended
     * directly.
     */
    private static String[] host_urls = {
            "https://sdk-ns1.host-a.example/",
            "https://sdk-ns2.host-a.example/",
            "https://sdk-ns3.host-a.example/",
            "https://sdk-ns4.host-a.example/",
            "https://sdk-ns5.host-a.example/",
            "https://sdk.host-a.example/"
    };

    /**
     * 测试服域名
     */
    private static String[] host_debug = {
            "http://sdk.ns1.ceshi.host-a.example/",
            "http://sdk.ns2.ceshi.host-a.example/",
            "http://sdk.ns3.ceshi.host-a.example/",
            "http://sdk.ns4.ceshi.host-a.example/",
            "http://sdk.ns5.ceshi.host-a.example/"
    };

    private static String[] new_host_urls = {
            "https://sdkapi-ns1.host-b.example/",
            "https://sdkapi-ns2.host-b.example/",
            "https://sdkapi-ns3.host-b.example/",
            "https://sdkapi-ns4.host-b.example/",
            "https://sdkapi-ns5.host-b.example/"
    };

    /**
     * Unlike the other URL lists this one is public and not final, so callers can read or replace
     * it.
     */
    public static String[] hostUrls = {
            "https://sdkapi-ns1.host-c.example/",
            "https://sdkapi-ns2.host-c.example/",
            "https://sdkapi-ns3.host-c.example/",
            "https://sdkapi-ns4.host-c.example/",
            "https://sdkapi-ns5.host-c.example/"
    };


    public static boolean debug = false;

    /**
     * Built once at class initialisation from sdkName, giving index.php/msdk/init; changing
     * sdkName later does not update this or the paths below.
     */
    public static String initPath = "index.php/" + sdkName + "/init";

    public static String acceleratorPath = "index.php/" + sdkName + "/accelerator";

    public static String gameDataPath = "index.php/" + sdkName + "/game_data";

    public static String gameRolePath = "index.php/" + sdkName + "/game_role";

    public static String buoyInfoPath = "index.php/" + sdkName + "/get_buoy_info";
}
