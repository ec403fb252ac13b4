/*
 * Stores analytics events in a local SQLite database with two tables that share one schema: one
 * for finished events and one for unfinished events. On insert, each typed event entity is
 * flattened into fixed columns plus a JSON "extra" string. On read, each row is rebuilt into the
 * matching entity subclass. Inserts, queries and deletes run on a background thread through
 * ThreadUtils and lock on the single helper instance. Results go to QueryCallback on the UI
 * thread. The row id set on an entity at insert time is the key that deleteEvents later uses to
 * remove it.
 */
package com.nd.analytics.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.model.entity.BaseEntity;
import com.nd.analytics.model.entity.BaseSingleEntity;
import com.nd.analytics.model.entity.BatchEntity;
import com.nd.analytics.model.entity.CustomEntity;
import com.nd.analytics.model.entity.ExceptionEntity;
import com.nd.analytics.model.entity.FirstOpenEntity;
import com.nd.analytics.model.entity.LoginEntity;
import com.nd.analytics.model.entity.PageViewEntity;
import com.nd.analytics.model.entity.PurchaseEntity;
import com.nd.analytics.model.entity.RegisterEntity;
import com.nd.analytics.model.entity.SessionEndEntity;
import com.nd.analytics.model.entity.SessionStartEntity;
import com.nd.common.utils.AnaLogUtil;
import com.nd.common.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SQLite导流类
 */
public class AnalyticsDataHelper extends SQLiteOpenHelper {
    /**
     * Schema version handed to SQLiteOpenHelper. onUpgrade only logs the change, so raising this
     * number leaves the existing tables as they are.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String TAG = "AnalyticsDB";
    /**
     * Context from the first getInstance call. It is used for logging and for resolving the
     * database file path in existsDb and deleteDb.
     */
    private Context ctx;

    private static AnalyticsDataHelper mInstance = null;

