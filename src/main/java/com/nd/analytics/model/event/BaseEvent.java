/*
 * Models one analytics event that is either stored locally or posted to the server. The
 * constructor instantiates the entity from the subclass's generic argument, then stamps it with
 * app id, session, identity code, timestamp, external session id and extra, taken from shared
 * ConstantParam state. save() and request() both run the addExtraData hook first. request() posts
 * an EventReq with this object as its callback, and the body is built only when the request asks
 * for its bytes. A SUCCESS reply for a record with a positive id deletes that stored row.
 */
package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.constant.Constant;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.database.AnalyticsCipherDataHelper;
import com.nd.analytics.model.entity.BaseEntity;
import com.nd.analytics.model.entity.BaseSingleEntity;
import com.nd.analytics.sdk.inner.AnalyticsManager;
import com.nd.common.net.engine.CNetHttpTransfer;
import com.nd.common.net.request.BaseRequest;
import com.nd.common.net.request.RequestCallback;
import com.nd.common.utils.AnaLogUtil;
import com.nd.common.utils.TimeUtil;
import com.nd.common.utils.data.AESCoder;
import com.nd.device.Md5Utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public abstract class BaseEvent<T extends BaseEntity> implements RequestCallback {
    protected Context context;
    protected T entity;

    /**
     * Subclass constructors run after this one, so their setters can overwrite what is stamped
     * here; PageViewEvent, for example, replaces the timestamp with its start time.
     */
    protected BaseEvent(Context context, String sdkSessionId, String extra) {
        this.context = context;
        createEntity();
        if (entity instanceof BaseSingleEntity) {
            ((BaseSingleEntity) entity).setAppId(ConstantParam.app_id);
            ((BaseSingleEntity) entity).setEventId(eventId());
            ((BaseSingleEntity) entity).setSessionId(ConstantParam.sessionId);
            ((BaseSingleEntity) entity).setIdentityCode(ConstantParam.identityCode);
            ((BaseSingleEntity) entity).setTimestamp(TimeUtil.getCurrentTimestamp());
            ((BaseSingleEntity) entity).setExternalSdkSessionId(sdkSessionId);
            ((BaseSingleEntity) entity).setExtra(extra);
            // Writes into shared static state, so the most recently constructed single-entity
            // event decides this value.
            ConstantParam.externalSdkSessionId = sdkSessionId;
        }
        if (entity instanceof BaseEntity.ContextNecessary) {
            ((BaseEntity.ContextNecessary) entity).setContext(context);
        }
    }

    /**
     * Walks up the class chain to the first parameterized superclass. For BatchUnFinishEvent the
     * direct superclass BatchEvent is a plain Class, so the loop moves on and finds
     * BaseEvent<BatchEntity>. The first type argument must be a concrete class with a public
     * no-arg constructor. Every failure, including the throw below, is rethrown as a
     * RuntimeException.
     */
    private void createEntity() {
        try {
            Class<?> currentClass = getClass();
            while (currentClass != null) {
                Type superType = currentClass.getGenericSuperclass();
                if (superType instanceof ParameterizedType) {
                    Type[] typeArr = ((ParameterizedType) superType).getActualTypeArguments();
                    Object arg = ((Class<?>) typeArr[0]).newInstance();
                    entity = (T) arg;
                    return;
                }
                currentClass = currentClass.getSuperclass();
            }
            throw new RuntimeException("BaseEvent子类必须指定泛型类型");
        } catch (Exception e) {
            throw new RuntimeException("BaseEvent子类必须制定泛型类型，且第一个泛型参数为BaseEntity子类", e);
        }
    }

    public T getEntity() {
        return entity;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Builds the envelope with a fresh random nonce and the current timestamp. The checksum is the
     * MD5 of the entity's sign string plus the app key. The payload is the AES-encrypted JSON of
     * the envelope, prefixed with "Info=". Returns null if encryption throws.
     */
    String toJson() {
        Map rootMap = new HashMap<>();
        rootMap.put("nonce", UUID.randomUUID().toString());
        rootMap.put("timestamp", TimeUtil.getCurrentTimestamp());
        // At this point the map holds only nonce and timestamp, because the payload and checksum
        // are added after signing.
        String sign = entity.getSignParameter(rootMap);
        String md5 = Md5Utils.getMD5(sign + ConstantParam.app_key);
        rootMap.put(key(), entity.toJson());
        rootMap.put("checksum", md5);
        // Called only after the entity's JSON has been placed in the map.
        entity.recycle();
        String toJson = null;
        try {
            toJson = new StringBuilder()
                    .append("Info=")
                    .append(AESCoder.encrypt(concatAESPwd(Constant.A_E_S_PWD_ARRAY), new JSONObject(rootMap).toString()))
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toJson;
    }

    /**
     * Joins the parts in array order; an empty array gives an empty string.
     */
    public static String concatAESPwd(String[] arr) {
        String res = "";
        for (int i = 0; i < arr.length; i++) {
            res += arr[i];
        }
        return res;
    }

    /**
     * Runs the hook before storing, so values it fills in are persisted.
     */
    public void save() {
        addExtraData();
        AnalyticsCipherDataHelper.getInstance(getContext()).addEvent(entity, null);
    }

    /**
     * Network errors reach onFailed, which only logs, so nothing is stored on this path.
     */
    public void request() {
        addExtraData();
        BaseRequest eventReq = new EventReq(BaseEvent.this);
        eventReq.setCallback(this);
        CNetHttpTransfer.getInstance().netPostGetData(getContext(), eventReq);
    }

    @Override
    public void onSuccess(String retCode, String message) {
        // Subclasses whose entity is not a single entity override this method.
        BaseSingleEntity baseEntity = (BaseSingleEntity) entity;
        int id = baseEntity.getId();
        String jsonStr = "";
        try {
            jsonStr = (baseEntity).toJson().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnaLogUtil.d(context, "NdAnalytics", "event:" + eventId() + "::state=" + retCode + ";stateMsg=" + message + ",recordId=" + id + ",data=" + jsonStr);
        // Runs on every reply, whatever the retCode, and before any deletion.
        extraAction();
        // An id of zero or below skips the database call entirely.
        if ("SUCCESS".equals(retCode) && id > 0) {
            List<BaseSingleEntity> list = new ArrayList<>();
            list.add(baseEntity);
            AnalyticsCipherDataHelper.getInstance(getContext()).deleteEvents(list);
        }
    }

    @Override
    public void onFailed(int errorCode, Exception serverException) {
        AnaLogUtil.d(context, "NdAnalytics", "event:" + eventId() + "::errorCode=" + errorCode + ";Exception=" + serverException);
    }

    protected void addExtraData() {

    }

    protected void extraAction() {

    }

    /**
     * May return null, as BatchEvent and InitEvent do; the constructor stores it as-is.
     */
    protected abstract String eventId();

    /**
     * JSON key under which the entity's payload is placed by toJson().
     */
    protected abstract String key();

    /**
     * Serialises the event when the transfer engine asks for bytes, so the nonce and timestamp
     * reflect send time.
     */
    static class EventReq extends BaseRequest {
        private BaseEvent event;

        EventReq(BaseEvent event) {
            this.event = event;
        }

        @Override
        public String getUrl() {
            return AnalyticsManager.getUrl() + "event";
        }

        @Override
        public byte[] getByteBuffer() {
            return event.toJson().getBytes();
        }
    }

}
