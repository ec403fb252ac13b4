package com.nd.common.constant;

/**
 * 来定义相应的常量
 *
 */
public class ConstantParam
{
    
    /**
     * 网络请求等待超时时间
     */
    public static int readTimeout = 10000;

    /**
     * 网络联接超时时间
     */
    public static int connectTimeout = 10000;
    
	 /**
     * 字符类型
     */ 
    public static final String charset="utf-8";

}