    /**
     * Lazily builds one shared helper with a double-checked lock on the class. Only the context
     * from the first call is kept, and later calls return the same instance whatever context they
     * pass.
     */
    public static AnalyticsDataHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AnalyticsDataHelper.class) {
                if (mInstance == null) mInstance = new AnalyticsDataHelper(context);
            }
        }
        return mInstance;
    }

    /**
     * Every instance is built through the one-argument constructor below, which fixes the file
     * name "AnalyticsDB". existsDb and deleteDb resolve that same name.
     */
    private AnalyticsDataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.ctx = context;
    }

    private AnalyticsDataHelper(Context context) {
        this(context, "AnalyticsDB", null, DATABASE_VERSION);
    }

    /**
     * Called by SQLiteOpenHelper when the stored version differs from DATABASE_VERSION. It only
     * logs old and new version numbers and changes no table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
        AnaLogUtil.d(ctx, TAG, "数据库版本更新:" + arg1 + "->" + arg2);
    }

    /**
     * SQLiteOpenHelper calls this once, when it opens a database file that has no version yet.
     * Both tables are created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createAnalyticsDataTable(db);
    }

    /**
     * Ordered column names shared by the create, insert and query code, which all address them by
     * index. Reordering this list would shift every column those statements use.
     */
    private static final List<String> columns;

    static {
        columns = new ArrayList<>();
        columns.add("session_id");
        columns.add("event_id");
        columns.add("identity_code");
        columns.add("target");
        columns.add("extra");
        columns.add("begin_time");
        columns.add("end_time");
        columns.add("category");
    }

    /**
    * @Title: createAnalyticsDataTable
    * @Description: 创建数据库表
    * @param db
     */
    private void createAnalyticsDataTable(SQLiteDatabase db) {
        //保存埋点数据
        String sqlCreateLogs = "create table table_analytics(id integer primary key autoincrement,"
                + columns.get(0) + " varchar(50) not null default ''," //sessionId
                + columns.get(1) + " varchar(36) not null default ''," //eventId，统计的事件ID，下划线命名
                + columns.get(2) + " varchar(50) not null default ''," //identityCode
                + columns.get(3) + " varchar(255) not null default ''," //target
                + columns.get(4) + " varchar(255) not null default ''," //extra json数据
                + columns.get(5) + " integer not null default '0'," //事件起始时间
                + columns.get(6) + " integer not null default '0'," //事件结束时间
                + columns.get(7) + " varchar(32) not null default ''" //category
                + ");";

        //保存未完成的事件
        String sqlCreateUnfinishLogs = "create table table_analytics_unfinish(id integer primary key autoincrement,"
                + columns.get(0) + " varchar(50) not null default ''," //sessionId
                + columns.get(1) + " varchar(36) not null default ''," //eventId，统计的事件ID，下划线命名
                + columns.get(2) + " varchar(50) not null default ''," //identityCode
                + columns.get(3) + " varchar(255) not null default ''," //target
                + columns.get(4) + " varchar(255) not null default ''," //extra json数据
                + columns.get(5) + " integer not null default '0'," //事件起始时间
                + columns.get(6) + " integer not null default '0'," //事件结束时间
                + columns.get(7) + " varchar(32) not null default ''" //category
                + ");";

        // Both tables are created with the same columns, so the insert, query and delete code can
        // serve either table by name alone.
        db.execSQL(sqlCreateLogs);
        db.execSQL(sqlCreateUnfinishLogs);

    }

    /**
     * @Title: addEvent
     * @Description: 添加事件
     * @param baseEntity
     * @param callback
     */
    public void addEvent(BaseEntity baseEntity, QueryCallback<Void> callback) {
        // Writes to the finished-events table. The call returns at once, and the callback fires
        // later on the UI thread.
        addAnalyticsRecord("table_analytics", baseEntity, callback);
    }

    /**
     * @Title: addUnFinishEvent
     * @Description:  添加未完成的事件
     * @param baseEntity
     * @param callback
     */
    public void addUnFinishEvent(BaseEntity baseEntity, QueryCallback<Void> callback) {
        // Same as addEvent, but the row goes into the unfinished-events table.
        addAnalyticsRecord("table_analytics_unfinish", baseEntity, callback);
    }

    /**
     * @Title: addAnalyticsRecord
     * @Description: 添加埋点事件到tableName对应的表中
     * @param tableName
     * @param baseEntity
     * @param callback
     */
    private void addAnalyticsRecord(final String tableName, final BaseEntity baseEntity, final QueryCallback<Void> callback) {
        // The write runs off the caller's thread. The caller gets no return value and learns the
        // outcome only through the callback.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // Takes the same instance lock as the query and delete paths, so a read cannot see
                // only part of a batch that is still being inserted.
                synchronized (AnalyticsDataHelper.this) {
                    // Only single and batch entities are handled. Any other BaseEntity type writes
                    // nothing and fires neither callback method.
                    if (baseEntity instanceof BaseSingleEntity) {
                        BaseSingleEntity entity = (BaseSingleEntity) baseEntity;
                        int result = addSignalEntity(entity);
                        if (result == ErrorCode.SUCCESS) {
                            onSuccess();
                        } else {
                            onFailure(result, "");
                        }
                    } else if (baseEntity instanceof BatchEntity) {
                        BatchEntity entity = (BatchEntity) baseEntity;
                        List<BaseSingleEntity> events = entity.getEvents();
                        // Every event in the batch is attempted, and the result keeps the last
                        // failing code. Rows already inserted are not rolled back. For example,
                        // with three events where the second fails, the first and third are stored
                        // but onFailure(SQL_ERR) fires. A null or empty list reports success.
                        int result = ErrorCode.SUCCESS;
                        if (events != null && events.size() > 0) {
                            for (BaseSingleEntity event : events) {
                                int itemResult = addSignalEntity(event);
                                if (itemResult != ErrorCode.SUCCESS) result = itemResult;
                            }
                        }
                        if (result == ErrorCode.SUCCESS) {
                            onSuccess();
                        } else {
                            onFailure(result, "");
                        }
                    }
                }
            }

            // Maps one entity onto the table columns and returns SUCCESS or SQL_ERR. It also
            // writes the new row id back into the entity.
            private int addSignalEntity(BaseSingleEntity entity) {
                String eventId = entity.getEventId();

                AnaLogUtil.d(ctx, TAG, "add event with type:" + eventId);
                String target = "";
                // The JSON object always carries the entity's own extra under key "extra".
                // Type-specific fields are added beside it, and the read path pulls them back out
                // by these same keys.
                Map<String, Object> extrsMap = new HashMap<>();
                extrsMap.put("extra", entity.getExtra());
                long timeStampEnd = 0;

                // The cast in each case assumes the eventId matches the entity's class. These
                // casts run before the try block below, so a mismatch does not become SQL_ERR.
                switch (eventId) {
                    case "reg_user":
                        RegisterEntity registerEntity = (RegisterEntity) entity;
                        target = registerEntity.getUserId();
                        extrsMap.put("source", registerEntity.getSource());
                        break;
                    case "login_user":
                        LoginEntity loginEntity = (LoginEntity) entity;
                        target = loginEntity.getUserId();
                        break;
                    case "in_app_purchase":
                        PurchaseEntity purchaseEntity = (PurchaseEntity) entity;
                        target = purchaseEntity.getOrderId();
                        extrsMap.put("userId", purchaseEntity.getUserId());
                        extrsMap.put("purchaseType", purchaseEntity.getPurchaseType());
                        extrsMap.put("amount", purchaseEntity.getAmount());
                        break;
                    case "advanced_event":
                        CustomEntity customEntity = (CustomEntity) entity;
                        target = customEntity.getEventCode();
                        extrsMap.put("eventName", customEntity.getEventName());
                        break;
                    case "page_view":
                        PageViewEntity pageViewEntity = (PageViewEntity) entity;
                        target = pageViewEntity.getPageName();
                        // Only page_view rows get a non-zero end_time. Every other type stores 0.
                        timeStampEnd = pageViewEntity.getTimeStampEnd();
                        extrsMap.put("duration", pageViewEntity.getDuration());
                        break;
                    // These three types store only the common columns, with an empty target.
                    case "session_start":
                    case "session_end":
                    case "first_open":
                        break;
                    case "error":
                        ExceptionEntity exceptionEntity = (ExceptionEntity) entity;
                        target = exceptionEntity.getFile();
                        extrsMap.put("errorType", exceptionEntity.getErrorType());
                        extrsMap.put("extSdk", exceptionEntity.getExternalSdkVersion());
                        extrsMap.put("logLevel", exceptionEntity.getLogLevel());
                        break;
                }

                // Added for every event type, after the switch.
                extrsMap.put("extSid", entity.getExternalSdkSessionId());

                String extra = new JSONObject(extrsMap).toString();
                String sessionId = entity.getSessionId();
                String identityCode = entity.getIdentityCode();
                long begin = entity.getTimestamp();

                String category = entity.getCategory();
                // A null category is stored as the text "null" so it fits the not-null column.
                // getAnalyticsRecord turns "null" back into null, so null becomes "null" and then
                // null again.
                if (category == null) category = "null";
                Cursor cursor = null;
                try {
                    // Values are bound as parameters. Only the table name, which comes from this
                    // class's own constants, is concatenated into the SQL.
                    String sql = "insert into " + tableName + " (" + columns.get(0) + "," + columns.get(1) + "," + columns.get(2)
                            + "," + columns.get(3) + "," + columns.get(4)
                            + "," + columns.get(5) + "," + columns.get(6)
                            + "," + columns.get(7)
                            + ") values(" + "?,?,?,?,?,?,?,?);";
                    // formatNullToEmpty turns null strings into "" so the not-null columns accept
                    // them.
                    getWritableDatabase().execSQL(sql, new Object[]{
                            formatNullToEmpty(sessionId),
                            formatNullToEmpty(eventId),
                            formatNullToEmpty(identityCode),
                            formatNullToEmpty(target),
                            formatNullToEmpty(extra),
                            begin,
                            timeStampEnd,
                            formatNullToEmpty(category)});
                    // last_insert_rowid() belongs to the connection, and it is read while the lock
                    // is still held, so it is the id of the row just inserted. Selecting it "from"
                    // the table repeats that value once per row, and only the first row is read.
                    cursor = getReadableDatabase().rawQuery("select last_insert_rowid() from " + tableName, new String[]{});
                    // If the cursor is empty, the entity keeps its previous id but the method
                    // still returns SUCCESS.
                    if (cursor != null && cursor.moveToFirst()) {
                        entity.setId(cursor.getInt(0));
                        AnaLogUtil.d(ctx, TAG, "table=" + tableName + ",recordId=" + entity.getId());
                    }
                    return ErrorCode.SUCCESS;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return ErrorCode.SQL_ERR;
                } finally {
                    if (cursor != null) cursor.close();
                }
            }

            // Posts the result to the UI thread. A null callback is allowed and is simply skipped.
            private void onSuccess() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onSuccess(null);
                    }
                });
            }

            private void onFailure(final int code, final String msg) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onFailure(code, msg);
                    }
                });
            }
        });
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either becomes "" and any other string
     * passes through unchanged.
     */
    private String formatNullToEmpty(String value) {
        if (TextUtils.isEmpty(value))
            return "";
        return value;
    }

    /**
    * @Title: deleteEvents
    * @Description: 删除事件
    * @param events
     */
    public void deleteEvents(List<BaseSingleEntity> events) {
        // Removes rows from the finished table by the ids that addEvent assigned to the entities.
        deleteEvents("table_analytics", events);
    }

    /**
     * @Title: deleteUnFinishEvents
     * @Description: 删除未完成的事件
     * @param events
     */
    public void deleteUnFinishEvents(List<BaseSingleEntity> events) {
        // Removes rows from the unfinished table by entity id.
        deleteEvents("table_analytics_unfinish", events);
    }

    /**
     * @Title: deleteEvents
     * @Description: 删除名称为tableName的表中的事件
     * @param tableName
     * @param events
     */
    private void deleteEvents(final String tableName, final List<BaseSingleEntity> events) {
        // Runs asynchronously and takes no callback, so callers get no success or failure report.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty list deletes nothing.
                if (events != null && events.size() > 0) {
                    // Builds a comma-separated id list. Ids 3, 7 and 9 give "delete from
                    // table_analytics where id in(3,7,9)". The ids are ints, so the string holds
                    // only numbers.
                    String ids = "";
                    for (BaseSingleEntity entity : events) {
                        if (ids.length() > 0) {
                            ids += ",";
                        }
                        ids += entity.getId();
                    }
                    String sqlDel = "delete from " + tableName + " where id in(" + ids + ")";
                    AnaLogUtil.d(ctx, TAG, "sqlDel=" + sqlDel);
                    // The lock covers only the statement itself. The id list is built beforehand
                    // from the caller's entity list.
                    synchronized (AnalyticsDataHelper.this) {
                        getWritableDatabase().execSQL(sqlDel);
                    }
                }
            }

            private void onSuccess() {

            }

            private void onFailure(int code, String msg) {

            }
        });
    }

    /**
    * @Title: deleteUnFinishEventByEventType
    * @Description: 删除未完成的事件，根据事件ID判断
    * @param eventId 事件ID，命名方式为:aaa_bbb_ccc
    * @param callback
     */
    public void deleteUnFinishEventByEventType(final String eventId, final QueryCallback<Void> callback) {
        // Deletes every unfinished row with this event_id. Zero matching rows still counts as
        // success.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                synchronized (AnalyticsDataHelper.this) {
                    try {
                        String sql = "delete from table_analytics_unfinish where event_id=?;";
                        AnaLogUtil.d(ctx, TAG, "deleteUnFinishEventByEventType sql:" + sql + " eventId=" + eventId);
                        // The event id is bound as a parameter, not concatenated into the SQL.
                        getWritableDatabase().execSQL(sql, new Object[]{eventId});
                    } catch (Exception e) {
                        // Returning here ensures that only onFailure fires on error, and onSuccess
                        // is not called as well.
                        onFailure(ErrorCode.SQL_ERR, e.getMessage());
                        return;
                    }
                    onSuccess();
                }
            }

            private void onSuccess() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
            }

            private void onFailure(final int code, final String msg) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                });
            }
        });

    }

    /** 
    * @Title: getAnalyticsRecord 
    * @Description: 查询埋点数据
    * @param tableName 表名
    * @param callback  回调
     */
    private void getAnalyticsRecord(final String tableName, final QueryCallback<List<BaseSingleEntity>> callback) {
        // Reads the whole table and rebuilds typed entities. It delivers either a list or an error
        // code to the callback on the UI thread.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                synchronized (AnalyticsDataHelper.this) {
                    //删除session_start事件
                    if ("table_analytics".equals(tableName)) {
                        try {
                            String sql = "delete from " + tableName + " where event_id='session_start';";
                            AnaLogUtil.d(ctx, TAG, "sql=" + sql);
                            getWritableDatabase().execSQL(sql);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    //查询埋点数据
                    String sql = "select * from " + tableName + ";";
                    Cursor cursor = null;
                    try {
                        // The query has no ORDER BY or LIMIT, so every row is returned in whatever
                        // order SQLite yields them.
                        cursor = getReadableDatabase().rawQuery(sql, new String[]{});
                        AnaLogUtil.d(ctx, TAG, "sql=" + sql);
                        AnaLogUtil.d(ctx, TAG, "getCount=" + (cursor != null ? cursor.getCount() : 0));
                        // A table with no rows gives onFailure(EMPTY_DATA), not an empty list, so
                        // callers must treat that code as "nothing stored".
                        if (cursor != null && cursor.getCount() > 0) {
                            List<BaseSingleEntity> list = new ArrayList<>();
                            // Column positions are looked up once by name and reused for each row.
                            int id_index = cursor.getColumnIndex("id");
                            int sessionId_index = cursor.getColumnIndex(columns.get(0));
                            int eventId_index = cursor.getColumnIndex(columns.get(1));
                            int identityCode_index = cursor.getColumnIndex(columns.get(2));
                            int target_index = cursor.getColumnIndex(columns.get(3));
                            int extra_index = cursor.getColumnIndex(columns.get(4));
                            int timeStampBegin_index = cursor.getColumnIndex(columns.get(5));
                            int timeStampEnd_index = cursor.getColumnIndex(columns.get(6));
                            int category_index = cursor.getColumnIndex(columns.get(7));

                            // A new cursor sits before the first row, so the first moveToNext
                            // lands on row one.
                            while (cursor.moveToNext()) {
                                // Each row has its own try block, so a row that fails to convert
                                // is logged and skipped while the rest are still read.
                                try {
                                    int id = cursor.getInt(id_index);
                                    String sessionId = cursor.getString(sessionId_index);
                                    String eventId = cursor.getString(eventId_index);
                                    String identityCode = cursor.getString(identityCode_index);
                                    String target = cursor.getString(target_index);
                                    String extra = cursor.getString(extra_index);
                                    long timeStampBegin = cursor.getLong(timeStampBegin_index);
                                    String category = cursor.getString(category_index);

                                    String record = "";
                                    // Builds a debug line for the log. Column 0 is read as an int
                                    // because the create statement puts the integer id first.
                                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                                        if (i == 0) {
                                            record += cursor.getColumnName(i) + "=" + cursor.getInt(i) + ",";
                                        } else {
                                            record += cursor.getColumnName(i) + "=" + cursor.getString(i) + ",";
                                        }
                                    }
                                    AnaLogUtil.d(ctx, TAG, "record:" + record);
                                    // Reverses the "null" text stored for a missing category.
                                    if (TextUtils.equals("null", category)) category = null;
                                    // Rows with an empty session id or identity code take the
                                    // values held in ConstantParam at read time, not at insert
                                    // time.
                                    if (TextUtils.isEmpty(sessionId)) sessionId = ConstantParam.sessionId;
                                    if (TextUtils.isEmpty(identityCode))
                                        identityCode = ConstantParam.identityCode;

                                    JSONObject extraObject;
                                    try {
                                        // If the extra text does not parse, an empty object is
                                        // used, and every optX call below then falls back to its
                                        // default.
                                        extraObject = new JSONObject(extra);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        extraObject = new JSONObject();
                                    }

                                    BaseSingleEntity entity = null;
                                    // Rebuilds the subclass from event_id. An unknown id leaves
                                    // entity null, so the row is logged and left out of the list
                                    // but stays in the table.
                                    switch (eventId) {
                                        case "session_start":
                                            entity = new SessionStartEntity();
                                            break;
                                        case "session_end":
                                            entity = new SessionEndEntity();
                                            break;
                                        case "first_open":
                                            entity = new FirstOpenEntity();
                                            break;
                                        case "page_view":
                                            entity = new PageViewEntity();
                                            // The end time comes from the end_time column, while
                                            // the duration comes from the JSON extra.
                                            long timeStampEnd = cursor.getLong(timeStampEnd_index);
                                            ((PageViewEntity) entity).setPageName(target);
                                            ((PageViewEntity) entity).setTimeStampEnd(timeStampEnd);
                                            ((PageViewEntity) entity).setDuration(extraObject.optLong("duration", 0));
                                            break;
                                        case "in_app_purchase":
                                            entity = new PurchaseEntity();
                                            ((PurchaseEntity) entity).setOrderId(target);
                                            ((PurchaseEntity) entity).setUserId(extraObject.optString("userId", ""));
                                            ((PurchaseEntity) entity).setPurchaseType(extraObject.optString("purchaseType", ""));
                                            ((PurchaseEntity) entity).setAmount(extraObject.optString("amount", "0"));
                                            break;
                                        case "advanced_event":
                                            entity = new CustomEntity();
                                            ((CustomEntity) entity).setEventCode(target);
                                            ((CustomEntity) entity).setEventName(extraObject.optString("eventName", ""));
                                            break;
                                        case "login_user":
                                            entity = new LoginEntity();
                                            ((LoginEntity) entity).setUserId(target);
                                            break;
                                        case "reg_user":
                                            entity = new RegisterEntity();
                                            ((RegisterEntity) entity).setUserId(target);
                                            ((RegisterEntity) entity).setSource(extraObject.optString("source", ""));
                                            break;
                                        case "error":
                                            entity = new ExceptionEntity();
                                            ((ExceptionEntity) entity).setFile(target);
                                            ((ExceptionEntity) entity).setErrorType(extraObject.optInt("errorType", 2));
                                            ((ExceptionEntity) entity).setExternalSdkVersion(extraObject.optString("extSdk"));
                                            ((ExceptionEntity) entity).setLogLevel(extraObject.optInt("logLevel", 0));
                                            break;
                                        default:
                                            break;
                                    }

                                    if (entity != null) {
                                        entity.setId(id);
                                        entity.setEventId(eventId);
                                        entity.setSessionId(sessionId);
                                        entity.setIdentityCode(identityCode);
                                        entity.setTimestamp(timeStampBegin);
                                        // appId is not stored in the table. It comes from
                                        // ConstantParam when the row is read.
                                        entity.setAppId(ConstantParam.app_id);
                                        entity.setCategory(category);
                                        // Restores the entity's own extra from the nested "extra"
                                        // key, with "{}" when that key is absent.
                                        entity.setExtra(extraObject.optString("extra", "{}"));
                                        entity.setExternalSdkSessionId(extraObject.optString("extSid", ""));
                                        list.add(entity);
                                        AnaLogUtil.d(ctx, TAG, "add entity eventId=" + eventId);
                                    } else {
                                        AnaLogUtil.e(ctx, TAG, "entity is null, eventId=" + eventId);
                                    }
                                } catch (Exception ex) {
                                    AnaLogUtil.e(ctx, TAG, ex.getMessage());
                                    ex.printStackTrace();
                                }
                            }
                            // The list can be empty if every row was skipped, and that still
                            // counts as success, unlike the EMPTY_DATA case below.
                            onSuccess(list);
                        } else {
                            onFailure(ErrorCode.EMPTY_DATA, "empty data");
                        }
                    } catch (Exception ex) {
                        AnaLogUtil.e(ctx, TAG, ex.getMessage());
                        ex.printStackTrace();
                        // A failed query or cursor error is reported as SQL_ERR with the exception
                        // message.
                        onFailure(ErrorCode.SQL_ERR, ex.getMessage());
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                }
            }

            // Delivers the list on the UI thread and skips a null callback.
            private void onSuccess(final List<BaseSingleEntity> list) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onSuccess(list);
                    }
                });
            }

            private void onFailure(final int code, final String msg) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onFailure(code, msg);
                    }
                });
            }
        });
    }

    /**
    * @Title: getEvents
    * @Description: 从数据表table_analytics 中获取事件
    * @param callback
     */
    public void getEvents(QueryCallback<List<BaseSingleEntity>> callback) {
        // Reads the finished table. Any session_start rows in it are deleted first.
        getAnalyticsRecord("table_analytics", callback);
    }

    /**
     * @Title: getUnFinishEvents
     * @Description: 从数据表table_analytics_unfinish中获取未完成的事件
     * @param callback
     */
    public void getUnFinishEvents(QueryCallback<List<BaseSingleEntity>> callback) {
        // Reads the unfinished table without deleting anything first.
        getAnalyticsRecord("table_analytics_unfinish", callback);
    }

    /**
    * @Title: existsDb
    * @Description: 判断database是否存在
    * @return  true,存在; false,不存在
     */
    public boolean existsDb() {
        // Checks only whether the file named "AnalyticsDB" exists. It does not open the database.
        File f = ctx.getDatabasePath("AnalyticsDB");
        return f.exists();
    }

    /**
     * @Title: deleteDb
     * @Description: 删除database
     */
    public void deleteDb() {
        // Removes only the main file at that path, and the boolean result of File.delete is
        // discarded.
        File f = ctx.getDatabasePath("AnalyticsDB");
        if (f.exists()) f.delete();
    }

    /**
     * Codes passed as errorCode to QueryCallback.onFailure. SUCCESS is also the return value
     * addSignalEntity uses for a stored row.
     */
    public interface ErrorCode {
        int SUCCESS = 0;
        int SQL_ERR = 1;
        int EMPTY_DATA = 2;
        int DATE_ERR = 3;
    }

    /**
     * Each asynchronous method here that takes one of these calls at most one of its two methods,
     * on the UI thread. A null callback is skipped.
     */
    public interface QueryCallback<T> {
        void onSuccess(T result);
        void onFailure(int errorCode, String errorMsg);
    }
}
