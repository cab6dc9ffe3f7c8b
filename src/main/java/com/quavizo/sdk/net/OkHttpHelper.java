/*
 * Builds signed, encrypted POST requests to the SDK server and sends them through OkHttpUtils.
 * Each public request method fills a parameter map and passes it to encryptData. getEncryptData
 * adds a seconds timestamp, signs the joined map string with MD5 over that string plus signKey,
 * DES-encrypts the signed string with desKey and Base64-encodes it; encryptData then posts it as
 * the single form field data to Constant.HTTPURL plus the path. The init methods and getSpeed
 * store both keys on this singleton and in SDKModel, and the other methods read them back, so one
 * of those must run first.
 */
package com.quavizo.sdk.net;

import android.text.TextUtils;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.PostRequest;
import com.quavizo.sdk.Constant;
import com.quavizo.sdk.callback.DataCallBack;
import com.quavizo.sdk.model.SDKModel;
import com.quavizo.sdk.utils.encrypt.Des;
import com.quavizo.sdk.utils.logger.Logger;

import app.util.Md5Hex;

import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

public class OkHttpHelper {

    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object.
     */
    private static volatile OkHttpHelper instance;
    /**
     * Set by initInfo, getSpeed and initInfo07073sy; getBuoyInfo is the only method that reads
     * these fields instead of SDKModel.
     */
    public String desKey;
    public String signKey;


    private OkHttpHelper() {
    }

