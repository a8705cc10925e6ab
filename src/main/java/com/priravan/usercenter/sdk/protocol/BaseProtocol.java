/*
 * Abstract base for the user-center requests. execute() stamps a request time, builds a JSON
 * envelope of a head (app key, SDK version, channel, time) and a body of msg, device and ext
 * sections taken from subclass hooks, and posts it to baseUrl plus the subclass action name.
 * handleResponse reads the status code and status text from the reply, decrypts its msg field with
 * the CP secret, and hands the plain JSON to parseResponse, whose result becomes getData().
 * resultCode, errorMessage, requestTime and data are per-instance state that each execute call
 * overwrites, so one instance serves one request at a time.
 */
package com.priravan.usercenter.sdk.protocol;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.priravan.usercenter.sdk.AnzhiUserCenter;
import com.priravan.usercenter.sdk.item.CPInfo;
import com.priravan.usercenter.sdk.item.UserInfo;
import com.priravan.usercenter.sdk.callback.HttpEngine;
import com.priravan.usercenter.sdk.util.DesCipher;
import com.priravan.usercenter.sdk.util.LogUtil;
import com.priravan.usercenter.sdk.util.ServerConfig;
import com.priravan.usercenter.sdk.util.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 协议抽象类
 */
public abstract class BaseProtocol {


	/**
	 * Read once when the class is initialised. Every request URL is this prefix with
	 * getActionName() appended directly, with no separator added.
	 */
	public static final String baseUrl = ServerConfig.getSdkApiUrl();
	
	/**
	 * Holds the last outer reply, before msg is decrypted. It stays null until a non-empty reply
	 * arrives.
	 */
	protected JSONObject response;
	private String errorMessage = "";
	/**
	 * Starts at -1. execute stores in it whatever handleResponse returns, which is the server's sc
	 * value, or -1 when nothing was sent.
	 */
	public int resultCode = -1;

	// 生成一个请求的时间戳，这里只用获得一次
	private String requestTime;
	/**
	 * Result of parseResponse from the latest decrypted reply. It is left unchanged when the reply
	 * has no msg or decryption fails.
	 */
	private Object data;
	// 调用者上下文
	/**存储上下文对象*/
	public Context context;
	/**
	 * Supplies the app key and secret for the head and the post. When it is null, handleResponse
	 * sends nothing and returns -1.
	 */
	protected CPInfo cpInfo;
	protected UserInfo userInfo;
	protected AnzhiUserCenter userCenter;

	/**
	 * 构造函数 - 获取UserCenter 和UserInfo 实例
	 * @param context
	 */
	public BaseProtocol(Context context) {
		// userInfo keeps the reference the user center returns at construction time, and
		// subclasses write account fields into that object.
		this.context = context;
		this.userCenter = AnzhiUserCenter.getInstance();
		this.userInfo = userCenter.getUserInfo();
	}

	public BaseProtocol(Context context, CPInfo cpInfo) {
		// Delegates to the one-argument constructor, so userCenter and userInfo are filled before
		// cpInfo is stored.
		this(context);
		this.context = context;
		this.cpInfo = cpInfo;
		cpInfo = new CPInfo();
		cpInfo.getAppKey();
	}

	/** 
	 * // 获取错误信息
	 * @return String
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * // 获取错误代码
	 * @return int
	 */
	public int getResultCode() {
		return resultCode;
	}

	/**
	 *  // 获取请求时间戳
	 * @return String
	 */
	public String getRequestTime() {
		return requestTime;
	}


	/**
	 * 获取处理获得的数据
	 * @return Object
	 */
	public Object getData() {
		return data;
	}

	/**
	 * Order matters: requestTime must be set before buildHead and buildRequestBody, because the
	 * head and several subclass bodies read it through getRequestTime. Any exception is logged
	 * rather than thrown, and the previous resultCode is returned.
	 */
	public int execute() {
		JSONObject request = new JSONObject();
		try {
			requestTime = currentTimeString();// 获取当前的时间戳
			request.put("head", buildHead());
			request.put("body", buildRequestBody());
			// 开始完成http的请求，并且处理数据
			resultCode = handleResponse(request);
		} catch (Exception e) {
			LogUtil.error("", e);
		}
		return resultCode;
	}

