/*
 * Records analytics events in a local database and uploads them in batches. initSDK stores the
 * Application, opens the database and starts a background HandlerThread. Half a second later it
 * schedules a timer that, every five minutes, queues an upload for each event type; sending the
 * app to the background does the same through flush. trackEvent returns a new id at once and posts
 * a job that wraps the event in JSON and inserts it. Database and upload work runs on that one
 * thread under sDBLock, and after onDestory new events and uploads are dropped.
 */
package com.netease.datatracking;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.netease.datatracking.common.AppStateMonitor;
import com.netease.datatracking.common.DBHelper;
import com.netease.datatracking.common.DeviceUtils;
import com.netease.datatracking.common.LogHelper;
import com.netease.datatracking.common.NEIDUtils;
import com.netease.datatracking.network.Environment;
import com.netease.datatracking.network.HttpResponse;
import com.netease.datatracking.network.HttpUtils;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class DTSDK {

    private static volatile DTSDK sInstance = null;
    private final String TAG = getClass().getName();
    /**
     * Guards initSDK so the database, thread and timer are created only once; onDestory does not
     * reset it, so initSDK cannot run again afterwards.
     */
    private static volatile boolean isInit = false;
    private static final int EVENT_TYPE_SDK = 0;// 带有_np_前缀id的事件类型
    private static final int EVENT_TYPE_CP = 1;// 开发者自定义事件类型
    private static final int EVENT_POST_COUNT = 100;// 事件上报时批次上报的条数
    private static final long EVENT_POST_INTERVAL = 5 * 60 * 1000;// 事件上报默认间隔5分钟

    private static final Lock sDBLock = new ReentrantLock();
    private DBHelper dbHelper;
    private HandlerThread mDBHandlerThread;
    private volatile Handler mDBHandler;
    /**
     * A single Timer and TimerTask pair: a TimerTask can be scheduled only once, and cancel() in
     * onDestory ends this timer for good.
     */
    private final Timer mReportTimer = new Timer();
    private final ReportTimerTask mReportTimerTask = new ReportTimerTask();
    private EventListener mEventListener;

    private DTSDK() {

    }

    public static DTSDK getInstance() {
        if (sInstance == null) {
            synchronized (DTSDK.class) {
                if (sInstance == null) {
                    sInstance = new DTSDK();
                }
            }
        }
        return sInstance;
    }

    public void initSDK(Application application) {
        if (isInit) {
            LogHelper.e(TAG, "DTSDK is already initialized");
            return;
        }
        LogHelper.e(TAG, "DTSDK is initializing");
        isInit = true;
        AppStateMonitor.monitor(application, new AppStateMonitor.AppStateChangeListener() {
            @Override
            public void appTurnIntoForeground() {
                LogHelper.i(TAG, "App - 处于前台");
            }

            @Override
            public void appTurnIntoBackGround() {
                LogHelper.i(TAG, "App - 处于后台");
                flush();
            }
        });
        ApplicationHolder.getInstance().set(application);
        dbHelper = new DBHelper(application, "netease_sh_dt_db", null, 2);
        mDBHandlerThread = new HandlerThread("dt_sdk_db", Process.THREAD_PRIORITY_BACKGROUND);
        mDBHandlerThread.start();
        // Written to the volatile field so posts from other threads see it; while it is null,
        // trackEvent and flush do nothing.
        mDBHandler = new Handler(mDBHandlerThread.getLooper());
        Handler handler = new Handler(Looper.getMainLooper());
        // The timer starts 500 ms after init, and only if onDestory has not cleared the handler by
        // then; the first periodic upload comes 300000 ms (five minutes) after that.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDBHandler != null) {
                    mReportTimer.schedule(mReportTimerTask, EVENT_POST_INTERVAL, EVENT_POST_INTERVAL);
                }
            }
        }, 500);
    }

    /**
     * The handler is cleared first so later calls stop posting work. The timer is then cancelled
     * and the thread's looper quit, which discards jobs still queued.
     */
    public void onDestory() {
        ApplicationHolder.getInstance().clear();
        mDBHandler = null;
        mReportTimer.cancel();
        mDBHandlerThread.quit();
    }

    public void flush() {
        LogHelper.i(TAG, "flush is called, post events immediately");
        startReportTask(EVENT_TYPE_SDK);
        startReportTask(EVENT_TYPE_CP);
    }

    /**
     * Runs on the Timer's own thread but only posts jobs, so database and network work stays on
     * the handler thread.
     */
    private final class ReportTimerTask extends TimerTask {
        @Override
        public void run() {
            startReportTask(EVENT_TYPE_SDK);
            startReportTask(EVENT_TYPE_CP);
        }
    }

    /**
     * Starts from an empty map and adds whatever the listener returns for this batch; with no
     * listener, or a null map, the body gets no extra top-level fields.
     */
    private Map<String, String> getExtraEventArguments(EventItem.Builder builder) {
        Map<String, String> extras = new HashMap<>();
        if (mEventListener != null) {
            Map<String, String> userMap = mEventListener.buildingEventItem(builder);
            if (userMap != null) {
                extras.putAll(userMap);
            }
        }
        return extras;
    }

    public interface EventListener {
        void onResponse(int code, String msg, EventItem.Builder builder);

        Map<String, String> buildingEventItem(EventItem.Builder builder);
    }

    /**
     * Runs on the handler thread with sDBLock held. The body is built before the URL check, so an
     * environment with no URL simply skips sending. Rows are marked through updateStateByIds
     * before the POST. They are deleted only when the HTTP status is 200 or 206 and the JSON reply
     * has code 0; otherwise they remain in the database.
     */
    private void reportEvents(int type, List<EventItem> eventItems) {
        URL url = getReportURL(type);
        WeakReference<Context> t = new WeakReference<>(ApplicationHolder.getInstance().get());
        EventItem.Builder builder = new EventItem.Builder(t.get()).appendAll(eventItems);
        Map<String, String> extras = getExtraEventArguments(builder);
        String body = builder.buildString(extras);
        if (url == null)
            return;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("x-neshpt-bundle", t.get().getPackageName());
        headers.put("x-neshpt-sdkver", BuildConfig.VERSION_NAME);
        headers.put("x-neshpt-device", NEIDUtils.getNEDeviceId(t.get()));
        headers.put("x-neshpt-ts", String.valueOf(System.currentTimeMillis()));
        headers.put("Authorization", "");
        headers.put("Content-Type", "application/json;charset=utf-8");
        headers.put("Accept-Encoding", "");
        dbHelper.updateStateByIds(builder.getIds());
        HttpResponse response = HttpUtils.postHttpRequestSync(url, headers, body, false, 3);
        // The listener is told about every non-null response, whether or not the batch is then
        // deleted.
        callbackResponse(response, builder);
        if (response != null && (response.getResponseCode() == 200 || response.getResponseCode() == 206)) {
            try {
                JSONObject jsonObject = new JSONObject(response.getResponseMsg());
                // A reply without a code field reads as -1, so its rows are not deleted.
                int code = jsonObject.optInt("code", -1);
                String msg = jsonObject.optString("msg", "");
                int eventSize = eventItems.size();
                LogHelper.d(TAG, String.format("report event finished, type=%d,size=%d,code=%d,msg=%s", type, eventSize, code, msg));
                if (code == 0) {
                    dbHelper.deleteByIds(builder.getIds());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogHelper.d(TAG, "Failed sending event items, response code = " + (response == null ? "" : response.getResponseCode()) + (response == null ? "" : response.getResponseMsg()));
        }
    }

    /**
     * Picks the endpoint from the server environment and the event type; any environment other
     * than QA or FORMAL, or an unknown type, gives null and the batch is not sent.
     */
    private URL getReportURL(int type) {
        URL url = null;
        try {
            if (Environment.getInstance().getServerEnv() == Environment.ServerEnv.QA) {
                if (type == EVENT_TYPE_SDK) {
                    url = new URL("http://qa-stats.example/events/push");
                } else if (type == EVENT_TYPE_CP) {
                    url = new URL("http://qa-stats.example/events/push");
                }
            } else if (Environment.getInstance().getServerEnv() == Environment.ServerEnv.FORMAL) {
                if (type == EVENT_TYPE_SDK) {
                    url = new URL("https://stats-sdk.example/events/push");
                } else if (type == EVENT_TYPE_CP) {
                    url = new URL("https://stats-cp.example/events/push");
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Loads at most count rows of the given type; an unknown type or a missing database gives an
     * empty list.
     */
    private List<EventItem> getEvents(int type, int count) {
        List<EventItem> items = new ArrayList<>();
        if (dbHelper != null) {
            if (type == EVENT_TYPE_SDK) {
                items = dbHelper.queryByType(EVENT_TYPE_SDK, count);
            } else if (type == EVENT_TYPE_CP) {
                items = dbHelper.queryByType(EVENT_TYPE_CP, count);
            }
        }
        return items;
    }

    /**
     * Callable from any thread. The id is a random UUID with its dashes removed (32 hex
     * characters) and is returned before the event is stored, so the caller gets it even if
     * storing is later skipped.
     */
    public String trackEvent(final String eventName, final JSONObject biz) {
        final long timestamp = System.currentTimeMillis();
        String eventUUID = UUID.randomUUID().toString().replace("-", "");
        startDBTask(eventUUID, eventName, timestamp, biz);
        return eventUUID;
    }

    /**
     * Returns false for an unknown type or before the database exists, and a false result stops
     * the size-triggered upload in startDBTask.
     */
    private boolean insertEvent(int type, long timestamp, String text) {
        if (dbHelper != null) {
            if (type == EVENT_TYPE_SDK) {
                return dbHelper.insert(EVENT_TYPE_SDK, timestamp, text);
            } else if (type == EVENT_TYPE_CP) {
                return dbHelper.insert(EVENT_TYPE_CP, timestamp, text);
            }
        }
        return false;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    private void callbackResponse(HttpResponse response, EventItem.Builder builder) {
        if (response != null && mEventListener != null) {
            mEventListener.onResponse(response.getResponseCode(), response.getResponseMsg(), builder);
        }
    }

    /**
     * Reads the volatile handler once into a local, so a concurrent onDestory cannot null it
     * between the check and the post.
     */
    private void startReportTask(final int type) {
        Handler dbHandler = mDBHandler;
        if (dbHandler == null)
            return;
        dbHandler.post(new Runnable() {
            @Override
            public void run() {
                sDBLock.lock();
                try {
                    long count = dbHelper.queryCountByType(type);
                    if (count > 0 && dbHelper != null) {
                        // Caps each upload at 100 rows: with 250 stored, one run sends 100 and the
                        // other 150 wait for later triggers.
                        if (count >= EVENT_POST_COUNT) {
                            count = EVENT_POST_COUNT;
                        }
                        LogHelper.d(TAG, "startReportTask:" + count);
                        List<EventItem> list = getEvents(type, (int) count);
                        if (list != null && !list.isEmpty()) {
                            reportEvents(type, list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sDBLock.unlock();
                }
            }
        });
    }

    // 数据库打包录入一条事件
    private void startDBTask(final String eventId, final String eventName, final long eventTime, final JSONObject biz) {
        Handler dbHandler = mDBHandler;
        if (dbHandler == null) {
            LogHelper.e(TAG, "mDBHandler is null");
            return;
        }
        dbHandler.post(new Runnable() {
            @Override
            public void run() {
                sDBLock.lock();
                if (TextUtils.isEmpty(eventName) || dbHelper == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("event", eventName);
                    obj.put("id", eventId);
                    obj.put("time", eventTime);
                    obj.put("sdkVersion", BuildConfig.VERSION_NAME);
                    JSONObject context = new JSONObject();
                    context.put("lang", DeviceUtils.getLocalLanguage(new WeakReference<>(ApplicationHolder.getInstance().get()).get()));
                    obj.put("context", context);
                    if (biz != null) {
                        obj.put("biz", biz);
                    }
                    int type;
                    // Names starting with _np_ or _nu_ are stored as SDK events and go to the SDK
                    // endpoint; every other name is a developer event.
                    if (eventName.startsWith("_np_") || eventName.startsWith("_nu_")) {
                        type = EVENT_TYPE_SDK;
                    } else {
                        type = EVENT_TYPE_CP;
                    }
                    // The row's timestamp is the insert time, while the JSON keeps the time at
                    // which trackEvent was called.
                    boolean res = insertEvent(type, System.currentTimeMillis(), obj.toString());
                    // Once this type holds 100 or more rows, an upload is queued; it runs after
                    // this job on the same thread.
                    if (res && dbHelper.queryCountByType(type) >= EVENT_POST_COUNT) {
                        startReportTask(type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sDBLock.unlock();
                }
            }
        });
    }
}
