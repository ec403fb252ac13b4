/*
 * Wraps a response body as a JSON object. The constructor decodes the bytes with the shared
 * charset from ConstantParam and parses them once, and every getter reads from that parsed object.
 * If parsing fails with a JSONException, the object stays null and the getters return an empty
 * map, null or 0 instead of throwing.
 */
package com.nd.common.net.engine;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.nd.common.constant.ConstantParam;

public class HttpResponse
{

	private JSONObject jsonObjectResponse = null;

	public HttpResponse(byte[] byteReponse) {
		String strResponse = getBodyString(byteReponse);
		try {
			jsonObjectResponse = new JSONObject(strResponse);

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 获取字典
	 * 
	 * @return 返回字典
	 */
	public Map<String, Object> getResponseMap() {
		Map<String, Object> responseMap = new HashMap<String, Object>();
		Iterator<?> it = null;

		if (jsonObjectResponse == null)
			return responseMap;
		it = jsonObjectResponse.keys();
		while (it.hasNext()) {
			try {
				// Failures on single keys are swallowed, so one unreadable value does not stop the
				// rest being copied. Values stay as raw org.json objects, so nested data comes
				// back as JSONObject or JSONArray.
				String key = it.next().toString();
				responseMap.put(key, jsonObjectResponse.get(key));
			} catch (Exception e) {
			}
		}
		return responseMap;

	}

	/**
	 * 字节形式转化为字符串形式
	 * 
	 * @param responseBody
	 * @return
	 */
	public String getBodyString(byte[] responseBody) {

		String bodyString = null;
		try {
			if (responseBody == null || responseBody.length == 0)
				return null;
			bodyString = new String(responseBody, ConstantParam.charset);

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return bodyString;
	}

	/**
	 * 通过请求结果参数名称获取域
	 * 
	 * @param param
	 *            参数名
	 * @return 返回字段值
	 */
	public String getValueByParam(String param){
		try{
			// isNull is true both for a missing key and for an explicit JSON null, so both give
			// null. Other values come back in string form, for example the number 5 as "5".
			if (jsonObjectResponse == null || jsonObjectResponse.isNull(param)){
				return null;
			}else{
				return jsonObjectResponse.getString(param);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		return null;
		
		
	}
	
	/**
	 * 通过请求结果参数名称获取域
	 * 
	 * @param param
	 *            参数名
	 * @return 返回字段值
	 */
	public long getLongValueByParam(String param) {
		try {
			if (jsonObjectResponse == null || jsonObjectResponse.isNull(param)){
				return 0;
			}else {
				// The value is read as a string and then parsed, so both 42 and "42" give 42. A
				// fractional or non-numeric value such as 4.5 makes parseLong throw; the exception
				// is caught below and the result is 0.
				return Long.parseLong(jsonObjectResponse.getString(param));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;

	}
 /**
	 * 通过请求结果参数名称获取域
	 * 
	 * @param param
	 *            参数名
	 * @return 返回字段值
	 */
	public long getIntValueByParam(String param){
		
		try {
			if (jsonObjectResponse == null || jsonObjectResponse.isNull(param)){
				return 0;
			}else{
				// Parses exactly like getLongValueByParam, so the same fallback to 0 applies.
				return Long.parseLong(jsonObjectResponse.getString(param));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;

	}
	
	public JSONArray getJSONArrayByParam(String param){
		JSONArray jsonArray = null;
		try{
			if (jsonObjectResponse == null || jsonObjectResponse.isNull(param)){
				return null;
			}else{
				// getJSONArray throws if the value is not an array; that exception is caught and
				// null is returned.
				jsonArray = jsonObjectResponse.getJSONArray(param);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
		
	}
}
