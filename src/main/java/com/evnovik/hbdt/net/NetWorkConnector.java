/*
 * Sends HTTP requests for the app and turns each reply into the value a caller gets back for its
 * request id. Callers get the single instance through getNetWorkConnector, which must run first
 * because it loads the "app_md5" meta-data value into msg. That value chooses between sending
 * parameters as given and a signed form that adds an MD5 hbdtmd5 value built from the sorted
 * parameter values. requestData picks one of two doHttpRequest overloads by URL: one returns the
 * body as a String over POST (type 1) or GET (type 0), and the other returns the raw InputStream
 * of a GET and records the session cookie in MyApplication.sessionId, which later POSTs to the
 * register and findpass code paths send back. Results travel through the static response field and
 * the instance object field, so requestData is synchronized.
 */
package com.evnovik.hbdt.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.evnovik.hbdt.MyApplication;
import com.evnovik.hbdt.bean.ResultStatus;
import com.evnovik.hbdt.utils.MD5;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * One instance is created eagerly and the constructor is private, so getNetWorkConnector is the
 * only way to reach it.
 */
public class NetWorkConnector {

    private static Context context;
    private static NetWorkConnector netWorkConnector = new NetWorkConnector();
    private static final String TAG = "NetWorkConnector";
    /**
     * Holds the "app_md5" meta-data value. When it equals "feiEncrypt", parameters are sent
     * unchanged; any other value makes them sorted and signed. It is static and is reset on each
     * getNetWorkConnector call, so all callers share it.
     */
    private static String msg;
    /**
     * Holds the value requestData hands back. It lives on the shared instance and each call
     * overwrites it.
     */
    private Object object;
    /**
     * Holds the body string of the latest String-overload request, or null after a failure or a
     * non-200 reply.
     */
    private static String response;
    private static ApplicationInfo appInfo;

    private NetWorkConnector() {
    }

