/*
 * Sends DES-encrypted POST requests with retries and fetches bitmaps over HTTP, through one
 * process-wide instance tied to the first Context it receives. post encrypts the message with the
 * caller's key and sets timeouts. On a mobile network it also sets the system default proxy
 * through applyProxy. It then loops until a 200 body is read or the shared retry counter reaches
 * zero. The counter is instance state that only getInstance resets to 3, so a post made on an old
 * reference without calling getInstance again starts with whatever count the last call left; at
 * zero it skips the loop and returns null at once. The two download methods issue a plain GET with
 * no timeouts or proxy set.
 */
package com.priravan.usercenter.sdk.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.util.DesCipher;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.ServerConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * <p>HTTP引擎</p>
 */
public class HttpEngine {
    /**
     * The Context from the first getInstance call. Contexts passed on later calls are ignored, and
     * applyProxy always uses this one to reach the connectivity service.
     */
    private Context context;

    // 实例
    private static HttpEngine instance;

    // 重试次数
    private int retryCount = 3;

    private HttpEngine(Context context) {
        this.context = context;
    }

    /**
     * Creates the single instance lazily under the class lock, so the context argument matters
     * only on the first call. The reset of retryCount on every call is what gives each following
     * post its full three attempts.
     */
    public static synchronized HttpEngine getInstance(Context context) {
        if (HttpEngine.instance == null) {
            HttpEngine.instance = new HttpEngine(context);
        }
        HttpEngine.instance.retryCount = 3;

        return HttpEngine.instance;
    }

    /**
     * Returns the raw response body of the first attempt that gets HTTP 200. It returns null when
     * every attempt fails, or when building the entity throws UnsupportedEncodingException, which
     * ends the loop at once without a retry. Each failed connect, non-200 status, missing status
     * line or body-read error spends one retry. A server that answers 500 each time is therefore
     * tried three times before null comes back. appKey travels as the appkey header, and desKey is
     * the key given to DesCipher. The body is returned as received, with no decryption here.
     */
    public String post(String message, String appKey, String desKey, String url) {
        String responseStr = null;

        LogUtil.verbose("HttpEngine", "appkey =================>> " + appKey);
        // A new HttpPost and client are built on every pass, so a retry never reuses the entity or
        // connection of a failed attempt.
        while (retryCount > 0) {
            HttpPost httpPost = new HttpPost(url);
            httpPost.addHeader("appkey", appKey);

            ServerConfig.showDebugToast(context, url);
            LogUtil.verbose("HttpEngine", "request URL==================>> " + url);
            LogUtil.verbose("HttpEngine", "request ===================>> " + message);

            // des加密
            try {
                // Only the ciphertext goes into the UTF-8 entity; the plain message is never put
                // on the wire.
                String tempMsg = DesCipher.encryptString(message, desKey);
                LogUtil.error("HttpEngine", "request================>" + tempMsg);
                StringEntity stringEntity = new StringEntity(tempMsg, "UTF-8");
                httpPost.setEntity(stringEntity);
            } catch (UnsupportedEncodingException e) {
                LogUtil.error("HttpEngine", e);
                break;
            }

            // Stale checking is off. Each attempt waits at most 10000 ms to connect and 10000 ms
            // on any single read before it throws and counts as a failure.
            BasicHttpParams httpParams = new BasicHttpParams();
            // 设置连接检查
            HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
            // 设置超时时间
            HttpConnectionParams.setConnectionTimeout(httpParams, 10 * 1000);
            HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
            applyProxy(httpParams);

            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpResponse response = null;
            try {
                // Any exception from execute, such as a timeout or an unknown host, spends one
                // retry and jumps straight to the next pass without looking at a response.
                response = httpClient.execute(httpPost);
            } catch (Exception e) {
                LogUtil.error("HttpEngine", e);
                retryCount--;
                LogUtil.error("HttpEngine", "connect fail retry to request");
                continue;
            }
            if (response != null && response.getStatusLine() != null) {
                int httpCode = response.getStatusLine().getStatusCode();
                LogUtil.error("HttpEngine", "httpCode = " + httpCode + ", url = " + url);
                LogUtil.error("HttpEngine", "httpCode = " + httpCode);
                if (httpCode == HttpStatus.SC_OK) {
                    try {
                        // EntityUtils decodes with the charset the response declares, or
                        // ISO-8859-1 if it declares none. A parse or I/O error here falls through
                        // to the decrement below and repeats the whole request.
                        responseStr = EntityUtils.toString(response.getEntity());
                        LogUtil.verbose("HttpEngine", "response =================>> " + url);
                        LogUtil.verbose("HttpEngine", "response.Entity" + responseStr);
                        LogUtil.verbose("HttpEngine", "response <<================= " + url);
                        // Leaving here skips every decrement, so a success costs no retry.
                        break;
                    } catch (ParseException e) {
                        LogUtil.error("HttpEngine", e);
                    } catch (IOException e) {
                        LogUtil.error("HttpEngine", e);
                    }
                    retryCount--;
                } else {
                    retryCount--;
                    LogUtil.error("HttpEngine", "Retry to request!");
                }
            } else {
                retryCount--;
                LogUtil.error("HttpEngine", "response/getStatusLine() is null retry to request");
            }
        }
        return responseStr;
    }

