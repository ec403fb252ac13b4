/*
 * Stores analytics events in a SQLCipher-encrypted SQLite database and reads them back, with two
 * tables of identical layout: one for normal events and one for unfinished events. Callers add,
 * query and delete rows only through the public methods. Each one runs its SQL on
 * ThreadUtils.runOnSubThread while holding the helper's monitor, then reports the result through
 * ThreadUtils.runOnUiThread to a QueryCallback. The database passphrase is derived once in
 * getSpeed and cached. init must load the SQLCipher native libraries before the first database
 * access. When the tables are first created, rows still held by the plain AnalyticsDataHelper are
 * copied in, and its database is deleted afterwards.
 */
package com.nd.analytics.database;

import android.content.Context;
import android.database.Cursor;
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
import com.nd.device.Md5Utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EncryptDBHelper
 */
public class AnalyticsCipherDataHelper extends SQLiteOpenHelper {
    /**
     * Twenty is also the row limit written directly into the select in getAnalyticsRecord, so each
     * query returns at most 20 events.
     */
    private static final int BATH_UPLOAD_LIMIT_COUNT = 20;
    private static final String TAG = "AnalyticsCipherDB";
    /**
     * Passed to SQLiteOpenHelper. A stored database with a lower version triggers onUpgrade, which
     * here only logs.
     */
    private static final int DATABASE_VERSION = 3;

    /**
     * Codes handed to QueryCallback.onFailure. SUCCESS is only used internally to decide which
     * callback to fire, and EMPTY_DATA lets callers tell an empty table apart from a SQL failure.
     */
    public interface ErrorCode {
        int SUCCESS = 0;
        int SQL_ERR = 1;
        int EMPTY_DATA = 2;
        int DATE_ERR = 3;
    }

