/*
 * Performs blocking HTTP GET requests with the Apache client and returns the response body as a
 * string. httpGet appends a prebuilt query to a path, while httpGetWithParams builds its query
 * from a map through buildQuery. Both are synchronized on the class, so one request runs at a
 * time. Each request uses a new client with 200-second timeouts, and I/O errors are printed and
 * rethrown.
 */
package com.renbetix.core.util;

import android.content.Context;

import com.renbetix.core.SdkUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpClient2 {
    private static final String TAG = HttpClient2.class.getSimpleName();
    private static boolean debugEnabled = false;

    /**
     * With a non-blank payCode, path "/p" and content "a=1" give "/p?&content=a=1"; otherwise they
     * give "/p?a=1". The content is appended as given, without encoding.
     */
    public static synchronized String httpGet(Context ctx,String path,String appId,String content, String payCode) throws IOException {
    	if(!StringUtil.isBlank(payCode) ){
    	 path += "?&content="+content;
    	}else{
    	 path += "?"+content;	
    	}
    	
    	SdkUtils.logWarn(TAG, "doGet decodeURL=" + path);
    	
    	HttpGet get = new HttpGet(path);
    	String resp = null;
    	try {
    		BasicHttpParams httpParams = new BasicHttpParams();
    		// 200*1000 milliseconds is 200 seconds, both for connecting and for each socket read.
    		HttpConnectionParams.setConnectionTimeout(httpParams, 200*1000);  
    		HttpConnectionParams.setSoTimeout(httpParams, 200*1000); 
    		HttpClient httpClient = new DefaultHttpClient(httpParams);
		    HttpResponse httpResp = httpClient.execute(get);
			HttpEntity entity = httpResp.getEntity();
			// The body is returned whatever the HTTP status code is.
			resp = EntityUtils.toString(entity);
			SdkUtils.logWarn(TAG, ">> Get Result:"+resp);
	
			} catch (IOException e) {
	    	e.printStackTrace();
	    	throw e;
	    	
	    }

    	return resp;
    }
    
    
    

    

    public static synchronized String httpGetWithParams(Context ctx,String host,String path,Map params)throws IOException{
    	String qs = buildQuery(params, "UTF-8");
    	String decodeURL = "";
    	if(!StringUtil.isBlank(qs)){
    		decodeURL = host+path+"?"+qs;
    	}else{
    		decodeURL = host+path+"?";
    	}
    	
    	SdkUtils.logWarn(TAG, "doGet decodeURL=" + decodeURL);
    	
    	HttpGet get = new HttpGet(decodeURL);
    	String resp = null;
    	try {
    		BasicHttpParams httpParams = new BasicHttpParams();
    		HttpConnectionParams.setConnectionTimeout(httpParams, 200*1000);  
    		HttpConnectionParams.setSoTimeout(httpParams, 200*1000); 
    		HttpClient httpClient = new DefaultHttpClient(httpParams);
		    HttpResponse httpResp = httpClient.execute(get);
			HttpEntity entity = httpResp.getEntity();
			resp = EntityUtils.toString(entity);
			SdkUtils.logWarn(TAG, ">> Get Result:"+resp);
	
			} catch (IOException e) {
	    	e.printStackTrace();
	    	throw e;
	    	
	    }

    	return resp;
    }
    
    

	/**
	 * 编码
	 */
	public static String buildQuery(Map params, String enc) throws UnsupportedEncodingException {
		// Joins entries as name=value separated by "&", URL-encoding only the values with enc.
		// Entries with a blank name or value are dropped, and a null or empty map gives "". Keys
		// and values must be Strings or the casts throw ClassCastException; entry order follows
		// the map's iteration.
		if (params == null || params.isEmpty()) {
			return "";
		}

		StringBuilder query = new StringBuilder();
		Set entries = params.entrySet();
		// hasParam puts "&" before every kept entry but the first, so dropped entries leave no
		// stray separators.
		boolean hasParam = false;

		for (Object obj : entries) {
			Map.Entry entry = (Map.Entry) obj;
			String name = (String) entry.getKey();
			String value = (String) entry.getValue();
			if (StringUtil.noneBlank(name,value)) {
				if (hasParam) {
					query.append("&");
				} else {
					hasParam = true;
				}

				query.append(name).append("=")
						.append(URLEncoder.encode(value, enc));
			}
		}
		return query.toString();
	}


}