    /**
     * Sets a route proxy only when the active network is available, is of mobile type and a
     * default proxy host exists. For example, on mobile with default host h and port p, requests
     * go through h:p. On Wi-Fi, with no active network, or with no default host, the params are
     * left as they are and the request goes direct.
     */
    private void applyProxy(HttpParams httpParams) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (null != activeNetworkInfo && activeNetworkInfo.isAvailable()) {
            // APN接入方式
            int networkType = activeNetworkInfo.getType();
            if (networkType == ConnectivityManager.TYPE_MOBILE) {
                // Uses a proxy server
                String host = Proxy.getDefaultHost();
                int port = Proxy.getDefaultPort();
                if (host != null) {
                    HttpHost proxy = new HttpHost(host, port);
                    httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                    LogUtil.error("HttpEngine", "Use proxy host= " + host + " port= " + port);
                }
            }
        }
    }

    /**
     * Returns a bitmap, or null for an empty url, a non-200 status or any exception. On 200 it
     * first decodes the file ucenter_cache at the external storage root, and reads the HTTP body
     * only when that file yields no bitmap. Only in that case is the decoded stream also stored as
     * the current user's header image on the user-center singleton; a bitmap from the file leaves
     * the user info untouched.
     */
    public Bitmap downloadImage(String url) {
        LogUtil.error("HttpEngine", "downloadImage:" + url);
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            HttpGet request = new HttpGet(url);
            HttpClient client = new DefaultHttpClient();
            HttpResponse response;
            try {
                response = client.execute(request);
                if (response != null && response.getStatusLine() != null) {
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        InputStream ips = response.getEntity().getContent();
                        bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ucenter_cache");
                        if (null == bitmap) {
                            bitmap = BitmapFactory.decodeStream(ips);
                            AnzhiUserCenter.getInstance().getUserInfo().setImageHeader(bitmap);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.error("HttpEngine", e);
            }
        }
        return bitmap;
    }

    /**
     * Uses the same GET and cache-file order as downloadImage, but only returns the bitmap and
     * never writes it into the user info.
     */
    public Bitmap downloadBitmap(String url) {
        LogUtil.error("HttpEngine", "downloadImage:" + url);
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            HttpGet request = new HttpGet(url);
            HttpClient client = new DefaultHttpClient();
            HttpResponse response;
            try {
                response = client.execute(request);
                if (response != null && response.getStatusLine() != null) {
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        InputStream ips = response.getEntity().getContent();
                        bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ucenter_cache");
                        if (null == bitmap) {
                            bitmap = BitmapFactory.decodeStream(ips);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.error("HttpEngine", e);
            }
        }
        return bitmap;
    }
}
