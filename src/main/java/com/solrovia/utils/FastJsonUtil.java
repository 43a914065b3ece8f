/*
 * Reads fields from server JSON replies that carry isSuccess, message and result, and turns
 * "result" into typed objects with fastjson. Each org.json lookup catches JSONException, prints it
 * and returns a default ("", false, 0 or a partly filled object) instead of throwing, so callers
 * cannot tell a missing field from a real false or empty value. The typed parsers pass the text of
 * "result" to JSON.parseArray or JSON.parseObject.
 */
package com.solrovia.utils;

import com.alibaba.fastjson.JSON;
import com.solrovia.entity.BaseEntity;
import com.solrovia.entity.FunVideo;
import com.solrovia.entity.SearchInfo;
import com.solrovia.entity.VideoInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 基于alibaba fastjson的解析工具
 * 
 */

public class FastJsonUtil {

	// 是否成功
	public static boolean isSuccess(JSONObject json) {
		boolean isSuccess = false;
		try {
			// getBoolean also accepts the strings "true" and "false"; a missing or other value
			// leaves false.
			isSuccess = json.getBoolean("isSuccess");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	private static String getResult(JSONObject json){
		// When "result" is missing or not an array, "" is returned and handed on to fastjson
		// unchanged.
		String resultStr = "";
		try {
			JSONArray result = json.getJSONArray("result");
			resultStr = result.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultStr;

	}
	private static String getObjectResult(JSONObject json){
		String resultStr = "";
		try {
			JSONObject result = json.getJSONObject("result");
			resultStr = result.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultStr;

	}
	public static Boolean getIsOK(JSONObject json) {
		Boolean isOK = false;
		try {
			// getString also turns a non-string result, such as a number, into text, so only the
			// exact text "OK" counts.
			String result = json.getString("result");
			if (result.equals("OK")) {
				isOK = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isOK;

	}

	public static String getMes(JSONObject json) {
		String mes = "";
		try {
			mes = json.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mes;

	}
    public static String getToken(JSONObject json) {
        String token = "";
        JSONObject result;
        try {
            // Needs "result" to be an object holding "token"; otherwise "" is returned.
            result = json.getJSONObject("result");
            token = result.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;

    }
    //解析list
  	public static <T> List<T> parseArray(JSONObject json,Class<T> clazz){
  		
  		return JSON.parseArray(getResult(json), clazz);
  	}
  	/**
     * 解析发现首页搜索特定
     * @param json
     * @return
     * SearchInfo
     */
  	public static SearchInfo parseFunSearch(JSONObject json){
  		// Maps the whole reply, not just "result", onto SearchInfo.
  		return JSON.parseObject(json.toString(), SearchInfo.class);
  	}
  	/**
  	 * 解析发现视频列表
  	 * @param json
  	 * @return
  	 * List<FunVideo>
  	 */
  	public static List<FunVideo> parseFunVideo(JSONObject json){
  		List<FunVideo> list=new ArrayList<>();
  		try {
  			// Each key of the result object becomes one FunVideo titled by that key, with its
  			// array mapped to VideoInfo; a non-array value throws and returns the groups built so
  			// far.
  			JSONObject object=json.getJSONObject("result");
  			Iterator<String> iterator=object.keys();
  			while (iterator.hasNext()) {
  				FunVideo funVideo=new FunVideo();
  				String key=iterator.next();
  				JSONArray array=object.getJSONArray(key);
  				List<VideoInfo> videoInfos=JSON.parseArray(array.toString(), VideoInfo.class);
  				funVideo.setTitle(key);
  				funVideo.setList(videoInfos);
  				list.add(funVideo);
			}
  		} catch (JSONException e) {
			e.printStackTrace();
		}
  		return list;
      	}
  	/**
  	 *  解析Object
  	 * @param json
  	 * @param clazz
  	 * @return
  	 * T
  	 */
  	public static final <T>T parseObject(JSONObject json,Class<T> clazz){
  		return JSON.parseObject(getObjectResult(json), clazz);
  	}
  	
	/**
	 * 解析正常数据
	 */
	public static final <T>  BaseEntity<T> parse(JSONObject json,Class<T> clazz){
		
		BaseEntity<T> baseRequest=new BaseEntity<>();
		// Code starts at 0, so a reply without "code" keeps 0; a failure at message or products
		// keeps the fields set before it. Items are read from "products", not "result".
		baseRequest.setCode(0);
		try {
			baseRequest.setCode(json.getInt("code"));
			baseRequest.setMessage(json.getString("message"));
			
			baseRequest.setDetails(JSON.parseArray(json.getJSONArray("products").toString(), clazz));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return baseRequest;
		
		
	}
	/**
	 * 获得result字符串
	 */
	public static final String getResultString(JSONObject json){
		String result = "";
		try {
			// Returns "result" as text whatever its JSON type; an object comes back as its JSON
			// string.
			result = json.getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 获得result double值
	 */
	public static final double getResultDouble(JSONObject json){
		double result = 0;
		try {
			// A numeric string in "result" is also parsed; anything else leaves 0.
			result= json.getDouble("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	
	}
	/**
	 * 是否收藏成功
	 */
	public static final boolean addCollection(JSONObject json){
		boolean collected = false;
		try {
			String message = json.getString("message");
			// Success is decided by an exact match on the message text, so any other wording
			// returns false.
			if (message.equals("收藏成功")) {
				collected = true;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return collected;
		
	}
	/**
	 * 取消收藏后是否仍为收藏状态
	 */
	public static final boolean removeCollection(JSONObject json){
		boolean stillCollected = false;
		try {
			String message = json.getString("message");
			// Any message other than the exact removal-success text returns true, but a missing
			// message returns false because the exception skips this check.
			if (!message.equals("取消收藏成功")) {
				stillCollected = true;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return stillCollected;
		
	}
}