    public static OkHttpHelper getInstance() {

        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (OkHttpHelper.class) {
                if (instance == null) {
                    instance = new OkHttpHelper();
                }
            }
        }
        return instance;
    }

    public void initInfo(String tgid, String pf, String appid, String appkey, String desKey, String signKey, StringCallback stringCallback) {
        // A TreeMap keeps keys sorted, so the signed string has the same key order whatever order
        // the puts are made in.
        Map<String, String> map = new TreeMap<>();
        map.put("client_type", "1");
        map.put("pf", pf);
        map.put("appid", appid);
        map.put("tgid", tgid);
        map.put("appkey", appkey);

        this.desKey = desKey;
        this.signKey = signKey;
        // Mirrors the keys into SDKModel so that sendHeartBeat and post, which read from there,
        // sign and encrypt with the same keys.
        SDKModel.getInstance().setDesKey(desKey);
        SDKModel.getInstance().setSignKey(signKey);
        encryptData(Constant.INIT, map, desKey, signKey, stringCallback, null);
    }

    public void getSpeed(String tgid, String pf, String appid, String appkey, String desKey, String signKey, StringCallback stringCallback) {

        Map<String, String> map = new TreeMap<>();
        map.put("client_type", "1");
        map.put("pf", pf);
        map.put("appid", appid);
        map.put("tgid", tgid);
        map.put("appkey", appkey);

        this.desKey = desKey;
        this.signKey = signKey;
        SDKModel.getInstance().setDesKey(desKey);
        SDKModel.getInstance().setSignKey(signKey);
        // Same parameters and key handling as initInfo, but posted to the Constant.SPEED path.
        encryptData(Constant.SPEED, map, desKey, signKey, stringCallback, null);
    }

    public void sendHeartBeat(String url, String username, String token, int gameid, StringCallback stringCallback) {
        Map<String, String> map = new TreeMap<>();
        map.put("username", username);
        map.put("token", token);
        map.put("gameid", String.valueOf(gameid));

        // Keys come from SDKModel, so they are whatever the last init-style call stored there.
        String desKey = SDKModel.getInstance().getDesKey();
        String signKey = SDKModel.getInstance().getSignKey();
        encryptData(url, map, desKey, signKey, stringCallback, null);
    }

    public void initInfo07073sy(String pf, int pid, String gameid, String tgid, String desKey, String signKey, StringCallback stringCallback) {
        Map<String, String> map = new TreeMap<>();

        map.put("pf", pf);
        map.put("pid", String.valueOf(pid));
        // A null or empty gameid or tgid is left out entirely rather than sent empty, which also
        // keeps it out of the signed string.
        if (!TextUtils.isEmpty(gameid)) {
            map.put("gameid", gameid);
        }
        if (!TextUtils.isEmpty(tgid)) {
            map.put("tgid", tgid);
        }

        this.desKey = desKey;
        this.signKey = signKey;
        SDKModel.getInstance().setDesKey(desKey);
        SDKModel.getInstance().setSignKey(signKey);
        encryptData(Constant.INIT, map, desKey, signKey, stringCallback, null);
    }

    public void getBuoyInfo(String gameid, String token, String username, final StringCallback stringCallback, final DataCallBack dataCallBack) {
        Map<String, String> map = new TreeMap<>();
        map.put("gameid", gameid);
        map.put("token", token);
        map.put("username", username);
        // dataCallBack receives the encrypted data string before the request is executed.
        encryptData(Constant.BUOYINFO, map, desKey, signKey, stringCallback, dataCallBack);
    }


    /**
     * Posts the fields to the path with the keys that init set.
     */
    public void post(String url, Map<String, String> map, StringCallback stringCallback) {
        // The caller's map is modified, since a time entry is added to it, and its iteration order
        // decides the signed string, so a TreeMap is needed to get sorted keys.
        encryptData(url, map, SDKModel.getInstance().getDesKey(), SDKModel.getInstance().getSignKey(), stringCallback, null);
    }

    private String getEncryptData(Map<String, String> map, String desKey, String signKey) {

        if (map != null) {
            // Seconds, not milliseconds: 12345678 ms becomes "12345". It is added before both
            // joins, so time is both signed and sent.
            map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        }
        // Example: {appid=a, pf=p} with time 100 joins to appid=a&pf=p&time=100, and the signKey
        // follows directly with no separator. The MD5 of that whole string is the sign.
        String beforeSign = mapAndString(map) + signKey;
        String sign = Md5Hex.md5(beforeSign);
        Logger.e("after sign:" + sign);

        // The sign is appended only after it is computed, and the signKey itself never appears in
        // the sent string.
        String beforeEncryptData = mapAndString(map) + "&sign=" + sign;
        // Des.encode returns a String; its bytes in the platform default charset are what
        // java.util.Base64 encodes.
        return Base64.getEncoder().encodeToString(Des.encode(desKey, beforeEncryptData).getBytes());
    }

    private void encryptData(String url, Map<String, String> map, String desKey, String signKey, StringCallback stringCallback, DataCallBack dataCallBack) {
        PostRequest postRequest = OkHttpUtils.post(Constant.HTTPURL + url);

        String data = getEncryptData(map, desKey, signKey);
        Map<String, String> dataMap = new TreeMap<>();
        dataMap.put("data", data);
        // The callback sees exactly the value that is posted.
        if (dataCallBack != null) {
            dataCallBack.onData(data);
        }

        Logger.e("after encrypt:" + data);
        postRequest.params(dataMap);
        // Connect and read timeouts are 20000, and 60 * 10000 gives 600000 for writes, in the same
        // unit.
        postRequest.connTimeOut(20000)
                .readTimeOut(20000)
                .writeTimeOut(60 * 10000)
                .execute(stringCallback);
    }

    /**
     * Joins entries as key=value pairs separated by & in the map's iteration order, then strips
     * the trailing &. Values are not URL-encoded and a null value becomes the text null. An empty
     * map leaves an empty string, so substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    private String mapAndString(Map<String, String> map) {

        String result = "";
        for (String key : map.keySet()) {
            String value = map.get(key);
            result += (key + "=" + value + "&");
        }

        return result.substring(0, result.length() - 1);
    }

    /**
     * Concatenates only the values, in key-iteration order and with no separators; {a=1, b=2}
     * gives 12.
     */
    private String getAllValueMap(Map<String, String> map) {
        String result = "";
        for (String key : map.keySet()) {
            String value = map.get(key);
            result += value;
        }
        return result;
    }

}
