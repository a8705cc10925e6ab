/*
 * Uploads text fields and in-memory files to the uploadphoto endpoint as a hand-built
 * multipart/form-data POST, and reports the outcome through static fields. uploadPhoto writes
 * every text part, then every file part, then the closing delimiter. On HTTP 200 it reads the
 * reply, stores its st and sc values and then calls the static callback. setCallback must have run
 * before a successful upload, because the callback is invoked without a null check. All state is
 * static, so each upload replaces the results of the one before.
 */
package com.priravan.usercenter.sdk.callback;

import android.util.Log;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.protocol.BaseProtocol;
import com.priravan.usercenter.sdk.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PhotoUploader {

    public static UploadCallback callback;
    /**
     * The st value from the last 200 reply, or an empty string when that key is absent.
     */
    public static String responseMessage;

    /**
     * The sc value from the last 200 reply, or 0 when absent. Both result fields keep their old
     * values after a non-200 upload.
     */
    public static int responseCode;

    /**
     * Returns the raw reply text on HTTP 200, or null for any other status. textParams is iterated
     * without a check, while fileParams may be null. Any Throwable, including a JSON error from
     * parsing the reply, propagates unchanged, and the connection is disconnected in every case.
     */
    public static String uploadPhoto(Map<String, String> textParams,
                                     Map<String, ByteArrayOutputStream> fileParams) {
        String uploadUrl = BaseProtocol.baseUrl + "uploadphoto";
        // A random UUID as delimiter makes it unlikely that any part's content contains the
        // boundary text.
        String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
        String PREFIX = "--", END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; // 内容类型
        String CHARSET = "UTF-8";

        String responseText = null;
        HttpURLConnection conn = null;

        try {
            URL url = new URL(uploadUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting and each read give up after 5000 ms, and the timeout exception reaches
            // the caller.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoInput(true); // 允许输入
            conn.setDoOutput(true); // 允许输出
            conn.setUseCaches(false); // 不允许使用缓存
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            // The app key is read from the user-center singleton's CP info on every call, so that
            // info must be set before an upload.
            conn.addRequestProperty("appkey", AnzhiUserCenter.getInstance()
                    .getCPInfo().getAppKey());

            conn.setRequestProperty("Content-Type", CONTENT_TYPE
                    + ";boundary=" + BOUNDARY);

            // 首先组拼文本类型的参数
            StringBuilder sb = new StringBuilder();
            // Each text field becomes one part. The field nick=Tom, for example, gives the
            // delimiter line, a Content-Disposition naming nick, the text/plain and 8bit headers,
            // an empty line, and then Tom, with every line ended by CRLF.
            for (Map.Entry<String, String> entry : textParams.entrySet()) {
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(END);
                sb.append("Content-Disposition: form-data; name=\""
                        + entry.getKey() + "\"" + END);
                sb.append("Content-Type: text/plain; charset=" + CHARSET + END);
                sb.append("Content-Transfer-Encoding: 8bit" + END);
                sb.append(END);
                sb.append(entry.getValue());
                sb.append(END);
            }

            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
            // All text parts go out as UTF-8 in one write before any file bytes, in the map's
            // iteration order.
            outStream.write(sb.toString().getBytes(CHARSET));

            // 发送文件数据
            if (fileParams != null) {
                for (Map.Entry<String, ByteArrayOutputStream> file : fileParams.entrySet()) {
                    StringBuilder fileHeader = new StringBuilder();
                    fileHeader.append(PREFIX);
                    fileHeader.append(BOUNDARY);
                    fileHeader.append(END);
                    // Every file part uses the map key as its name, the literal filename null and
                    // the octet-stream type. Its body is the whole buffer contents followed by
                    // CRLF.
                    fileHeader.append("Content-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + "null" + "\"" + END);
                    fileHeader.append("Content-Type: application/octet-stream; charset="
                            + CHARSET + END);
                    fileHeader.append(END);
                    outStream.write(fileHeader.toString().getBytes(CHARSET));
                    outStream.write(file.getValue().toByteArray());
                    outStream.write(END.getBytes(CHARSET));
                }
            }

            // 请求结束标志
            String endTag = PREFIX + BOUNDARY + PREFIX + END;

            // The closing delimiter has -- on both sides of the boundary; without it the server
            // cannot tell that the last part has ended.
            outStream.write(endTag.getBytes(CHARSET));

            outStream.flush();
            outStream.close();

            // getResponseCode completes the exchange, and only 200 leads to reading the body.
            int res = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == res) {
                InputStream ips = conn.getInputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int temp;
                while ((temp = ips.read(buffer)) != -1) {
                    data.write(buffer, 0, temp);
                }
                // The reply bytes are decoded with the platform default charset.
                responseText = new String(data.toByteArray());
                Log.e("", responseText);
                JSONObject object = new JSONObject(responseText);
                responseMessage = object.optString("st");
                responseCode = object.optInt("sc");

                // Runs on the uploading thread, after both result fields have been set.
                callback.onUploadComplete();
            } else {
                LogUtil.error("", "upload header fail!");
            }
        } catch (Throwable t) {
            throw rethrow(t);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return responseText;
    }

    /**
     * Replaces the one listener shared by all later uploads.
     */
    public static void setCallback(UploadCallback callback) {
        PhotoUploader.callback = callback;
    }

    // Rethrows any exception, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original object is thrown as it is, without
        // being wrapped.
        throw (T) thrown;
    }
}