	/**
	 * 获取Http请求数据
	 * @param request
	 * @return int
	 */
	protected int handleResponse(JSONObject request) throws JSONException {
		// Returns -1 without contacting the server when cpInfo is null or the network is
		// unavailable. After a post it returns the resultCode field, which stays at its earlier
		// value (-1 on a fresh instance) when the reply is empty.
		int resultCode = -1;
		if (cpInfo != null) {
			if (SystemUtils.isNetworkUnavailable(context)) {
				errorMessage = "网络连接异常，请稍后重试";
				resultCode = -1;
			} else {			
				// Posts the serialised envelope signed with the app key and secret. An empty or
				// null reply is reported with the same network error text as the offline case.
				final String payloadData = HttpEngine.getInstance(context).post(
						request.toString(), cpInfo.getAppKey(),
						cpInfo.getSecret(), baseUrl + getActionName());
				if(!TextUtils.isEmpty(payloadData)){
					response = new JSONObject(payloadData);
					// sc and st come from the outer reply before decryption, so they are set even
					// when msg is absent. A missing sc reads as 0 through optInt.
					this.resultCode = response.optInt("sc");
					errorMessage = response.optString("st");
					String resp= response.optString("msg");
					if(!TextUtils.isEmpty(resp)){
						try {
							// Only msg is encrypted. It is decrypted with the CP secret, and the
							// plain JSON goes to parseResponse together with the status code, so
							// each subclass decides per code what to build. Decryption or parse
							// errors are logged and leave data unchanged.
							String decryptResponse=DesCipher.decryptString(resp,cpInfo.getSecret());
							LogUtil.error("JsonProtocol","用户中心 "+getActionName()+"  返回数据  MSG: ");
							if(!TextUtils.isEmpty(decryptResponse)){
								data = parseResponse(this.resultCode,new JSONObject(decryptResponse));
							}
							LogUtil.error("JsonProtocol", "mData"+data);
						} catch (Exception e) {
							LogUtil.error("", e);
						}
					}
				}else{ 
					errorMessage = "网络连接异常，请稍后重试";
				}
				// Copies the field into the local so the returned value matches what execute
				// writes back into resultCode.
				resultCode = this.resultCode;
			}
		}
		return resultCode;
	}

	/**
	 * 生成json格式的电文请求体
	 * @return JSONObject
	 */
	public JSONObject buildRequestBody() throws JSONException {
		// Each section falls back to an empty object when its hook returns null, so the body
		// always has all three keys. For example, a subclass whose buildExt returns null sends
		// {"msg":{...},"device":{...},"ext":{}}.
		JSONObject jb = new JSONObject();
		JSONObject msg = buildBody();
		jb.put(getMsgKey(), msg == null ? new JSONObject() : msg);
		JSONObject device = buildDevice();
		jb.put(getDeviceKey(), device == null ? new JSONObject() : device);
		JSONObject ext = buildExt();
		jb.put(getExtKey(), ext == null ? new JSONObject() : ext);
		return jb;
	}

	/**
	 * The section key names are overridable, so a subclass can rename a section without rewriting
	 * buildRequestBody.
	 */
	public String getMsgKey() {
		return "msg";
	}

	public String getDeviceKey() {
		return "device";
	}

	public String getExtKey() {
		return "ext";
	}

	/**
	 * 生成head部分
	 * @return The json of head component.
	 */
	public JSONObject buildHead() {
		// Only JSONException is caught here and turned into a null head. A null cpInfo raises a
		// NullPointerException that reaches execute, which logs it, and no request is sent.
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("appkey", cpInfo.getAppKey());// appkey
			json.put("version", SystemUtils.getSdkVersion());// appver
			json.put("c", SystemUtils.readAnzhiKey(context));// 安智平台的内部渠道
			json.put("sign", "");// 签名为空
			// Uses the stamp captured by execute. Outside execute it would be null on a fresh
			// instance.
			json.put("time", requestTime);// 时间标记
			json.put("versioncode", SystemUtils.getSdkVersionCode());// 版本代码
			json.put("atype", "1");
		} catch (JSONException e) {
			LogUtil.error("", e);
			json = null;
		}
		return json;
	}

	/**
	 * 生成device部分
	 * @return JSONObject
	 */
	protected JSONObject buildDevice() {
		// addDeviceExtras runs after the default keys, so a subclass can add keys or replace them.
		JSONObject json = new JSONObject();
		try {
			json.put("deviceid", SystemUtils.getDeviceId(context));// 设备id
			json.put("os", "android");// 操作系统
			json.put("osversion", Build.VERSION.RELEASE);// 操作系统版本号
			json.put("nettype", SystemUtils.getNetworkType(context));// 网络类型
			json.put("appversion", SystemUtils.getVersionCode(context));// 应用程序版本号
			json.put("channel", "anzhi");// CP应用渠道
			addDeviceExtras(json);
		} catch (JSONException e) {
			LogUtil.error("", e);
		}
		return json;
	}

	/**
	 * Empty hook, called only from the default buildDevice. Subclasses that override buildDevice
	 * bypass it.
	 */
	protected void addDeviceExtras(JSONObject device) {
	}

	/**
	 * Builds a new formatter on each call, so concurrent calls share no SimpleDateFormat state.
	 * The stamp is in local time.
	 */
	protected String currentTimeString() {
		return new SimpleDateFormat("yyyyMMddHHmmsss").format(new Date(System
				.currentTimeMillis()));
	}

	/**
	 * 具体解析方法由子类实现
	 * @param resultCode
	 * @param response
	 * @return Object
	 */
	public abstract Object parseResponse(int resultCode, JSONObject response);

	public abstract JSONObject buildBody();

	public abstract JSONObject buildExt();

	/**
	 * Appended to baseUrl to form the request URL, and also used in log text.
	 */
	public abstract String getActionName();



}
