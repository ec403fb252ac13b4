package com.nd.overseas.third.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 第三方分享接口
 */
public interface IThirdShare
{
    /**
     * 初始化
     * @param context 上下文
     */
    void init(Context context);

    /**
     * 分享图片
     * @param activity 当前activity
     * @param imageUri 图片路径
     */
    void shareImage(Activity activity, Uri imageUri, ThirdShareCallback shareCallback);

    /**
     * 分享文本
     * @param activity 当前activity
     * @param text 要分享的文本
     */
    void shareText(Activity activity, String text, final ThirdShareCallback shareCallback);

    /**
     * 分享url
     * @param activity 当前activity
     * @param  hashTag 分享hashTag
     * @param  title 分享标题
     * @param  imageUri 分享图片路径
     * @param  contentUrl 分享链接地址
     */
    void shareURL(Activity activity, String hashTag, String title, Uri imageUri, String contentUrl, final ThirdShareCallback shareCallback);

    /**
     * Activity生命周期回调
     *
     * @param activity
     */
    void onStart(Activity activity);

    /**
     * Activity生命周期回调
     *
     * @param activity
     */
    void onResume(Activity activity);

    /**
     * Activity生命周期回调
     *
     * @param activity
     */
    void onPause(Activity activity);

    /**
     * Activity生命周期回调
     *
     * @param activity
     */
    void onStop(Activity activity);

    /**
     * Activity结果回调
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
