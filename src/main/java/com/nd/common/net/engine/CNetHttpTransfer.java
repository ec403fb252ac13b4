package com.nd.common.net.engine;

import android.content.Context;

import com.nd.common.net.request.BaseRequest;

public abstract class CNetHttpTransfer
{
    private static CNetHttpTransfer instance;
    /**
     * 获取httpservice实例
     *
     * @return
     */
    public static CNetHttpTransfer getInstance(){
    	
        // The instance is created on first call and is always an HttpTransferService.
        if(instance == null){
        	instance =  new HttpTransferService();
        }
        return instance;
    }



    /**
     * <简述>http请求(post)方式访问数据 <功能详细描述>
     *
     * @param sendContext 上下文
     * @param e           请求
     * @return 会话Id
     */
     public abstract int netPostGetData(Context sendContext, BaseRequest e);


}
