/*
 * Sends gzip-compressed text by HTTP POST to "/ucsdk.php" under a base URL and returns the
 * gunzipped UTF-8 reply; it also opens streaming GET downloads and checks connectivity. One shared
 * instance holds the Context and an outer retry budget. getInstance resets that budget to a single
 * attempt, and requestData spends it, while each attempt hands up to ten inner tries to
 * RetryHttpClient. On mobile networks, setProxy routes each attempt through the system default
 * proxy. A reply body is read fully into a ByteArrayBuffer, which gunzip then clears and reuses
 * for the decompressed output.
 */
package com.priravan.usercenter.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Proxy;

import com.priravan.usercenter.sdk.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class MarketRequester {

    private Context context;
    private String baseUrl;
    /**
     * Outer attempt budget on the shared instance. requestData lowers it on each failed attempt,
     * and only getInstance sets it back to 1. A second requestData call on a kept reference,
     * without calling getInstance again, can find it at 0 and return null without sending
     * anything.
     */
    private int retryCount = 1;
    /**
     * Created lazily; the synchronized getInstance guards it.
     */
    private static MarketRequester instance = null;

    /**
     * Keeps the Context from the first creation; later getInstance calls with another Context do
     * not replace it.
     */
    private MarketRequester(Context context) {
        this.context = context;
        this.baseUrl = "http://api.appmarket.example";
    }

    public synchronized static MarketRequester getInstance(Context context) {
        if (instance == null) {
            instance = new MarketRequester(context);
        }
        instance.retryCount = 1;
        return instance;
    }

    public String requestData(String text) {
        return requestData(text, getBaseUrl());
    }

    /**
     * Each loop pass builds a fresh POST and returns as soon as a 200 reply has been read. A
     * connect exception, a null response, a non-200 status or a read error lowers retryCount and
     * loops again. Once the budget reaches 0 the method returns null. A compression failure
     * returns null at once, with no retry.
     */
    public String requestData(String text, String serverUrl) {
        String resultData = null;
        String url;
        byte[] compressed=null;
        while (retryCount > 0) {

            url = serverUrl + "/ucsdk.php";

            HttpPost httpPost = new HttpPost(url);
            LogUtil.verbose("market", "request URL==================>> " + url);
            LogUtil.verbose("market", "request ===================>> " + text);
            try {
                LogUtil.error("market", "request================>" + text);
                compressed = gzipCompress(text);

            } catch (Exception e) {
                LogUtil.error("market", e);
                return null;
            }
            // Sets the Host header explicitly, so it does not follow the host in serverUrl.
            httpPost.addHeader("Host", "market.appmarket.example");

            // set input
            httpPost.setEntity(new ByteArrayEntity(compressed));

            // Params are rebuilt on every attempt: stale checking is off and connect and read
            // timeouts are 10 seconds each. The proxy is chosen from the network that is active at
            // that moment.
            HttpParams params=new BasicHttpParams();
            HttpConnectionParams.setStaleCheckingEnabled(params, false);
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            setProxy(params);
            RetryHttpClient httpClient = new RetryHttpClient(params);
            HttpResponse response = null;
            try {
                // Up to 10 inner executes can happen here, so one outer attempt may send the
                // request several times. An IOException from the client ends up in this catch and
                // costs one outer attempt.
                response = httpClient.executeWithRetry(httpPost);
            } catch (Exception e) {
                LogUtil.error("market", e);
                retryCount--;
                LogUtil.error("market", "connect fail retry to request");
                continue;
            }

            // executeWithRetry returns null when every inner try ended in NullPointerException or
            // IllegalStateException.
            if (response == null || response.getStatusLine() == null) {

                retryCount--;
                LogUtil.error("market", "response/getStatusLine() is null retry to request");
                continue;
            }
            int httpCode = response.getStatusLine().getStatusCode();
            LogUtil.error("market", "httpCode = " + httpCode + ", url = " + url);
            LogUtil.error("market", "httpCode = " + httpCode);
            if (httpCode != HttpURLConnection.HTTP_OK) {
                retryCount--;
                LogUtil.error("market", "Retry to request!");
                continue;
            }
            try {
                InputStream input = response.getEntity().getContent();
                ByteArrayBuffer body = new ByteArrayBuffer(1024);
                byte[] buf = new byte[1024];
                int offset = 0;

                // Copies the whole body into memory in 1 KB chunks.
                while((offset = input.read(buf)) != -1) {
                    body.append(buf, 0, offset);
                }

                byte[] bytes = body.toByteArray();
                // gunzip reuses buf and clears body, so after this call the raw reply bytes
                // survive only in bytes. A reply that is not gzip data gives null here.
                byte[] data = gunzip(bytes, buf, body);

                if (data != null) {
                    resultData = new String(data, "UTF-8");
                    LogUtil.verbose("market", "response =================>> " + resultData);
                }

                if (httpCode != HttpURLConnection.HTTP_OK) {
                    LogUtil.warn("market", "Real response data:\n" + new String(bytes) + "\n");
                    LogUtil.verbose("market", "bab length " + body.length());
                }

                // Returns on the first 200 reply even when resultData is null, for example after a
                // failed gunzip, without spending further attempts.
                return resultData;
            } catch (ParseException e) {
                LogUtil.error("market", e);
                retryCount--;
            } catch (IOException e) {
                LogUtil.error("market", e);
                retryCount--;
            }
        }

        return resultData;
    }

    /**
     * 检查网络代理
     * @param params
     */
    private void setProxy(HttpParams params){
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // A proxy is applied only on an available mobile connection, and only when the system
        // reports a default host; otherwise the params are left unchanged.
        if(activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.getType()== ConnectivityManager.TYPE_MOBILE){
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            if(host != null){
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
                LogUtil.error("market", "Use proxy host= "+host+" port= "+port);
            }
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Encodes the text as UTF-8 and gzips it into memory. Null or empty input returns null.
     */
    public static byte[] gzipCompress(String req) throws IOException {
        byte[] res = null;
        byte[] sourceBytes;
        if (req != null && req.length() > 0) {
            sourceBytes = req.getBytes("UTF-8");
            ByteArrayOutputStream gzipByteArray = new ByteArrayOutputStream();
            GZIPOutputStream gzipByteStream = new GZIPOutputStream(gzipByteArray);
            gzipByteStream.write(sourceBytes);
            // close() finishes the gzip stream and writes its trailer; reading the array before
            // this would give truncated data.
            gzipByteStream.close();
            res = gzipByteArray.toByteArray();
        }
        return res;
    }

    /**
     * Decompresses bytes into baf, using buffer as scratch space. Null or empty input is returned
     * as it came, for example an empty array returns that same array. Any decompression error logs
     * and returns null.
     */
    private static byte[] gunzip(byte[] bytes, byte[] buffer, ByteArrayBuffer baf) {

        baf.clear();

        byte[] result = bytes;
        if (bytes != null && bytes.length > 0) {
            try {
                GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(bytes));
                int len;
                while ((len = gzipInputStream.read(buffer)) != -1) {
                    baf.append(buffer, 0, len);
                }

                gzipInputStream.close();
                result = baf.toByteArray();
            } catch (Exception e) {
                LogUtil.error("market", e);
                result = null;
            }
        }

        return result;
    }

    /**
     * Returns null when there is no network or the status is not 200. Otherwise it returns
     * {InputStream, Long size}, where size comes from getContentLength and is -1 when the length
     * is unknown. The caller then owns the open stream. Timeouts are 60 seconds, and exceptions
     * from execute propagate.
     */
    public static Object[] openDownloadStream(Context context, String url) throws IOException {
        Object[] result = null;
        LogUtil.error("market", "downloadGet url:"+url);
        if(!hasNetwork(context))
            LogUtil.error("market", "downloadGet net is unavailable!");
        else{
            // 创建一个新的HttpClient
            HttpClient httpClient = new DefaultHttpClient();
            HttpUriRequest httpRequest = new HttpGet(url);
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 60*1000);
            HttpConnectionParams.setSoTimeout(params, 60*1000);
            httpRequest.setParams(params);
            HttpResponse response = httpClient.execute(httpRequest);
            if(response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK){
                InputStream input = response.getEntity().getContent();
                long size = response.getEntity().getContentLength();
                LogUtil.error("market", "downloadGet -->response " +" len:"+size);
                result = new Object[]{ input, size };
            } else {
                LogUtil.error("market", "downloadGet -->response "+" code"+response.getStatusLine().getStatusCode());
            }
        }
        return result;
    }

    /**
     * True only when an active network exists and reports itself available.
     */
    public static boolean hasNetwork(Context context) {
        boolean hasNet = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetInfo != null && activeNetInfo.isAvailable()){
            LogUtil.error("market", "hasNetwork 网络良好");
            hasNet = true;
        }else{
            LogUtil.error("market", "hasNetwork 网络异常");
            hasNet = false;
        }
        return hasNet;
    }
}
