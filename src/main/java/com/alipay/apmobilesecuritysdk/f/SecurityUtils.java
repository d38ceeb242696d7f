/*
 * Stores and reads string values either in a named store through e.a or as keys of one JSON
 * document that b.a loads and saves under a directory name. Each write passes the value through
 * c_2.a with c_2.a() as the first argument, and each read passes the stored text through c_2.b
 * with that same argument, so reads undo what writes did. Every method returns null, or does
 * nothing, when the context is null or a_2.a returns true for the name or key, and any Throwable
 * is swallowed. The two JSON methods are static synchronized and share the class lock, so one
 * load-change-save of the document cannot interleave with another.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import com.alipay.security.mobile.module.a.a_2;
import com.alipay.security.mobile.module.b.e;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 对存储的操作进行统一处理。根据sp/json的区别对于的处理
 *
 *
 */
public class SecurityUtils {
    
    public static String getValue(Context ctx, String xmlName, String key){
    	if(ctx == null){
    		return null;
    	}
    	if(a_2.a(xmlName)){
    		return null;
    	}
    	if(a_2.a(key)){
    		return null;
    	}
    	try{
    		// Any Throwable from this read or from c_2.b below ends at the final return null.
    		String storeValue = e.a(ctx, xmlName, key, "");
    		if(a_2.a(storeValue)){
    			return null;
    		}
	        return com.alipay.security.mobile.module.a.a.c_2.b(
	                com.alipay.security.mobile.module.a.a.c_2.a(), storeValue);
    	} catch(Throwable t){
    		
    	}
    	return null;

    }
    
    /**
     * 获取存储的值
     */
    public static synchronized String getJsonValue(String directory, String key){
    	if(a_2.a(directory)){
    		return null;
    	}
    	if(a_2.a(key)){
    		return null;
    	}
    	try{
    		String content = com.alipay.security.mobile.module.b.b.a(directory);
    		if(a_2.a(content)){
    			return null;
    		}
	        JSONObject jsonObject = new JSONObject(content);
	        // getString throws when the key is absent, and the catch turns that into null.
	        String value = jsonObject.getString(key);
	        if(a_2.a(value)){
	        	return null;
	        }
	        return com.alipay.security.mobile.module.a.a.c_2.b(
	                com.alipay.security.mobile.module.a.a.c_2.a(), value);
    	}catch(Throwable t){
    		return null;
    	}
    }
    
    /**
     * 写入sp
     */
    public static void putValue(Context ctx, String xmlName, String key, String value){
    	if(a_2.a(xmlName)){
    		return;
    	}
    	if(a_2.a(key)){
    		return;
    	}
    	if(ctx == null){
    		return;
    	}
    	try{
	        String storeValue = com.alipay.security.mobile.module.a.a.c_2.a(
	                com.alipay.security.mobile.module.a.a.c_2.a(), value);
	        Map<String,String> values = new HashMap<String,String>();
	        values.put(key, storeValue);
	        e.a(ctx, xmlName, values);
	        
    	}catch(Throwable t){
    		
    	}
    }
    
    /**
     * 生成加密后的json内容，并清除旧的系统属性和外部存储中的文件
     */
    public static synchronized void putJsonValue(String directory, String key, String value){
    	if(a_2.a(directory)){
    		return;
    	}
    	if(a_2.a(key)){
    		return;
    	}
    	try{
    		String content = com.alipay.security.mobile.module.b.b.a(directory);
    		JSONObject jsonObject;
    		// When a_2.b returns false for the loaded text, or the text fails to parse, a new
    		// empty object is used, so the saved document keeps no earlier keys.
    		if(a_2.b(content)){
    			try{
    				jsonObject = new JSONObject(content);
    			}catch(Exception e){
    				jsonObject = new JSONObject();
    			}
    		}else{
    			jsonObject = new JSONObject();
    		}
	        String storeValue = com.alipay.security.mobile.module.a.a.c_2.a(
	                com.alipay.security.mobile.module.a.a.c_2.a(), value);
	        jsonObject.put(key, storeValue);
	        com.alipay.security.mobile.module.b.b.a(directory, jsonObject.toString());
	        
	        // After the save, a system property named by the directory is cleared and, when
	        // c_2.a() is true, a file at .SystemConfig/<directory> on external storage is deleted;
	        // a failure in either step is ignored.
	        try {
                System.clearProperty(directory);
            } catch (Throwable e) {
            }
	        
	        if (com.alipay.security.mobile.module.b.c_2.a()) {
	        	String lProtectedPathName = ".SystemConfig" + File.separator + directory;
	            try {
	            	if (com.alipay.security.mobile.module.b.c_2.a()) {
	                    File lProtectedFile = new File(Environment.getExternalStorageDirectory(), lProtectedPathName);
	                    if (lProtectedFile.exists() && lProtectedFile.isFile()) {
	                        lProtectedFile.delete();
	                    }
	                } 
	            } catch (Exception e) {
	            	
	            }
	        }
    	}catch(Throwable t){
    		
    	}
    }
}
