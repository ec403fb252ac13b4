/*
 * Static relay from internal SDK code to the app's listeners for session expiry, init completion
 * and registration. Each event has one static slot set through its setter, and a later setter call
 * replaces the earlier listener. Firing an event while its slot is null does nothing. Because the
 * slots are static, a listener stays referenced until it is replaced, for example with null.
 */
package com.nd.overseas.internal;

import com.nd.overseas.sdk.OnInitFinishListener;
import com.nd.overseas.sdk.OnRegisterListener;
import com.nd.overseas.sdk.OnSessionInvalidListener;

public class NdOverseasComCallback {

    public static void onSessionInvalid(){
        if ( mOnSessionInvalidListener != null )
            mOnSessionInvalidListener.onSessionInvalid();
    }


    private static OnSessionInvalidListener mOnSessionInvalidListener;
    public static void setSessionInvalidListener(OnSessionInvalidListener onSessionInvalidListener){
        mOnSessionInvalidListener = onSessionInvalidListener;
    }



    public static void onInitFinish(){
        if ( onInitFinishListener != null ){
            onInitFinishListener.onInitFinish();
        }

    }

    private static OnInitFinishListener  onInitFinishListener ;

    public static void setOnInitFinishListener(OnInitFinishListener listener){
         onInitFinishListener = listener;

    }




    public static void onRegister(){
        if ( onRegisterListener != null ){
            onRegisterListener.onRegister();
        }

    }



    private static OnRegisterListener onRegisterListener;

    public static void setRegisterListener(OnRegisterListener listener){
        onRegisterListener = listener;
    }


}