    /**
     * Kept for logging, native-library loading and reaching AnalyticsDataHelper during migration.
     */
    private Context ctx;
    /**
     * Source characters for the passphrase derivation in getSpeed, and the passphrase itself if
     * the MD5 step yields nothing.
     */
    private final char s_k[] = new char[]{'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '0'};
    /**
     * Cached passphrase. getSpeed computes it once under the instance lock and returns the cached
     * value on later calls.
     */
    private String speed;
    /**
     * Column names in schema order. The create, insert and select statements all address columns
     * by index into this list, so reordering it changes every statement at once.
     */
    private static final List<String> columns = new ArrayList<>();
    /**
     * Fixed bytes placed before the SHA-1 digest when building the 24-byte salt in getSpeed.
     */
    private static final byte[] saltPrefix = new byte[]{0x00, 0x00};
    private static final byte[] saltSuffix = new byte[]{0x00, 0x00};
    private static final int[] reservedIndexes = {9, 11, 12, 19, 20, 22};

    /**
     * Lazily created single instance. The Context from the first getInstance call is kept, and
     * later contexts are ignored.
     */
    private static AnalyticsCipherDataHelper mInstance;

    static {
        // Indexes 0..7 give the column order session_id, event_id, identity_code, target, extra,
        // begin_time, end_time, category.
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
     * Double-checked creation under the class lock, so concurrent first callers get the same
     * instance.
     */
    public static AnalyticsCipherDataHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AnalyticsCipherDataHelper.class) {
                if (mInstance == null) {
                    mInstance = new AnalyticsCipherDataHelper(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * SQLCipher requires its native libraries to be loaded before any database is opened, so this
     * must run before the first read or write.
     */
    public void init() {
        SQLiteDatabase.loadLibs(this.ctx);
    }

    /**
     * Builds a 24-byte buffer: saltPrefix at offsets 0..1, saltSuffix at 2..3, and the 20-byte
     * SHA-1 of s_k at 4..23. It then MD5-hexes the buffer and caches the result. If sha1ByByte
     * returns null, appendBytes copies nothing and bytes 4..23 stay zero.
     */
    private synchronized String getSpeed() {
        if (!TextUtils.isEmpty(speed)) {
            return speed;
        }
        byte[] saltMiddle = sha1ByByte(new String(s_k));
        // 前缀2字节 + 后缀2字节 + SHA-1摘要20字节
        byte[] saltByte = new byte[24];
        appendBytes(saltByte, saltPrefix, 0);
        appendBytes(saltByte, saltSuffix, saltPrefix.length);
        appendBytes(saltByte, saltMiddle, saltPrefix.length + saltSuffix.length);
        String md5 = Md5Utils.getMD5CodeHex(saltByte);
        // An empty MD5 result falls back to the raw characters, so the passphrase is never empty.
        if (TextUtils.isEmpty(md5)) {
            speed = new String(s_k);
        } else {
            speed = md5;
        }
        return speed;
    }

    /**
     * Returns the 20-byte SHA-1 of the UTF-8 bytes. It returns null for a null or empty source,
     * and also when the digest or encoding throws, because the exception is swallowed.
     */
    public static byte[] sha1ByByte(String source) {
        if (!TextUtils.isEmpty(source)) {
            try {
                MessageDigest newinst = MessageDigest.getInstance("SHA-1");
                newinst.update(source.getBytes("UTF-8"));
                return newinst.digest();
            } catch (Exception e) {

            }

        }
        return null ;
    }

    /**
     * Copies s into t starting at pos and stops silently at the end of t. Example: t of length 24,
     * s of 4 bytes, pos 22 copies only 2 bytes. Returns true if at least one byte was written, and
     * false if either array is null or pos is already at or beyond t.length.
     */
    public static boolean appendBytes(byte[] t,byte[] s,int pos){
        boolean result = false ;
        if(t!=null && s!=null){
            int len = t.length ;
            for(int i=0;i<s.length;i++,pos++){
                if(pos<len){
                    t[pos]=s[i];
                    result = true ;
                }else{
                    break ;
                }
            }
        }
        return result;
    }

    /**
     * Private no-argument overloads that always open the database with the derived passphrase.
     * Every query in this helper goes through these two methods.
     */
    private SQLiteDatabase getWritableDatabase() {
        return getWritableDatabase(getSpeed());
    }

    private SQLiteDatabase getReadableDatabase() {
        return getReadableDatabase(getSpeed());
    }

    private AnalyticsCipherDataHelper(Context context) {
        this(context, "AnalyticsCipherDB", null, DATABASE_VERSION);
    }

    /**
     * The database file name is fixed to "AnalyticsCipherDB" by the single-argument constructor.
     */
    private AnalyticsCipherDataHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.ctx = context;
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs the version change. The tables are left as they are, so any schema change
        // needs code here.
        AnaLogUtil.d(ctx, TAG, "数据库版本更新:" + oldVersion + "->" + newVersion);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables must exist before migrateEvents queues inserts into them.
        createAnalyticsDataTable(db);
        migrateEvents();
    }

    // 迁移之前未上报的数据
    public void migrateEvents() {
        // Migration runs only when the old database exists. Normal events are read first, and
        // unfinished events are read from inside that callback, so the two reads happen one after
        // the other.
        if (AnalyticsDataHelper.getInstance(ctx).existsDb()) {
            AnalyticsDataHelper.getInstance(ctx).getEvents(new AnalyticsDataHelper.QueryCallback<List<BaseSingleEntity>>() {
                @Override
                public void onSuccess(final List<BaseSingleEntity> eventList) {
                    // The list is copied element by element because addEventList takes
                    // List<BaseEntity> and a List<BaseSingleEntity> is not assignable to it. A
                    // null callback means insert failures are not reported.
                    if (eventList != null && !eventList.isEmpty()) {
                        List<BaseEntity> eventList1 = new ArrayList<>();
                        for (BaseSingleEntity e : eventList) {
                            eventList1.add(e);
                        }
                        addEventList(eventList1, null);
                    }
                    // 普通事件读取完成后，在回调里再迁移未完成事件
                    migrateUnFinishEvent();
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    // EMPTY_DATA just means nothing is left to migrate, so it is logged at debug
                    // level rather than as a warning.
                    if (errCode == AnalyticsCipherDataHelper.ErrorCode.EMPTY_DATA) {
                        AnaLogUtil.d(ctx, "NdAnalytics", "无待上报数据");
                    } else {
                        AnaLogUtil.w(ctx, "NdAnalytics", "数据库读取记录失败:" + errMsg);
                    }
                    // 普通事件读取完成后，在回调里再迁移未完成事件
                    migrateUnFinishEvent();
                }
            });
        }
    }

    // 迁移之前未上报的“未完成事件”数据
    private void migrateUnFinishEvent() {
        // Both callback branches end by deleting the old database, so it is removed whether the
        // read succeeds, finds nothing or fails.
        AnalyticsDataHelper.getInstance(ctx).getUnFinishEvents(new AnalyticsDataHelper.QueryCallback<List<BaseSingleEntity>>() {

            @Override
            public void onSuccess(final List<BaseSingleEntity> eventList) {
                if (eventList != null && !eventList.isEmpty()) {
                    List<BaseEntity> eventList1 = new ArrayList<>();
                    for (BaseSingleEntity e : eventList) {
                        eventList1.add(e);
                    }
                    // Inserts are queued with a null callback. deleteDb is called after the read
                    // result arrives, not after these inserts finish.
                    addUnFinishEventList(eventList1, null);
                }
                // 删除原版本的数据库
                AnalyticsDataHelper.getInstance(ctx).deleteDb();
            }

            @Override
            public void onFailure(int i, String s) {
                if (i == AnalyticsCipherDataHelper.ErrorCode.EMPTY_DATA) {
                    AnaLogUtil.d(ctx, "NdAnalytics", "无待上报数据");
                } else {
                    AnaLogUtil.w(ctx, "NdAnalytics", "数据库读取记录失败:" + s);
                }
                // 删除原版本的数据库
                AnalyticsDataHelper.getInstance(ctx).deleteDb();
            }


        });
    }

    /**
     * Every column is not null with a default, and addAnalyticsRecord binds empty strings instead
     * of nulls, so reads never see SQL NULL in these columns.
     */
    private void createAnalyticsDataTable(SQLiteDatabase db) {
        db.execSQL("create table table_analytics" +
                "(id integer primary key autoincrement," +
                columns.get(0) + " varchar(50) not null default ''," +
                columns.get(1) + " varchar(36) not null default ''," +
                columns.get(2) + " varchar(50) not null default ''," +
                columns.get(3) + " varchar(255) not null default ''," +
                columns.get(4) + " varchar(255) not null default ''," +
                columns.get(5) + " integer not null default '0'," +
                columns.get(6) + " integer not null default '0'," +
                columns.get(7) + " varchar(32) not null default ''" +
                ");");

        // 单独创建一张表用于保存“未完成事件”的数据
        db.execSQL("create table table_analytics_unfinish" +
                "(id integer primary key autoincrement," +
                columns.get(0) + " varchar(50) not null default ''," +
                columns.get(1) + " varchar(36) not null default ''," +
                columns.get(2) + " varchar(50) not null default ''," +
                columns.get(3) + " varchar(255) not null default ''," +
                columns.get(4) + " varchar(255) not null default ''," +
                columns.get(5) + " integer not null default '0'," +
                columns.get(6) + " integer not null default '0'," +
                columns.get(7) + " varchar(32) not null default ''" +
                ");");
    }


    /**
     * 添加记录
     */
    public void addEvent(final BaseEntity entity, final QueryCallback<Void> callback) {
        // Wraps a single entity in a one-element list so single and batch inserts share one code
        // path.
        List<BaseEntity> entityList = new ArrayList<>();
        entityList.add(entity);
        addEventList(entityList, callback);
    }

    /**
     * 添加一个未完成事件的记录
     */
    public void addUnFinishEvent(final BaseEntity entity, final QueryCallback<Void> callback) {
        List<BaseEntity> entityList = new ArrayList<>();
        entityList.add(entity);
        addUnFinishEventList(entityList, callback);
    }

    /**
     * 批量添加事件
     */
    public void addEventList(final List<BaseEntity> entityList, final QueryCallback<Void> callback) {
        // The table name is a fixed literal, which is why it can be concatenated into the SQL in
        // addAnalyticsRecord.
        addAnalyticsRecord("table_analytics", entityList, callback);
    }

    /**
     * 批量添加未完成事件
     */
    public void addUnFinishEventList(final List<BaseEntity> entityList, final QueryCallback<Void> callback) {
        addAnalyticsRecord("table_analytics_unfinish", entityList, callback);
    }

    /**
     * Runs on a sub thread. Each BaseSingleEntity becomes one row, and a BatchEntity is expanded
     * into one row per contained event. Other BaseEntity types are ignored. The callback fires
     * exactly once per call.
     */
    private void addAnalyticsRecord(final String table, final List<BaseEntity> entityList, final QueryCallback<Void> callback) {
        ThreadUtils.runOnSubThread(new Runnable() {
            // Maps one entity to a row. target holds the event's main key, such as a user id,
            // order id, page name, file or event code. extra holds a JSON object of the remaining
            // fields plus the entity's own extra string and external session id.
            private int addSignalEntity(BaseSingleEntity singleEntity){
                int result = ErrorCode.SUCCESS ;
                String entityEvtId = "";
                String entityParam = "";
                long endTime = 0;
                String eventId = singleEntity.getEventId();
                AnaLogUtil.d(ctx, TAG, "add event with type:" + eventId);
                final Map<String, Object> extraMap = new HashMap<>();

                extraMap.put("extra", ((BaseSingleEntity) singleEntity).getExtra());
                // Each case casts to the matching subclass, so an entity's eventId must agree with
                // its class or the cast throws. Unlisted event ids are stored with an empty
                // target.
                switch (eventId) {
                    case "session_start":
                    case "session_end":
                    case "first_open":
                        // 事件id,参数id为空
                        break;
                    case "reg_user":
                        entityEvtId = ((RegisterEntity) singleEntity).getUserId();
                        extraMap.put("source", ((RegisterEntity) singleEntity).getSource());
                        break;
                    case "login_user":
                        entityEvtId = ((LoginEntity) singleEntity).getUserId();
                        break;
                    case "in_app_purchase":
                        entityEvtId = ((PurchaseEntity) singleEntity).getOrderId();
                        extraMap.put("userId", ((PurchaseEntity) singleEntity).getUserId());
                        extraMap.put("purchaseType", ((PurchaseEntity) singleEntity).getPurchaseType());
                        extraMap.put("amount", ((PurchaseEntity) singleEntity).getAmount());
                        break;
                    case "page_view":
                        entityEvtId = ((PageViewEntity) singleEntity).getPageName();
                        // Only page_view stores an end time, and all other events keep 0. Example:
                        // a page view with page name "home" and duration 1500 gets target "home",
                        // end_time set to its end timestamp, and extra containing "duration":1500.
                        endTime = ((PageViewEntity) singleEntity).getTimeStampEnd();
                        extraMap.put("duration", ((PageViewEntity) singleEntity).getDuration());
                        break;
                    case "error":
                        entityEvtId = ((ExceptionEntity) singleEntity).getFile();
                        extraMap.put("errorType", ((ExceptionEntity) singleEntity).getErrorType());
                        extraMap.put("extSdk", ((ExceptionEntity) singleEntity).getExternalSdkVersion());
                        extraMap.put("logLevel", ((ExceptionEntity) singleEntity).getLogLevel());
                        break;
                    case "advanced_event":
                        entityEvtId = ((CustomEntity) singleEntity).getEventCode();
                        extraMap.put("eventName", ((CustomEntity) singleEntity).getEventName());
                        break;
                    default:
                        break;
                }
                extraMap.put("extSid", singleEntity.getExternalSdkSessionId());

                JSONObject jsonObject = new JSONObject(extraMap);
                entityParam = jsonObject.toString();

                String entitySessionId = singleEntity.getSessionId();
                String identityCode = singleEntity.getIdentityCode();

                long beginTime = singleEntity.getTimestamp();

                String category = singleEntity.getCategory();
                // A null category is stored as the literal "null" and turned back into null by
                // getAnalyticsRecord, because the column cannot hold SQL NULL.
                if (category == null) {
                    category = "null";
                }

                // Re-entering the monitor already held by run() is allowed, because Java monitors
                // are reentrant.
                synchronized (AnalyticsCipherDataHelper.this) {
                    Cursor cursor = null;
                    try {
                        String sql = "insert into " + table + " (" +
                                columns.get(0) + "," +
                                columns.get(1) + "," +
                                columns.get(2) + "," +
                                columns.get(3) + "," +
                                columns.get(4) + "," +
                                columns.get(5) + "," +
                                columns.get(6) + "," +
                                columns.get(7) +
                                ") values(?,?,?,?,?,?,?,?);";
                        // Values are bound as parameters in the same order as the columns list.
                        // Null or empty strings become empty strings through formatNullToEmpty.
                        getWritableDatabase().execSQL(sql,
                                new Object[]{
                                        formatNullToEmpty(entitySessionId),
                                        formatNullToEmpty(eventId),
                                        formatNullToEmpty(identityCode),
                                        formatNullToEmpty(entityEvtId),
                                        formatNullToEmpty(entityParam),
                                        beginTime,
                                        endTime,
                                        formatNullToEmpty(category)
                                });
                        // last_insert_rowid() is evaluated once per row of the table, so every
                        // returned row carries the same value, and only the first is read. The id
                        // is written back into the entity so callers can later delete the row by
                        // id.
                        cursor = getReadableDatabase().rawQuery("select last_insert_rowid() from " + table, new String[]{});
                        if (cursor != null && cursor.moveToFirst()) {
                            singleEntity.setId(cursor.getInt(0));
                            AnaLogUtil.d(ctx, TAG, "table=" + table + ",recordId=" + singleEntity.getId());
                        }
                    } catch (Exception e) {
                        // The failure is recorded and returned instead of rethrown, so the caller
                        // keeps inserting the remaining entities.
                        result = ErrorCode.SQL_ERR ;
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                return result;
            }
            @Override
            public void run() {
                int result = ErrorCode.SUCCESS;
                // The whole batch is inserted under one lock, so no other read or delete from this
                // helper runs in between.
                synchronized (AnalyticsCipherDataHelper.this) {
                    for (BaseEntity entity : entityList) {
                        if (entity instanceof BaseSingleEntity) {
                            if (addSignalEntity((BaseSingleEntity) entity) != ErrorCode.SUCCESS) {
                                result = ErrorCode.SQL_ERR;
                            }
                        } else if (entity instanceof BatchEntity) {
                            List<BaseSingleEntity> singleEntities = ((BatchEntity) entity).getEvents();
                            // An empty or null batch adds nothing and leaves the result at
                            // SUCCESS.
                            if (singleEntities != null && singleEntities.size() > 0) {
                                for (BaseSingleEntity singleEntity : singleEntities) {
                                    if (addSignalEntity(singleEntity) != ErrorCode.SUCCESS) {
                                        result = ErrorCode.SQL_ERR;
                                    }
                                }
                            }
                        }
                    }
                }
                // One failed row makes the whole call report SQL_ERR, even though the other rows
                // were still inserted. An empty entityList reports success.
                if (result == ErrorCode.SUCCESS) {
                    onSuccess();
                } else {
                    onFailure(result, "sql error");
                }
            }
            private void onSuccess() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback may be null, as in migration, in which case the result is
                        // dropped.
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
            }

            private void onFailure(final int errCode, final String errMsg) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(errCode, errMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so both map to "".
     */
    private String formatNullToEmpty(final String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * 删除记录
     */
    public void deleteEvents(final List<BaseSingleEntity> singleEntities) {
        deleteEvents("table_analytics", singleEntities);
    }


    /**
     * 删除未完成事件记录
     */
    public void deleteUnFinishEvents(final List<BaseSingleEntity> singleEntities) {
        deleteEvents("table_analytics_unfinish", singleEntities);
    }

    /**
     * Builds a comma-joined id list. Example: ids 3, 4 and 5 give "delete from table_analytics
     * where id in(3,4,5)". A null or empty list issues no SQL. The ids are ints taken from the
     * entities, not bound parameters.
     */
    private void deleteEvents(final String table, final List<BaseSingleEntity> singleEntities) {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                if (singleEntities != null && singleEntities.size() > 0) {
                    String delSql = "";
                    String ids = "";
                    for (BaseSingleEntity singleEntity : singleEntities) {
                        if (ids.length() > 0) {
                            ids += ",";
                        }
                        ids += singleEntity.getId();
                    }
                    delSql = "delete from " + table + " where id in(" + ids + ")";
                    AnaLogUtil.d(ctx, TAG, "sqlDel=" + delSql);
                    synchronized (AnalyticsCipherDataHelper.this) {
                        // No callback is taken, and the execSQL call is not wrapped in a try, so a
                        // failure here is not reported to the caller.
                        getWritableDatabase().execSQL(delSql);
                    }
                }
            }

            private void onSuccess() {}

            private void onFailure(int errCode, String errMsg) {}
        });
    }

    /**
     * 删除未完成事件表中 指定事件类型的 记录 (非完成状态的)
     *
     * @param eventType 事件类型
     */
    public void deleteUnFinishEventByEventType(final String eventType, final QueryCallback<Void> callback) {
        // Removes every row in the unfinished table whose event_id equals eventType. The type is
        // bound as a parameter, and zero matches still counts as success.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                synchronized (AnalyticsCipherDataHelper.this) {
                    try {
                        String delSql = "delete from table_analytics_unfinish where " + columns.get(1) + "=?;";

                        AnaLogUtil.d(ctx, TAG, "deleteUnFinishEventByEventType sql:" + delSql);
                        getWritableDatabase().execSQL(delSql, new Object[]{eventType});
                    } catch (Exception e) {
                        // The failure callback fires and the method returns at once, so onSuccess
                        // is not reached after an error.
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

            private void onFailure(final int errCode, final String errMsg) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(errCode, errMsg);
                        }
                    }
                });
            }
        });
    }