    /**
     * Stores the context and rereads the app's meta-data on every call, then returns the same
     * instance. With a null context, the ApplicationInfo cached by an earlier call is used again.
     */
    public static NetWorkConnector getNetWorkConnector(Context context) {
        NetWorkConnector.context = context;
        if (context != null) {
            try {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // msg must be set before any request, because both doHttpRequest overloads branch on it.
        msg = appInfo.metaData.getString("app_md5");
        return netWorkConnector;
    }

    public Object sendRequest(int requestId, int type, String url, Map<String, String> map) {
        return requestData(requestId, type, url, map);
    }

    // One request at a time: the reply passes through the shared response and object fields.
    public synchronized Object requestData(int requestId, int type, String url, Map<String, String> map) {
        Gson gson = new Gson();
        try {
            // URLs containing the string UrlStrings.getUrl(4054) returns take the stream overload,
            // whose InputStream goes straight into object. Every other URL stores a body string in
            // response.
            if (url.contains(UrlStrings.getUrl(4054))) {
                object = doHttpRequest(type, map, url);
            } else {
                response = doHttpRequest(type, url, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
            object = null;
        }

        // The request id only chooses the result shape: the ids parsed with Gson become a
        // ResultStatus, and the rest return the raw body string. A null response gives null either
        // way, since Gson returns null for a null JSON string.
        switch (requestId) {
            case 1001:
                object = response;
                break;
            case 1002:
                object = gson.fromJson(response, ResultStatus.class);
                break;
            case 1003:
                object = response;
                break;
            case 1004:
                object = response;
                break;
            case 1005:
                object = gson.fromJson(response, ResultStatus.class);
                break;
            case 1006:
                object = gson.fromJson(response, ResultStatus.class);
                break;
            case 1007:
                object = response;
                break;
            case 1008:
                object = response;
                break;
            case 1009:
                object = response;
                break;
            // These two ids keep object as set above, so a request routed to the stream overload
            // returns its InputStream rather than a string.
            case 1102:
            case 4054:
                break;
            case 1103:
                object = response;
                break;
            case 1104:
                object = gson.fromJson(response, ResultStatus.class);
                break;
            case 1105:
                object = response;
                break;
            case 1106:
                object = response;
                break;
            case 1107:
                object = gson.fromJson(response, ResultStatus.class);
                break;
            case 1108:
                object = response;
                break;
            case 1109:
                object = response;
            case 11091:
                object = response;
                break;
            case 1110:
                object = gson.fromJson(response, ResultStatus.class);
                break;
            case 1112:
                object = gson.fromJson(response, ResultStatus.class);
                break;
            case 1113:
                object = response;
                break;
            case 1114:
                object = response;
                break;
            case 1115:
                object = response;
                break;
            case 1116:
                object = response;
                break;
            case 1117:
                object = response;
                break;
            case 1118:
                object = response;
                break;
            case 1120:
                object = response;
                break;
            case 1121:
                object = response;
                break;
            case 1125:
                object = response;
                break;
            case 1126:
                object = gson.fromJson(response, ResultStatus.class);
                break;
            case 1127:
                object = gson.fromJson(response, ResultStatus.class);
                break;
            case 2001:
                object = gson.fromJson(response, ResultStatus.class);
                break;
            case 2003:
                object = gson.fromJson(response, ResultStatus.class);
                break;
            case 2021:
                object = response;
                break;
            case 2030:
                object = gson.fromJson(response, ResultStatus.class);
                break;
            case 2031:
                object = gson.fromJson(response, ResultStatus.class);
                break;
            case 2050:
                object = response;
                break;
            case 2088:
                object = gson.fromJson(response, ResultStatus.class);
                break;
            case 2100:
                object = response;
                break;
            case 3002:
                object = response;
                break;
            case 3004:
                object = response;
                break;
            case 3005:
                object = response;
                break;
            case 3007:
                object = response;
                break;
            // Ids not listed get the raw string, so a new endpoint that wants plain text needs no
            // case of its own.
            default:
                object = response;
                break;
        }
        return object;
    }

    /**
     * Builds and sends the request in the style type names. Type 1 posts a form through the shared
     * Apache HttpClient, type 0 sends a GET through HttpURLConnection, and any other type sends
     * nothing and returns null. A 200 reply yields the body text. Other status codes, a malformed
     * URL, a parse error or an I/O error yield null.
     */
    private String doHttpRequest(int type, String url, Map<String, String> map) {
        String resonseData = null;
        try {
            Log.i("EEE-url", url);
            System.out.println("connector url:" + url);
            switch (type) {
                case 1:
                    HttpPost httpPost = new HttpPost(url);
                    Log.i("EEE-url", url);

                    BasicHttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, 5000);//设置网络连接超时时间
                    HttpConnectionParams.setSoTimeout(httpParams, 20 * 1000);//设置socket读取超时时间
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // When msg is "feiEncrypt", the map goes into the form unchanged and no
                    // signature is added.
                    if ("feiEncrypt".equals(msg)) {
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                        }
                    } else {
                        // 签名：固定前缀 + 按键名排序后的参数值，取 MD5
                        Map<String, String> map1 = new TreeMap<String, String>();
                        StringBuffer strngbuf = new StringBuffer("SIGN_SALT_PLACEHOLDER");
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                            map1.put(entry.getKey(), entry.getValue());
                        }
                        // Walking the TreeMap visits keys in ascending string order, so the
                        // signature does not depend on the caller's map order. For example,
                        // {b="2", a="1"} signs the prefix followed by "12".
                        Iterator<String> iter = map1.keySet().iterator();
                        while (iter.hasNext()) {
                            String nextkey = iter.next();
                            strngbuf.append(map1.get(nextkey));
                        }
                        // The hbdtmd5 field is added only for URLs on the service host. Other
                        // hosts get the same form without it.
                        if (url.contains("http://app.service.example/")) {
                            params.add(new BasicNameValuePair("hbdtmd5", MD5.getMD5(strngbuf.toString())));
                        }
                        Log.d("TTTTTT22222---->", map1.keySet().toString());
                        Log.d("TTTTTT33333---->", url);
                    }
                    System.out.println("url===" + url + "===");
                    if (url.equals(UrlStrings.getUrl(2050))) {
                        System.out.println("菜菜：" + params.toString());
                    }
                    //getHttpClient设置cookie策略
                    HttpClient httpClient = HttpClientFactory.getHttpClient();
                    httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);

                    httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    System.out.println("塔塔它：" + (MyApplication.sessionId != null));
                    // Only these two endpoints send the cookie that the stream GET overload last
                    // stored in MyApplication.sessionId.
                    if (url.contains("/mobileapi/user/register_code_new") || url.contains("/mobileapi/user/findpass_code_new")) {
                        System.out.println("执行了~");
                        httpPost.addHeader("Cookie", MyApplication.sessionId);
                    }
                    httpClient.getConnectionManager().closeExpiredConnections();//清除过期连接
                    // With Expect: 100-continue turned off, the body goes out with the headers
                    // instead of waiting for an interim reply.
                    httpPost.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);//禁用expect规则

                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    //判断请求是否成功
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        resonseData = EntityUtils.toString(httpResponse.getEntity());
                    } else if (httpResponse.getEntity() != null) {
                        // Consuming the entity of a failed reply releases its connection back to
                        // the client's manager. resonseData stays null in this case.
                        httpResponse.getEntity().consumeContent();
                    }
                    break;
                case 0:
                    String requesttUrl;
                    if ("feiEncrypt".equals(msg)) {
                        StringBuffer buffer = new StringBuffer(url);
                        buffer.append("?");
                        if (map != null && map.size() > 0) {
                            for (Map.Entry<String, String> entry : map.entrySet()) {
                                buffer.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                            }
                        }
                        buffer.deleteCharAt(buffer.length() - 1);
                        Log.d("buffer---->", url);
                        requesttUrl = buffer.toString().trim();
                        // 地址中出现多个 '?' 时，把最后一个替换为 '&'
                        if (requesttUrl.indexOf('?') != requesttUrl.lastIndexOf('?')) {
                            requesttUrl = requesttUrl.substring(0, requesttUrl.lastIndexOf('?')) + "&" + requesttUrl.substring(requesttUrl.lastIndexOf('?') + 1, requesttUrl.length());
                        }
                    } else {
                        StringBuffer buffer = new StringBuffer(url);
                        buffer.append("");
                        // Service-host URLs get no '?', and each parameter below is prefixed with
                        // '&', so the URL passed in must already carry a query. Other hosts get a
                        // '?' and a trailing '&' after each pair.
                        if (!url.contains("http://app.service.example/")) {
                            buffer.append("?");
                        }
                        StringBuffer strbuffer = new StringBuffer("SIGN_SALT_PLACEHOLDER");
                        // Copying into a TreeMap sorts the keys, so the query and the signed
                        // string both follow ascending key order.
                        Map<String, String> map1 = new TreeMap<String, String>();
                        if (map != null && map.size() > 0) {
                            Iterator<String> iter = map.keySet().iterator();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                map1.put(key, map.get(key));
                            }
                            Iterator<String> iterator = map1.keySet().iterator();
                            while (iterator.hasNext()) {
                                String nextkey = iterator.next();
                                // The query carries each value URL-encoded (a space as %20); the
                                // signature is over the plain values, as in the POST branch.
                                String value = URLEncoder.encode(String.valueOf(map1.get(nextkey)), "UTF-8").replace("+", "%20");
                                if (!url.contains("http://app.service.example/")) {
                                    buffer.append(nextkey).append("=").append(value + "&");
                                } else {
                                    buffer.append("&" + nextkey).append("=").append(value);
                                }
                                strbuffer.append(map1.get(nextkey));
                            }
                        }
                        // Service-host URLs end with the hbdtmd5 signature, except news detail
                        // requests. For other hosts the last character is removed: the trailing
                        // '&', or the '?' when there were no parameters.
                        if (url.contains("http://app.service.example/")) {
                            if (!url.contains("r=mobileapi/news/detail")) {
                                buffer.append("&hbdtmd5=" + MD5.getMD5(strbuffer.toString()));
                            }
                        } else {
                            buffer.deleteCharAt(buffer.length() - 1);
                        }
                        Log.d("TTTTTT---->", map1.keySet().toString());
                        requesttUrl = buffer.toString().trim();
                        Log.d("bufferget---->", url);
                        if (requesttUrl.indexOf('?') != requesttUrl.lastIndexOf('?')) {
                            requesttUrl = requesttUrl.substring(0, requesttUrl.lastIndexOf('?')) + "&" + requesttUrl.substring(requesttUrl.lastIndexOf('?') + 1, requesttUrl.length());
                        }
                    }

