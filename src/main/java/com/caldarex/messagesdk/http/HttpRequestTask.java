/*
 * Runs one HTTP request off the UI thread through AsyncTask and hands the response text back on
 * the UI thread. doInBackground passes the first request to executeRequest, which calls doRequest
 * once and then retries after a fixed pause while attempts fail. doRequest fills a shared
 * StringBuilder and stores the status in responseCode. onPostExecute then calls deliverResult,
 * which passes that stored code and the text to onResult, a hook that subclasses override along
 * with getRequestData, which supplies the payload.
 */
package com.caldarex.messagesdk.http;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpRequestTask extends AsyncTask {
    /**
     * Last HTTP status read by doRequest; it stays 0, or keeps an older value, when an attempt
     * throws before a status is read.
     */
    private int responseCode = 0;
    // 重试
    private int retryIntervalMillis = 1000;

    // 超时时间
    private int timeoutMillis = 5000;

    /**
     * 包含请求，解析数据
     */
    private boolean doRequest(HttpURLConnection connection, HttpRequest request, StringBuilder result) {
        boolean requestSuccess = false;

        try {
            URL url = null;
            String post = null;
            byte[] data = null;
            // 1 表示 GET 请求
            if (request.getMethod() == 1) {
                // For GET, the payload from getRequestData becomes the query string, appended
                // after a '?' with no encoding done here.
                String query = getRequestData();
                url = new URL(request.getUrl() + "?" + query);
                HttpLog.info("message-HttpUtils", "request GET data = " + query);
            } else {
                url = new URL(request.getUrl());
                post = getRequestData();
                data = post.getBytes("utf-8");
                HttpLog.info("message-HttpUtils", "request POST data = post = " + post);
            }
            HttpLog.info("message-HttpUtils", "url = " + url);

            HttpURLConnection urlConnection = null;
            // Installs a fresh TLS socket factory as the process-wide default for
            // HttpsURLConnection before opening, so it also applies to any HttpsURLConnection
            // created later in the process.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory( sc.getSocketFactory());

            urlConnection = (HttpURLConnection) url.openConnection();
            connection = urlConnection;

            // 设置是否向HttpURLConnection输出: POST only, as output turns a GET into a POST
            urlConnection.setDoOutput(request.getMethod() != 1);
            // 设置是否从HttpURLConnection读入
            urlConnection.setDoInput(true);
            // 请求不使用缓存
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            // 设置请求方式
            String requestMethod = request.getMethod() == 1 ? "GET" : "POST";
            urlConnection.setRequestMethod(requestMethod);
            urlConnection.setReadTimeout(timeoutMillis);
            urlConnection.setConnectTimeout(timeoutMillis);

            urlConnection.connect();

            // 写入 POST 数据
            if ((data != null) && (request.getMethod() != 1)) {
                OutputStream outputStream = urlConnection.getOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(outputStream);

                dataOutputStream.write(data);
                dataOutputStream.flush();
                dataOutputStream.close();
                outputStream.close();
            }

            int code = urlConnection.getResponseCode();
            // Only a 200 counts as success; any other code leaves result untouched and makes
            // executeRequest retry.
            if (code == HttpURLConnection.HTTP_OK) {
                //得到服务端的返回数据
                result.delete(0, result.length());

                // Clearing first drops exception text left by earlier failed attempts, so a
                // successful retry returns only the body; lines are joined without their line
                // breaks.
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String line = null;
                while((line=reader.readLine()) != null) {
                    result.append(line);
                }

                requestSuccess = true;
            }
            responseCode = code;

            HttpLog.info("message-HttpUtils", "onResponse : responseCode = " + responseCode + " & response = " + result);

        } catch (Exception e) {
            // A failed attempt appends the exception text rather than replacing it, so after
            // several failures result holds each message in turn.
            result.append(e.toString());

            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return requestSuccess;
    }

    public String getRequestData() {
        return null;
    }

    protected String executeRequest(final HttpRequest... params) {
        HttpRequest request = params[0];

        boolean requestSuccess = false;
        int retryCount = 0;
        StringBuilder result = new StringBuilder();
        try{
            //  此处请求
            requestSuccess = doRequest(null, request, result);

            // retryCount starts at 0 and the test uses <=, so with maxRetryCount 2 the loop can
            // run for counts 0, 1 and 2, giving up to three retries after the first attempt, each
            // preceded by a retryIntervalMillis sleep.
            while (!requestSuccess && retryCount <= request.maxRetryCount) {
                //  休眠，重试
                Thread.sleep(retryIntervalMillis);
                ++retryCount;

                requestSuccess = doRequest(null, request, result);
                HttpLog.debug("message-HttpUtils", "retry = " + retryCount);
            }

            // On final failure the returned text is the accumulated error messages followed by
            // this marker.
            if (!requestSuccess) {
                result.append(" + Retry failed ");
            }
        } catch (Exception ex) {
        }

        return result.toString();
    }

    public void onResult(int httpCode, String response) {

    }

    /**
     * 返回调用者：UI线程
     * @param result
     */
    protected void deliverResult(String result) {
        super.onPostExecute(result);

        // responseCode is the status from the last attempt, so a caller can see a non-200 code
        // alongside the failure text.
        onResult(responseCode, result);
    }

    @Override
    protected Object doInBackground(Object[] params) {

        return executeRequest((HttpRequest[])params);
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((String)o);
    }
}