    /**
     * 根据数据库表名，获取该表的事件数据
     * @param table 数据库表名 table_analytics 或 table_analytics_unfinish
     */
    private void getAnalyticsRecord(final String table, final QueryCallback<List<BaseSingleEntity>> callback) {
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                List<BaseSingleEntity> singleEntities = new ArrayList<>();
                synchronized (AnalyticsCipherDataHelper.this) {
                    String sql = "select * from " + table + " order by id asc limit 0,20;";
                    Cursor cursor = null;
                    try {
                        cursor = getReadableDatabase().rawQuery(sql, new String[]{});
                        // moveToNext from the initial position visits every row, starting with the
                        // first.
                        if (cursor != null && cursor.getCount() > 0) {
                            AnaLogUtil.d(ctx, TAG, "sql=" + sql);
                            AnaLogUtil.d(ctx, TAG, "getCount=" + (cursor != null ? cursor.getCount() : 0));
                            int idColIndex = cursor.getColumnIndex("id");
                            int sessionIdColIndex = cursor.getColumnIndex(columns.get(0));
                            int eventIdColIndex = cursor.getColumnIndex(columns.get(1));
                            int identityColIndex = cursor.getColumnIndex(columns.get(2));
                            int targetColIndex = cursor.getColumnIndex(columns.get(3));
                            int extraColIndex = cursor.getColumnIndex(columns.get(4));
                            int beginTimeColIndex = cursor.getColumnIndex(columns.get(5));
                            int endTimeColIndex = cursor.getColumnIndex(columns.get(6));
                            int categoryColIndex = cursor.getColumnIndex(columns.get(7));

                            while (cursor.moveToNext()) {
                                // Each row has its own try, so one bad row is logged and skipped
                                // while the rest are still returned.
                                try {
                                    BaseSingleEntity singleEntity = null;
                                    final int id = cursor.getInt(idColIndex);
                                    String entitySessionId = cursor.getString(sessionIdColIndex);
                                    String eventId = cursor.getString(eventIdColIndex);
                                    String entityParam = cursor.getString(targetColIndex);
                                    String extraParam = cursor.getString(extraColIndex);
                                    String category = cursor.getString(categoryColIndex);
                                    String identityCode = cursor.getString(identityColIndex);
                                    long beginTime = cursor.getLong(beginTimeColIndex);
                                    long endTime = 0 ;
                                    String record = "";
                                    // Builds a log line only. The column at index 0 is printed as
                                    // an int, and all the others as strings.
                                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                                        if (i == 0) {
                                            record += cursor.getColumnName(i) + "=" + cursor.getInt(i) + ",";
                                        } else {
                                            record += cursor.getColumnName(i) + "=" + cursor.getString(i) + ",";
                                        }
                                    }
                                    JSONObject extraObj;

                                    AnaLogUtil.d(ctx, TAG, "record:" + record);

                                    // Undoes the "null" placeholder written on insert.
                                    if (TextUtils.equals("null", category)) {
                                        category = null;
                                    }

                                    // Empty session or identity values are filled from the current
                                    // ConstantParam values, so returned entities always carry the
                                    // present session and identity in place of blanks.
                                    if (TextUtils.isEmpty(entitySessionId)) {
                                        entitySessionId = ConstantParam.sessionId;
                                    }
                                    if (TextUtils.isEmpty(identityCode)) {
                                        identityCode = ConstantParam.identityCode;
                                    }
                                    // Malformed extra JSON falls back to an empty object, so every
                                    // opt call below returns its default.
                                    try {
                                        extraObj = new JSONObject(extraParam);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        extraObj = new JSONObject();
                                    }
                                    // There is no default branch. A row with an unknown event id
                                    // leaves singleEntity null, is logged as an error and is not
                                    // returned. Since callers delete by the returned ids, such
                                    // rows are not removed by deleteEvents.
                                    switch (eventId) {
                                        case "session_start":
                                            singleEntity = new SessionStartEntity();
                                            break;
                                        case "session_end":
                                            singleEntity = new SessionEndEntity();
                                            break;
                                        case "first_open":
                                            singleEntity = new FirstOpenEntity();
                                            break;
                                        case "reg_user":
                                            singleEntity = new RegisterEntity();
                                            ((RegisterEntity) singleEntity).setUserId(entityParam);
                                            ((RegisterEntity) singleEntity).setSource(extraObj.optString("source", ""));
                                            break;
                                        case "login_user":
                                            singleEntity = new LoginEntity();
                                            ((LoginEntity) singleEntity).setUserId(entityParam);
                                            break;
                                        case "in_app_purchase":
                                            singleEntity = new PurchaseEntity();
                                            ((PurchaseEntity) singleEntity).setOrderId(entityParam);
                                            ((PurchaseEntity) singleEntity).setUserId(extraObj.optString("userId", ""));
                                            ((PurchaseEntity) singleEntity).setPurchaseType(extraObj.optString("purchaseType", ""));
                                            ((PurchaseEntity) singleEntity).setAmount(extraObj.optString("amount", "0"));
                                            break;
                                        case "page_view":
                                            singleEntity = new PageViewEntity();
                                            // end_time is read only for page_view, mirroring the
                                            // insert side.
                                            endTime = cursor.getLong(endTimeColIndex);
                                            ((PageViewEntity) singleEntity).setPageName(entityParam);
                                            ((PageViewEntity) singleEntity).setTimeStampEnd(endTime);
                                            ((PageViewEntity) singleEntity).setDuration(extraObj.optLong("duration", 0));
                                            break;
                                        case "advanced_event":
                                            singleEntity = new CustomEntity();
                                            ((CustomEntity) singleEntity).setEventCode(entityParam);
                                            ((CustomEntity) singleEntity).setEventName(extraObj.optString("eventName", ""));
                                            break;
                                        case "error":
                                            singleEntity = new ExceptionEntity();
                                            ((ExceptionEntity) singleEntity).setFile(entityParam);
                                            ((ExceptionEntity) singleEntity).setErrorType(extraObj.optInt("errorType", 2));
                                            ((ExceptionEntity) singleEntity).setExternalSdkVersion(extraObj.optString("extSdk"));
                                            ((ExceptionEntity) singleEntity).setLogLevel(extraObj.optInt("logLevel", 0));
                                            break;
                                    }
                                    // Fields shared by every event type are set here. appId always
                                    // comes from ConstantParam.app_id, because no app id column is
                                    // stored.
                                    if (singleEntity != null) {
                                        singleEntity.setId(id);
                                        singleEntity.setEventId(eventId);
                                        singleEntity.setSessionId(entitySessionId);
                                        singleEntity.setIdentityCode(identityCode);
                                        singleEntity.setTimestamp(beginTime);
                                        singleEntity.setAppId(ConstantParam.app_id);
                                        singleEntity.setCategory(category);
                                        // Missing keys give "{}" for extra and "" for the external
                                        // session id.
                                        singleEntity.setExtra(extraObj.optString("extra", "{}"));
                                        singleEntity.setExternalSdkSessionId(extraObj.optString("extSid",""));
                                        singleEntities.add(singleEntity);
                                        AnaLogUtil.d(ctx, TAG, "add entity eventId=" + eventId);
                                    } else {
                                        AnaLogUtil.e(ctx, TAG, "entity is null, eventId=" + eventId);
                                    }
                                } catch (Exception e) {
                                    AnaLogUtil.e(ctx, TAG, e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // The cursor is closed by the finally block even on this early return,
                            // and the lock is released as the synchronized block exits.
                            onFailure(ErrorCode.EMPTY_DATA, "empty data");
                            return;
                        }
                    }
                    catch (Exception e) {
                        AnaLogUtil.e(ctx, TAG, e.getMessage());
                        e.printStackTrace();
                        onFailure(ErrorCode.SQL_ERR, e.getMessage());
                        return;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                }
                // Runs after the lock is released. It is reached only when at least one row was
                // read, though the list can still be empty if every row was skipped.
                onSuccess(singleEntities);
            }

            private void onSuccess(final List<BaseSingleEntity> singleEntityList) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(singleEntityList);
                        }
                    }
                });
            }

            private void onFailure(final int errCode, final String errMsg) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(errCode, errMsg);
                        }
                    }
                });
            }
        });
    }


    /**
     * 查询记录
     */
    public void getEvents(final QueryCallback<List<BaseSingleEntity>> callback) {
        // getEvents and getUnFinishEvents differ only in the table read. Both return at most 20
        // rows per call, so callers must delete what they handled before asking for more.
        getAnalyticsRecord("table_analytics", callback);
    }

    /**
     * 获取未完成事件的记录
     */
    public void getUnFinishEvents(QueryCallback<List<BaseSingleEntity>> callback) {
        getAnalyticsRecord("table_analytics_unfinish", callback);
    }

    /**
     * Results from this helper's asynchronous operations are delivered through
     * ThreadUtils.runOnUiThread. Add and delete-by-type pass null to onSuccess, and queries pass
     * the list of rebuilt entities.
     */
    public interface QueryCallback<T> {
        void onSuccess(T entities);

        void onFailure(int errCode, String errMsg);
    }

}