                    System.out.println("adsjfhjkasdfkjl" + requesttUrl);
                    URL urlGet = new URL(requesttUrl);
                    HttpURLConnection connectionGet = (HttpURLConnection) urlGet.openConnection();
                    connectionGet.setRequestMethod("GET");
                    // Only the connect timeout is set here, so reading the reply uses
                    // HttpURLConnection's default timeout.
                    connectionGet.setConnectTimeout(5000);
                    connectionGet.connect();
                    int responseCode = connectionGet.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        byte[] data = StreamTools.readInputStream(connectionGet.getInputStream());
                        // new String(data) decodes the bytes with the platform default charset.
                        String s = new String(data);
                        resonseData = s;
                        System.out.println("response_get: " + resonseData);
                    } else {
                        resonseData = null;
                        Log.w(TAG, "IOException connect exception, response code is" + connectionGet.getResponseCode());
                    }
                    break;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (ParseException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        }
        return resonseData;
    }

    /**
     * Sends a GET built exactly as in the String overload's GET branch and returns the open
     * response stream on HTTP 200, or null on other codes. Types other than 0 send nothing and
     * return null. Unlike the other overload, it declares Exception and lets failures reach
     * requestData. The returned stream is left to the caller to read and close.
     */
    private InputStream doHttpRequest(int type, Map<String, String> map, String url) throws Exception {
        Log.i("EEE-url", url);
        System.out.println("connector url:" + url);
        InputStream resonseData = null;
        switch (type) {
            case 0:
                String requesttUrl;
                // Query building matches the GET branch of the String overload. A change to either
                // one has to be made in both, or the two paths would sign and encode differently.
                if ("feiEncrypt".equals(msg)) {
                    StringBuffer buffer = new StringBuffer(url);
                    buffer.append("?");
                    if (map != null && map.size() > 0) {
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            buffer.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                        }
                    }
                    buffer.deleteCharAt(buffer.length() - 1);
                    Log.d("buffer---->", url);
                    requesttUrl = buffer.toString().trim();
                    // 地址中出现多个 '?' 时，把最后一个替换为 '&'
                    if (requesttUrl.indexOf('?') != requesttUrl.lastIndexOf('?')) {
                        requesttUrl = requesttUrl.substring(0, requesttUrl.lastIndexOf('?')) + "&" + requesttUrl.substring(requesttUrl.lastIndexOf('?') + 1, requesttUrl.length());
                    }
                } else {
                    StringBuffer buffer = new StringBuffer(url);
                    buffer.append("");
                    if (!url.contains("http://app.service.example/")) {
                        buffer.append("?");
                    }
                    StringBuffer strbuffer = new StringBuffer("SIGN_SALT_PLACEHOLDER");
                    Map<String, String> map1 = new TreeMap<String, String>();
                    if (map != null && map.size() > 0) {
                        Iterator<String> iter = map.keySet().iterator();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            map1.put(key, map.get(key));
                        }
                        Iterator<String> iterator = map1.keySet().iterator();
                        while (iterator.hasNext()) {
                            String nextkey = iterator.next();
                            // The query carries each value URL-encoded (a space as %20); the
                            // signature is over the plain values, as in the POST branch.
                            String value = URLEncoder.encode(String.valueOf(map1.get(nextkey)), "UTF-8").replace("+", "%20");
                            if (!url.contains("http://app.service.example/")) {
                                buffer.append(nextkey).append("=").append(value + "&");
                            } else {
                                buffer.append("&" + nextkey).append("=").append(value);
                            }
                            strbuffer.append(map1.get(nextkey));
                        }
                    }
                    if (url.contains("http://app.service.example/")) {
                        if (!url.contains("r=mobileapi/news/detail")) {
                            buffer.append("&hbdtmd5=" + MD5.getMD5(strbuffer.toString()));
                        }

                    } else {
                        buffer.deleteCharAt(buffer.length() - 1);
                    }
                    Log.d("TTTTTT---->", map1.keySet().toString());
                    requesttUrl = buffer.toString().trim();
                    Log.d("bufferget---->", url);
                    if (requesttUrl.indexOf('?') != requesttUrl.lastIndexOf('?')) {
                        requesttUrl = requesttUrl.substring(0, requesttUrl.lastIndexOf('?')) + "&" + requesttUrl.substring(requesttUrl.lastIndexOf('?') + 1, requesttUrl.length());
                    }
                }


                System.out.println(requesttUrl);
                URL urlGet = new URL(requesttUrl);
                HttpURLConnection connectionGet = (HttpURLConnection) urlGet.openConnection();
                connectionGet.setRequestMethod("GET");
                connectionGet.setConnectTimeout(5000);
                // 记录服务端返回的会话 cookie，供后续注册/找回密码请求使用
                String cookieKey = null;
                // getHeaderField opens the connection and sends the request itself, so the
                // connect() call below adds nothing. The response code comes from the same
                // exchange.
                String cookieval = connectionGet.getHeaderField("set-cookie");
                if (cookieval != null) {
                    // Keeps only the name=value part before the first ';'. For example, "SID=abc;
                    // Path=/" gives "SID=abc".
                    int end = cookieval.indexOf(";");
                    cookieKey = end >= 0 ? cookieval.substring(0, end) : cookieval;
                }
                // sessionId is overwritten on every call, so a reply without set-cookie clears it
                // to null before the next register or findpass POST.
                MyApplication.sessionId = cookieKey;
                System.out.println("娜娜娜娜：" + (cookieKey != null));
                connectionGet.connect();
                if (connectionGet.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The stream stays tied to connectionGet, which is not disconnected here.
                    resonseData = connectionGet.getInputStream();
                } else {
                    resonseData = null;
                }
                break;
        }
        return resonseData;

    }
}
