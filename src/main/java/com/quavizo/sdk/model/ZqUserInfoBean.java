/*
 * Holds the user's data parsed from one JSON object: uid, username and token as strings, plus the
 * optional nested buoy, cert and fcm objects, each handed to its own parse method. The password is
 * never read from JSON; only the two-argument constructor or setPassword sets it.
 */
package com.quavizo.sdk.model;

import org.json.JSONObject;

/**
 * 用户全局信息bean
 * <pre>
 *     uid : 用户ID
 *     username : 用户名
 *     token : 令牌
 *     password : 密码
 *     buoy : 悬浮球数据
 * </pre>
 *
 */
public class ZqUserInfoBean {
    private String uid;
    private String username;
    private String token;
    private String password;
    private FloatInfoBean buoy;
    private Cert mCert;
    private HeartBeatBean mHeartBeatBean;

    public ZqUserInfoBean() {

    }

    /**
     * Used when only the credentials are known; every other field stays null.
     */
    public ZqUserInfoBean(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * A null input returns an empty bean rather than null. A missing uid, username or token
     * becomes an empty string through optString.
     */
    public static ZqUserInfoBean parse(JSONObject jsonObject) {
        ZqUserInfoBean bean = new ZqUserInfoBean();
        if (jsonObject == null) {
            return bean;
        }
        bean.setUid(jsonObject.optString("uid"));
        bean.setUsername(jsonObject.optString("username"));
        bean.setToken(jsonObject.optString("token"));

        // Each nested object is parsed only when its key exists and is not JSON null; otherwise
        // the field stays null. optJSONObject yields null for a value that is not an object.
        if (!jsonObject.isNull("buoy")) {
            //悬浮球菜单信息
            FloatInfoBean floatInfoBean = FloatInfoBean.parse(jsonObject.optJSONObject("buoy"));
            bean.setBuoy(floatInfoBean);
        }

        // A cert value that is not an object reaches Cert.parse as null, which returns null, so
        // mCert stays null.
        if (!jsonObject.isNull("cert")) {
            //实名信息
            Cert cert = Cert.parse(jsonObject.optJSONObject("cert"));
            bean.setCert(cert);
        }

        // The fcm key fills the heart-beat bean.
        if (!jsonObject.isNull("fcm")) {
            //心跳
            HeartBeatBean heartBeatBean = HeartBeatBean.parse(jsonObject.optJSONObject("fcm"));
            bean.setHeartBeatBean(heartBeatBean);
        }
        return bean;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public FloatInfoBean getBuoy() {
        return buoy;
    }

    public void setBuoy(FloatInfoBean buoy) {
        this.buoy = buoy;
    }

    public Cert getCert() {
        return mCert;
    }

    public void setCert(Cert cert) {
        mCert = cert;
    }

    public HeartBeatBean getHeartBeatBean() {
        return mHeartBeatBean;
    }

    public void setHeartBeatBean(HeartBeatBean heartBeatBean) {
        mHeartBeatBean = heartBeatBean;
    }

    /**
     * Lists uid, username, token, password and buoy; the cert and the heart-beat bean are left
     * out.
     */
    @Override
    public String toString() {
        return "ZqUserInfoBean{" +
                "uid='" + uid + '\'' +
                ", username='" + username + '\'' +
                ", token='" + token + '\'' +
                ", password='" + password + '\'' +
                ", buoy=" + buoy +
                '}';
    }

    /**
     * Cert.parse returns null for null input, unlike the outer parse. Otherwise authentication
     * defaults to 0 and birthday and pi default to empty strings.
     */
    public static class Cert {
        /**
         * 实名信息
         */
        private int authentication;  //是否实名认证
        private String birthday;   //生日
        private String pi;

        public static Cert parse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            Cert cert = new Cert();

            cert.authentication = jsonObject.optInt("authentication");
            cert.birthday = jsonObject.optString("birthday");
            cert.pi = jsonObject.optString("pi");
            return cert;
        }

        public int getAuthentication() {
            return authentication;
        }

        public void setAuthentication(int authentication) {
            this.authentication = authentication;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getPi() {
            return pi;
        }

        public void setPi(String pi) {
            this.pi = pi;
        }
    }
}
