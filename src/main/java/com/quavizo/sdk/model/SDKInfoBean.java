/*
 * Holds the SDK configuration delivered as one JSON object and turns it into typed fields through
 * the static parse method. parse reads every known key with org.json opt* calls, so a missing key
 * becomes an empty string, 0 or false instead of an error. Several URL getters put
 * Constant.HTTPURL in front of the stored value, so parse and the setters keep only the relative
 * part. Package lists and request_url may arrive as JSON arrays and are copied into lists, and
 * elements that are not strings are skipped. The two nested plugin objects are parsed by private
 * helpers, and their getters hide them again when their status is 0.
 */
package com.quavizo.sdk.model;

import com.quavizo.sdk.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKInfoBean {
    /**
     * 游戏相关
     */
    private String gamename; /* 游戏名称 */
    private String gameid; /* 游戏的ID */
    //加速游戏
    private int accelerate_status;  //加速服务状态

    /**
     * 登录相关
     */
    private String login_url; /* 登录请求 */
    /**
     * Stored as a path relative to Constant.HTTPURL, and getQuick_login adds the prefix on every
     * read.
     */
    private String quick_login; /* 快速登录 */
    /**
     * Filled only when the JSON key is present and not JSON null; otherwise it stays null rather
     * than empty.
     */
    private List<String> quick_package_list; /* 快速登录的包名列表 */
    /**
     * 支付相关
     */
    private String pay_url; /* 支付请求 */

    /**
     * 悬浮按钮
     */
    private boolean is_show_buoy; /* 是否显示悬浮球 */
    private String buoy_url; /* 悬浮链接 */
    private int buoy_icon_remote; /* 获取悬浮按钮模式 */
    private String buoy_icon_right; //右侧不靠边的悬浮按钮
    private String buoy_icon_left; //左侧不靠边的悬浮按钮
    private String buoy_icon_top;
    private String buoy_icon_bottom;
    private String buoy_iocn; //悬浮图标
    /**
     * 当前时间
     */
    private String time;
    /**
     * 下载包相关
     */
    private String andsversion;
    /**
     * Read with optInt, so it is 0 when the key is absent.
     */
    private int andsvscode;
    private String down_url;
    /**
     * getAppPackages reads this single string as the text of a JSON array.
     */
    private String andspackagename; /* 包名 */
    /**
     * parse sets this only when request_url arrives as a JSON array, and request_url then stays
     * null.
     */
    private List<String> requestUrlList; /* 域名列表*/

    /**
     * parse sets this only when request_url is not an array, and requestUrlList then stays null,
     * so each parse fills exactly one of the two.
     */
    private String request_url; /*域名 */
    private String close_url;   /*关闭页面*/
    private String gameicon; /*游戏icon*/

    /**
     * 是否显示广告
     */
    private String is_show_banner; /* 是否展示广告 */
    /**
     * is_show_banner and is_show_help keep the raw JSON text, while parse reduces is_show_buoy to
     * a boolean.
     */
    private String is_show_help; /* 是否展示客服 */
    /**
     * 用户中心、云游戏 相关接口
     */
    private String usercenter_url; /* 用户中心 */
    /**
     * The cloud login and pay getters prepend Constant.HTTPURL to the stored value; the cloud buoy
     * URL is returned as stored.
     */
    private String cloud_login_url; /* 云游戏游戏登录 */
    private String cloud_pay_url; /* 云游戏游戏支付 */
    private String cloud_buoy_url; /* 云游戏游戏悬浮 */

    private String app_name; /* 应用名称 */
    private String app_url; /* 应用URL */
    private String app_icon;
    /**
     * Null unless the key is present; elements that are not strings are dropped during parse.
     */
    private List<String> app_package_list; /* 包名列表 */
    private List<String> app_channel_package_list; /* 渠道包名列表 */
    /**
     * parse does not touch this field; only setBuoyBean fills it.
     */
    private FloatInfoBean mBuoyBean;
    /*获取appid*/
    private String appid;
    //用户中心分享
    private String user_share;
    //头条广告
    private TouTiaoPlug toutiao_plug;
    //友盟
    private UmengPlug umeng_plug;



    public String getGameicon() {
        return gameicon;
    }

    public void setGameicon(String gameicon) {
        this.gameicon = gameicon;
    }

    /**
     * Returns Constant.HTTPURL followed by the stored path. After parse, a missing key gives an
     * empty path, so the result is the prefix alone.
     */
    public String getQuick_login() {
        return Constant.HTTPURL + quick_login;
    }

    public void setQuick_login(String quick_login) {
        this.quick_login = quick_login;
    }

    public List<String> getQuick_package_list() {
        return quick_package_list;
    }

    public void setQuick_package_list(List<String> quick_package_list) {
        this.quick_package_list = quick_package_list;
    }

    public List<String> getRequestUrlList() {
        return requestUrlList;
    }

    public void setRequestUrlList(List<String> requestUrlList) {
        this.requestUrlList = requestUrlList;
    }

    public String getAndspackagename() {
        return andspackagename;
    }

    public void setAndspackagename(String andspackagename) {
        this.andspackagename = andspackagename;
    }

    /**
     * 获取包名列表
     */
    public ArrayList<String> getAppPackages() {
        String packages = getAndspackagename();
        ArrayList<String> packageList = new ArrayList<>();
        // Parses andspackagename as JSON array text: ["a","b"] yields [a, b]. A plain name such as
        // "a", or an empty string, throws JSONException, which is printed and leaves the list
        // empty. Each call builds a new list.
        try {
            JSONArray array = new JSONArray(packages);
            for (int i = 0; i < array.length(); i++) {
                packageList.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packageList;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUser_share() {
        return user_share;
    }

    public void setUser_share(String user_share) {
        this.user_share = user_share;
    }

    public TouTiaoPlug getTouTiaoPlug() {
        // Returns null both when no plugin was parsed and when its status is 0, so a null result
        // means the plugin is off. Any nonzero status passes the object through.
        if (null != toutiao_plug && toutiao_plug.getStatus() == 0) {
            return null;
        }
        return toutiao_plug;
    }

    public void setTouTiaoPlug(TouTiaoPlug extraPlug) {
        toutiao_plug = extraPlug;
    }

    public void setUmengPlug(UmengPlug umengPlug) {
        umeng_plug = umengPlug;
    }

    public UmengPlug getUmengPlug() {
        // Same rule as getTouTiaoPlug: status 0 hides the object behind null.
        if (null != umeng_plug && umeng_plug.getStatus() == 0) {
            return null;
        }
        return umeng_plug;
    }

    /**
     * Never returns null. A null input yields a bean whose fields are all null, 0 or false;
     * otherwise each field is set from its key with opt* defaults.
     */
    public static SDKInfoBean parse(JSONObject jsonObject) {
        SDKInfoBean bean = new SDKInfoBean();
        if (jsonObject == null) {
            return bean;
        }

        bean.setGameid(jsonObject.optString("gameid"));
        bean.setGamename(jsonObject.optString("gamename"));
        bean.setAccelerate_status(jsonObject.optInt("accelerate_status"));  //加速服务状态

        bean.setLogin_url(jsonObject.optString("login_url"));
        bean.setPay_url(jsonObject.optString("pay_url"));
        bean.setClose_url(jsonObject.optString("close_url"));
        bean.setCloud_login_url(jsonObject.optString("cloud_login_url"));
        bean.setCloud_pay_url(jsonObject.optString("cloud_pay_url"));
        bean.setCloud_buoy_url(jsonObject.optString("cloud_buoy_url"));
        bean.setQuick_login(jsonObject.optString("quick_login"));
        bean.setQuick_login(jsonObject.optString("quick_login"));
        bean.setBuoy_url(jsonObject.optString("buoy_url"));
        // isNull is true for a missing key and for JSON null, and in both cases the list field
        // stays null. Each element is cast to String inside its own try, so in ["a", 3, "b"] the 3
        // throws ClassCastException, is printed, and the list becomes [a, b].
        if (!jsonObject.isNull("quick_package_list")) {
            JSONArray jsonArray = jsonObject.optJSONArray("quick_package_list");
            List<String> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String packageName = (String) jsonArray.get(i);
                    list.add(packageName);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bean.setQuick_package_list(list);
        }
        //游戏图标
        bean.setGameicon(jsonObject.optString("gameicon"));
        // Only a value whose string form is exactly "1" turns the flag on; "0", "true" or a
        // missing key give false.
        bean.setIs_show_buoy("1".equals(jsonObject.optString("is_show_buoy")));  //是否显示悬浮球
        bean.setBuoy_icon_remote(jsonObject.optInt("buoy_icon_remote"));  //获取悬浮按钮模式
        bean.setBuoy_icon_left(jsonObject.optString("buoy_icon_left")); //左侧不靠边的悬浮按钮
        bean.setBuoy_icon_right(jsonObject.optString("buoy_icon_right"));
        bean.setBuoy_icon_top(jsonObject.optString("buoy_icon_top"));
        bean.setBuoy_icon_bottom(jsonObject.optString("buoy_icon_bottom"));
        bean.setBuoy_iocn(jsonObject.optString("buoy_iocn")); //悬浮图标

        bean.setTime(jsonObject.optString("time"));

        bean.setAndsversion(jsonObject.optString("andsversion"));
        bean.setAndsvscode(jsonObject.optInt("andsvscode"));
        bean.setDown_url(jsonObject.optString("down_url"));
        bean.setIs_show_banner(jsonObject.optString("is_show_banner"));
        bean.setIs_show_help(jsonObject.optString("is_show_help"));
        bean.setAndspackagename(jsonObject.optString("andspackagename"));


        bean.setApp_name(jsonObject.optString("app_name"));
        bean.setApp_icon(jsonObject.optString("app_icon"));
        bean.setApp_url(jsonObject.optString("app_url"));

        // Same per-element rule as quick_package_list: a bad element is skipped and the rest are
        // kept.
        if (!jsonObject.isNull("app_package_list")) {
            JSONArray jsonArray = jsonObject.optJSONArray("app_package_list");
            List<String> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String packageName = (String) jsonArray.get(i);
                    list.add(packageName);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bean.setApp_package_list(list);
        }
        if (!jsonObject.isNull("app_channel_package_list")) {
            JSONArray jsonArray = jsonObject.optJSONArray("app_channel_package_list");
            List<String> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String packageName = (String) jsonArray.get(i);
                    list.add(packageName);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bean.setApp_channel_package_list(list);
        }

        // optJSONArray returns null when the value is missing or is not an array, and that selects
        // the single-string branch below.
        JSONArray request_url_array = jsonObject.optJSONArray("request_url");
        if (request_url_array != null) {

            //解析参数，添加到集合
            List<String> request_url = new ArrayList<>();
            String s;
            // Here one try wraps the whole loop, unlike the package lists, so the first non-string
            // element ends it: ["a", 3, "b"] yields [a]. The partial list is still stored.
            try {
                for (int i = 0; i < request_url_array.length(); i++) {
                    s = (String) request_url_array.get(i);
                    request_url.add(s);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            bean.setRequestUrlList(request_url);

        } else {
            // A plain string goes into request_url. A missing key gives an empty string here, and
            // requestUrlList stays null.
            bean.setRequest_url(jsonObject.optString("request_url"));
        }

        //解析头条参数
        try {
            // Both plugins share one try. A toutiao_plug value that is not an object makes
            // getJSONObject throw, and umeng_plug is then skipped too, while appid and user_share
            // below are still read.
            if (!jsonObject.isNull("toutiao_plug")) {
                //解析参数，添加到对象
                bean.setTouTiaoPlug(parseTouTiaoPlug(jsonObject.getJSONObject("toutiao_plug")));
            }
            if (!jsonObject.isNull("umeng_plug")) {
                // 获取友盟参数
                bean.setUmengPlug(parseUmengPlug(jsonObject.getJSONObject("umeng_plug")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bean.setAppid(jsonObject.optString("appid"));
        bean.setUser_share(jsonObject.optString("user_share"));
        return bean;
    }

    /**
     * 解析头条参数
     */
    private static TouTiaoPlug parseTouTiaoPlug(JSONObject jsonObject) {
        // Missing keys default to 0 or an empty string. An object without toutiao_status gets
        // status 0, which getTouTiaoPlug then reports as null.
        TouTiaoPlug plug = new TouTiaoPlug();
        if (jsonObject != null) {
            plug.setStatus(jsonObject.optInt("toutiao_status"));
            plug.setToutiao_app_id(jsonObject.optInt("toutiao_app_id"));
            plug.setToutiao_app_name(jsonObject.optString("toutiao_app_name"));
            plug.setToutiao_report_amount_limit(jsonObject.optInt("toutiao_report_amount_limit"));
        }
        return plug;
    }

    private static UmengPlug parseUmengPlug(JSONObject jsonObject) {
        // Same defaults as parseTouTiaoPlug: an absent umeng_status means 0, and getUmengPlug
        // hides the object.
        UmengPlug umengPlug = new UmengPlug();
        if (jsonObject != null) {
            //umeng_status
            umengPlug.setStatus(jsonObject.optInt("umeng_status"));
            //umeng_appkey
            umengPlug.setuMengAppKey(jsonObject.optString("umeng_appkey"));

        }
        return umengPlug;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public List<String> getApp_package_list() {
        return app_package_list;
    }

    public void setApp_package_list(List<String> app_package_list) {
        this.app_package_list = app_package_list;
    }

    public List<String> getApp_channel_package_list() {
        return app_channel_package_list;
    }

    public void setApp_channel_package_list(List<String> app_channel_package_list) {
        this.app_channel_package_list = app_channel_package_list;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public String getClose_url() {
        // Prefixed with Constant.HTTPURL like getLogin_url; the field holds only the path.
        return Constant.HTTPURL + close_url;
    }

    public void setClose_url(String close_url) {
        this.close_url = close_url;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getLogin_url() {
        // The login, pay, close, quick login, user center, and cloud login and pay getters all
        // prepend Constant.HTTPURL. The buoy, cloud buoy, request and download URLs are returned
        // as stored.
        return Constant.HTTPURL + login_url;
    }

    public void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    public String getPay_url() {
        return Constant.HTTPURL + pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getRequest_url() {
        return request_url;
    }

    public void setRequest_url(String request_url) {
        this.request_url = request_url;
    }

    public boolean is_show_buoy() {
        return is_show_buoy;
    }

    public void setIs_show_buoy(boolean is_show_buoy) {
        this.is_show_buoy = is_show_buoy;
    }

    public String getBuoy_url() {
        return buoy_url;
    }

    public void setBuoy_url(String buoy_url) {
        this.buoy_url = buoy_url;
    }

    public String getBuoy_icon_left() {
        return buoy_icon_left;
    }

    public void setBuoy_icon_left(String buoy_icon_left) {
        this.buoy_icon_left = buoy_icon_left;
    }

    public int getBuoy_icon_remote() {
        return buoy_icon_remote;
    }

    public void setBuoy_icon_remote(int buoy_icon_remote) {
        this.buoy_icon_remote = buoy_icon_remote;
    }

    public String getBuoy_icon_right() {
        return buoy_icon_right;
    }

    public void setBuoy_icon_right(String buoy_icon_right) {
        this.buoy_icon_right = buoy_icon_right;
    }

    public String getBuoy_iocn() {
        return buoy_iocn;
    }

    public void setBuoy_iocn(String buoy_iocn) {
        this.buoy_iocn = buoy_iocn;
    }

    public String getBuoy_icon_top() {
        return buoy_icon_top;
    }

    public void setBuoy_icon_top(String buoy_icon_top) {
        this.buoy_icon_top = buoy_icon_top;
    }

    public String getBuoy_icon_bottom() {
        return buoy_icon_bottom;
    }

    public void setBuoy_icon_bottom(String buoy_icon_bottom) {
        this.buoy_icon_bottom = buoy_icon_bottom;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAndsversion() {
        return andsversion;
    }

    public void setAndsversion(String andsversion) {
        this.andsversion = andsversion;
    }

    public int getAndsvscode() {
        return andsvscode;
    }

    public void setAndsvscode(int andsvscode) {
        this.andsvscode = andsvscode;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getIs_show_banner() {
        return is_show_banner;
    }

    public void setIs_show_banner(String is_show_banner) {
        this.is_show_banner = is_show_banner;
    }

    public String getIs_show_help() {
        return is_show_help;
    }

    public void setIs_show_help(String is_show_help) {
        this.is_show_help = is_show_help;
    }

    public String getUsercenter_url() {
        // parse never sets usercenter_url; it is filled only through setUsercenter_url.
        return Constant.HTTPURL + usercenter_url;
    }

    public void setUsercenter_url(String usercenter_url) {
        this.usercenter_url = usercenter_url;
    }

    public String getCloud_login_url() {
        return Constant.HTTPURL + cloud_login_url;
    }

    public void setCloud_login_url(String cloud_login_url) {
        this.cloud_login_url = cloud_login_url;
    }

    public String getCloud_pay_url() {
        return Constant.HTTPURL + cloud_pay_url;
    }

    public void setCloud_pay_url(String cloud_pay_url) {
        this.cloud_pay_url = cloud_pay_url;
    }

    public String getCloud_buoy_url() {
        // Returned as stored, without the Constant.HTTPURL prefix that the cloud login and pay
        // getters add.
        return cloud_buoy_url;
    }

    public void setCloud_buoy_url(String cloud_buoy_url) {
        this.cloud_buoy_url = cloud_buoy_url;
    }

    public int getAccelerate_status() {
        return accelerate_status;
    }

    public void setAccelerate_status(int accelerate_status) {
        this.accelerate_status = accelerate_status;
    }

    public FloatInfoBean getBuoyBean() {
        return mBuoyBean;
    }

    public void setBuoyBean(FloatInfoBean buoyBean) {
        mBuoyBean = buoyBean;
    }

    /**
     * Holder for the toutiao_plug settings filled by parseTouTiaoPlug. Status 0 is the off value
     * that getTouTiaoPlug turns into null.
     */
    public static class TouTiaoPlug {
        private int status; //toutiao_status: 0:关闭
        private int toutiao_app_id;  //toutiao_app_id
        private String toutiao_app_name; //toutiao_app_name
        private int toutiao_report_amount_limit; //toutiao_report_amount_limit

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setToutiao_app_id(int toutiao_app_id) {
            this.toutiao_app_id = toutiao_app_id;
        }

        public void setToutiao_app_name(String toutiao_app_name) {
            this.toutiao_app_name = toutiao_app_name;
        }

        public int getToutiao_app_id() {
            return toutiao_app_id;
        }

        public String getToutiao_app_name() {
            return toutiao_app_name;
        }

        public int getToutiao_report_amount_limit() {
            return toutiao_report_amount_limit;
        }

        public void setToutiao_report_amount_limit(int toutiao_report_amount_limit) {
            this.toutiao_report_amount_limit = toutiao_report_amount_limit;
        }
    }

    /**
     * Holder for the umeng_plug settings, read through getUmengPlug with the same status-0 rule as
     * TouTiaoPlug.
     */
    public static class UmengPlug {

        private int status;
        private String uMengAppKey;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getuMengAppKey() {
            return uMengAppKey;
        }

        public void setuMengAppKey(String uMengAppKey) {
            this.uMengAppKey = uMengAppKey;
        }
    }
}
