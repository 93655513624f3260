/*
 * Connects a game to an external payment service package through the manager object, covering
 * init, in-app payment, missed-order queries, monthly-payment callbacks and a trial-play timer.
 * Each public entry point first wakes the service with broadcasts and an explicit service intent,
 * waits a second, then calls isSameBinder to compare a locally saved start time with the one the
 * service package keeps in its shared preferences. When the two differ, rebindService binds again
 * and sends the init parameters, and the init answer saves the fresh start time before running the
 * pending RebindCallback. Remote listener callbacks are forwarded as messages to one Handler,
 * which does the parsing and invokes the game's callbacks. Flags kept in SharePreferencesUtils
 * (last order id, whether its result was delivered, trial time used) let a later onResume find a
 * result that never arrived and query for it.
 */
package com.calberio.lpaysdk;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renmevex.config.utils.ConfigInfo;
import com.renmevex.config.utils.ConfigUtils;
import com.renmevex.sdk.aidl.BindServiceCallbackListener;
import com.renmevex.sdk.aidl.IRenmevexPolymerizationPayCallbackListener;
import com.renmevex.sdk.aidl.impl.RenmevexManager;
import com.calberio.lajoinadapter.CalberioAdapter;
import com.calberio.lpaysdk.callback.LPayCyclePayCallback;
import com.calberio.lpaysdk.callback.LPayLoginCallback;
import com.calberio.lpaysdk.callback.LPayReferCallback;
import com.calberio.lpaysdk.callback.LPayResultCallback;
import com.calberio.lpaysdk.utils.LPayUtils;
import com.calberio.lpaysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance created by getInstance; most of its wiring is held in static fields, so
 * it must be obtained once and then init called before paying or querying.
 */
public class LPayCenter {
    /**
     * Result codes handed to orderResultCallback; startPay also reports -1 for throttled calls and
     * -2 while a query is running.
     */
    public final static int CODE_PAY_SUCCESS = 0;            //支付成功
    public final static int CODE_PAY_FAILED = 1;             //支付错误
    public final static int CODE_PAY_FREQUENT = 2;           //调起支付过于频繁

    private Handler mHandler;
    private boolean hasSendLogin = false;
    /**
     * Set true by polymerizationPayInitCallBack and false again by init, sendInitMsg and exit;
     * referCyclePayStatus, queryOrderStatus and onResume check it before doing anything.
     */
    private boolean hasFinishInit = false;
    /**
     * Set by onResume when init has not finished yet, so that MSG_INIT_CALLBACK can replay
     * onResume once the init answer arrives.
     */
    private boolean isNeedOnResume = false;
    /**
     * True from functionQuery until the order-status callback or the 8 s fallback; while true,
     * startPay answers -2.
     */
    private boolean isExecuting = false;
    /**
     * Marks a missed-order query started by onResume; it blocks re-entry and is cleared, together
     * with marking the order as delivered, by the status callback or the 8 s fallback.
     */
    private boolean isStartOnResume = false;
    /**
     * Held true for 10 s while startPay rebinds, so onResume does not start a missed-order query
     * during that window.
     */
    private boolean isDuringPay = false;

    /**
     * Set by init and sent both with the init parameters and with each order-status query.
     */
    private static String mAppId = "";                      //Lajoin分配给商家的appId
    private static String mAppKey = "";                     //Lajoin分配给商家的appID对应的密钥信息

    public static int PLATFORM_TYPE = 0;                    //平台
    private static String payBrand = "";                    //支付渠道
    /**
     * Replaced by parseGameInfo (default "RMB") and sent in sendInitMsg; getCurrency reads the
     * manifest instead and does not touch this field.
     */
    public static String currency = "RMB";
    /**
     * Static and assigned only in the constructor, so it keeps the context of the first
     * getInstance call.
     */
    public static Context mContext;                   //应用环境上下文
    /**
     * Stored by functionSetCyclePayCallback and invoked from MSG_CYCLE_PAY_CALLBACK with the raw
     * result string.
     */
    static LPayCyclePayCallback mLPayCyclePayCallback; //包月支付回调
    /**
     * Single slot shared by functionPay, functionQuery and onResume; each replaces the previous
     * callback, so every pay or status result goes to the most recently stored one.
     */
    static LPayResultCallback mLPayResultCallback;  //内购充值回调
    static LPayReferCallback mLPayReferCallback;        //申请报备回调
    /**
     * Static; exit sets it to null after telling the service the game is leaving.
     */
    private static RenmevexManager mRenmevexManager;

    private String mUserName = "";
    /**
     * Read from game info; only when true is the remaining trial time computed and sent with init.
     */
    private boolean isCycleGame = false;
    /**
     * Set from the init answer and from a successful monthly-payment callback; while true,
     * functionPay refuses in-app purchases.
     */
    private boolean isGameMonthly = false;                 //是否为包月游戏
    /**
     * Trial length in minutes from game info, default 10; a value of 0 or less disables the
     * remaining-time calculation.
     */
    private int tryPlayTime = 10;                            //试玩时间
    private long tryPlayStartTime;
    /**
     * JSON string read from ConfigUtils in the constructor; parsed by parseGameInfo and also
     * forwarded unchanged in the init parameters.
     */
    private static String mGameInfo = "";
    /**
     * sdkType 2 makes the public pay, query and callback methods return immediately and stops
     * MSG_INIT after a bind; sdkType 3 lets init proceed even when LPayUtils reports the driver
     * missing.
     */
    private int sdkType = SDK_TYPE_NORMAL;                          //1为默认的正常游戏，2为不使用支付的游戏，3为不使用适配器的游戏

    /**
     * Milliseconds of trial play used, as last read from KEY_PLAY_USED_TIME.
     */
    private long usedTime = 0;
    /**
     * Minutes of trial left, computed in parseGameInfo; it schedules the warning and is sent with
     * init.
     */
    private int useableTime = 0;

    //消息机制
    private final static int MSG_INIT = 0x100;
    /**
     * Message.what values handled by mHandler; MSG_INIT comes from rebindService 2 s after a
     * successful bind, and the *_CALLBACK and try-play values are posted by mCallback.
     */
    private final static int MSG_PAY_CALLBACK = 0x400;
    private final static int MSG_ORDER_STATUS_CALLBACK = 0x1000;
    private final static int MSG_INIT_CALLBACK = 0x300;
    private final static int MSG_CYCLE_PAY_CALLBACK = 0x900;
    /**
     * Posted 200 ms after startCalberioService is called; its handler starts the service by
     * explicit component.
     */
    private final static int MSG_XIAOMI_START_SERVICE = 0x1100;
    /**
     * Trial-play messages: start schedules the warning and the save loop, timeout leads to exit,
     * and save adds 10 s every 10 s.
     */
    private final static int MSG_TRY_PLAY_START = 0x600;
    private final static int MSG_TRY_PLAY_TIMEOUT = 0x700;
    private final static int MSG_SAVE_PLAY_TIME = 0x800;
    private final static int MSG_TRY_PLAY_WARNING = 0x1200;

    /**
     * SHARED_NAME names the preferences file read inside the service package; SHARED_KEY is the
     * key read there and also the local key under which the copy is saved, and isSameBinder
     * compares the two.
     */
    public static final String SHARED_NAME = "sharedForLPay";
    public static final String SHARED_KEY = "startTime";
    /**
     * functionPay stores the order id here and resets KEY_HAD_CALLBACK to false; the first pay
     * result sets it true, and onResume queries only an id whose flag is still false.
     */
    private static final String KEY_LAST_ORDER = "last_order";
    private static final String KEY_HAD_CALLBACK = "has_execute";
    private static final String KEY_PLAY_TIME = "try_play_time";
    /**
     * Running total of trial play in milliseconds, raised by 10000 on every MSG_SAVE_PLAY_TIME.
     */
    private static final String KEY_PLAY_USED_TIME = "try_play_used_time";

    private static final int SDK_TYPE_NORMAL = 1;
    private static final int SDK_TYPE_WITHOUT_PAY = 2;
    private static final int SDK_TYPE_WITHOUT_ADAPTER = 3;

    /**
     * Broadcast action sent by startCalberioService together with the game-open broadcast.
     */
    private static final String DEVICE_CONNECT_FLAG = "com.device.connect.flag";
    private static final String ACTION_SERVICE_OPENED = "com.renmevex.tv.service.opened";

    /**
     * One pending action, overwritten by each rebindService call, so a second rebind before the
     * init answer replaces the first action. MSG_INIT_CALLBACK runs it without clearing it, so it
     * runs again on any later init answer until replaced.
     */
    static RebindCallback mRebindCallback;

    /**
     * 构造方法私有化
     * @param context
     */
    private LPayCenter(Context context){
        mContext = context;
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Sends init straight away if the service is already connected; otherwise it
                    // binds and sends init only on a successful connection, so a failed bind
                    // leaves init unsent.
                    case MSG_INIT:
                        if (mRenmevexManager != null) {
                            if (mRenmevexManager.hasRenmevexService()) {
                                sendInitMsg();
                            } else {
                                mRenmevexManager.bindRenmevexService(new BindServiceCallbackListener() {
                                    @Override
                                    public void bindStateCallback(boolean isConnected) {
                                        if (isConnected) {
                                            sendInitMsg();
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    // On a parse failure a toast is shown, but the start time is still saved and
                    // the rebind callback still runs.
                    case MSG_INIT_CALLBACK:
                        String result = (String) msg.obj;
                        try {
                            JSONObject json = new JSONObject(result);
                            mUserName = json.optString("Username");
                            isGameMonthly = json.optBoolean("gamemonthly");
                            payBrand = json.optString("payBrand");
                            Log.d("LPayCenter", "初始化成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "初始化失败", Toast.LENGTH_SHORT).show();
                        }
                        // Storing the service's current start time makes isSameBinder true until
                        // the service restarts and writes another value; if the read fails, "none"
                        // is stored, which isSameBinder treats as lost.
                        SharePreferencesUtils.putString(mContext, SHARED_KEY, getServerStartTime());
                        if (mRebindCallback != null) {
                            mRebindCallback.rebindSuccess();
                        }
                        LogUtil.d("--初始化回调之后 isNeedOnResume --" + isNeedOnResume + ", onResumeCallback = null: " + (mLPayResultCallback == null));
                        // Replays an onResume that arrived before init finished, now that
                        // hasFinishInit is true.
                        if (isNeedOnResume && mLPayResultCallback != null) {
                            LogUtil.d("--初始化之后执行 onResume--");
                            onResume(mLPayResultCallback);
                        }
                        break;
                    // The code in arg1 is not read; the result comes from the JSON, so empty or
                    // unparsable text gives CODE_PAY_FAILED with empty data.
                    case MSG_PAY_CALLBACK:
                        String payResult = (String) msg.obj;
                        int resultCode = CODE_PAY_FAILED;
                        String resultData = "";
                        if (!TextUtils.isEmpty(payResult)) {
                            try {
                                JSONObject payResultObj = new JSONObject(payResult);
                                resultCode = payResultObj.optInt("resultCode", CODE_PAY_FAILED);
                                resultData = payResultObj.optString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The flag reset in functionPay lets the first result for the order
                        // through and drops repeats; it also stops onResume from querying the
                        // order again.
                        if (mLPayResultCallback != null && !SharePreferencesUtils.getBoolean(mContext, KEY_HAD_CALLBACK, false)) {
                            SharePreferencesUtils.putBoolean(mContext, KEY_HAD_CALLBACK, true);
                            mLPayResultCallback.orderResultCallback(resultCode, resultData);
                        }
                        break;
                    // Success needs arg1 0 and iErrorCode 0. optInt returns 0 when the key is
                    // missing, so arg1 0 with no iErrorCode counts as success, while arg1 0 with
                    // iErrorCode 3 or with unparsable text gives CODE_PAY_FAILED.
                    case MSG_ORDER_STATUS_CALLBACK:
                        LogUtil.d("--漏单回调完成--");
                        String statusResult = (String) msg.obj;
                        int codeCallback = msg.arg1;
                        int code = CODE_PAY_FAILED;
                        try {
                            JSONObject jsonResult = new JSONObject(statusResult);
                            int iErrorCode = jsonResult.optInt("iErrorCode");
                            if (codeCallback == 0 && iErrorCode == 0) {
                                code = CODE_PAY_SUCCESS;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A query started by onResume is marked delivered so the next onResume
                        // does not repeat it.
                        if (isStartOnResume) {
                            isStartOnResume = false;
                            isNeedOnResume = false;
                            SharePreferencesUtils.putBoolean(mContext, KEY_HAD_CALLBACK, true);
                        }
                        isExecuting = false;
                        if (mLPayResultCallback != null) {
                            mLPayResultCallback.orderResultCallback(code, statusResult);
                        }
                        break;
                    // The raw string is forwarded first; then an iErrorCode of 0 (or a missing
                    // one, via the optInt default) marks the game monthly and blocks further
                    // in-app purchases.
                    case MSG_CYCLE_PAY_CALLBACK:
                        String cyclePayResult = (String) msg.obj;
                        if (!TextUtils.isEmpty(cyclePayResult)) {
                            if (mLPayCyclePayCallback != null) {
                                mLPayCyclePayCallback.cyclePayCallback(cyclePayResult);
                            }
                            try {
                                JSONObject payResultObj = new JSONObject(cyclePayResult);
                                if (payResultObj.optInt("iErrorCode") == 0) {
                                    isGameMonthly = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    // Starts the service package's service through an explicit component, package
                    // and action.
                    case MSG_XIAOMI_START_SERVICE:
                        LogUtil.d("------打开中间件服务");
                        Intent service = new Intent();
                        ComponentName component = new ComponentName("com.renmevex.tv", "com.renmevex.tv.RenmevexService");
                        service.setComponent(component);
                        service.setPackage("com.renmevex.tv");
                        service.setAction("com.renmevex.tv.aidl");
                        mContext.startService(service);
                        break;
                    // The warning fires one minute before the trial ends: useableTime 10 gives
                    // (10-1)*60*1000 = 540000 ms. For useableTime 1 or less the delay is zero or
                    // negative, which Handler treats as immediate. The lastTime in msg.obj is not
                    // read.
                    case MSG_TRY_PLAY_START:
                        sendEmptyMessageDelayed(MSG_TRY_PLAY_WARNING, (useableTime - 1) * 60 * 1000);
                        sendEmptyMessageDelayed(MSG_SAVE_PLAY_TIME, 10000);
                        break;
                    // Exit is delayed by one second and then ends the process.
                    case MSG_TRY_PLAY_TIMEOUT:
                        LogUtil.d("-- MSG_TRY_PLAY_TIMEOUT --");
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                exit();
                            }
                        },1000);
                        break;
                    // Re-reads the stored total each time, adds 10 s and reschedules itself, so
                    // the loop runs until the process ends.
                    case MSG_SAVE_PLAY_TIME:
                        usedTime = SharePreferencesUtils.getLong(mContext, KEY_PLAY_USED_TIME, 0);
                        SharePreferencesUtils.putLong(mContext, KEY_PLAY_USED_TIME, usedTime + 10000);
                        sendEmptyMessageDelayed(MSG_SAVE_PLAY_TIME, 10000);
                        break;
                    case MSG_TRY_PLAY_WARNING:
                        if (mRenmevexManager != null) {
                            mRenmevexManager.showTryPlayView(0);
                        }
                }
            }
        };

        // Created after the Handler exists, because handler messages and rebindService use this
        // manager.
        mRenmevexManager = RenmevexManager.getInstance(mContext);

        // With no ConfigInfo, mGameInfo keeps its previous static value, and an empty string makes
        // parseGameInfo do nothing.
        ConfigInfo info = ConfigUtils.getConfigInfo(mContext);
        if (info != null) {
            mGameInfo = info.getGameInfo();
        }
        parseGameInfo(mGameInfo);
    }

    /**
     * 单例模式获取LPayCenter对象的引用
     * @param context 应用环境上下文
     * @return
     */
    private static LPayCenter instance = null;
    /**
     * Lazily created once; later calls ignore their context argument and return the first
     * instance.
     */
    public static LPayCenter getInstance(Context context){
        if(instance == null){
            instance = new LPayCenter(context);
        }
        return instance;
    }

    /**
     * 初始化
     * @param appId Lajoin分配给商家的appId
     * @param appKey Lajoin分配给商家的appID对应的密钥信息
     */
    public void init(final String appId, final String appKey){
        // Saves the credentials before any branch, so sendInitMsg and functionQuery can use them
        // even when the bind happens later.
        boolean isTouchMode = LPayUtils.isInTouchmode(mContext);
        boolean isTablet = LPayUtils.isTablet(mContext);
        boolean isTelephone = LPayUtils.isTelephone(mContext);
        mAppId = appId;
        mAppKey = appKey;

        LogUtil.d("isTouchMode = " + isTouchMode + " , isTablet = " + isTablet + " , isTelephone = " + isTelephone);
        // In a phone environment only a toast is shown; no service is started or bound.
        if (isTelephone) {
            Toast.makeText(mContext, "当前为手机环境！", Toast.LENGTH_LONG).show();
        } else {
            boolean isLPayServerExist = LPayUtils.isLPayExist(mContext);
            // hasFinishInit has just been cleared, so the delayed check skips the rebind only if
            // an init answer arrived within that second and the binder is unchanged.
            if (isLPayServerExist || sdkType == SDK_TYPE_WITHOUT_ADAPTER) {
                startCalberioService();
                hasFinishInit = false;
                LogUtil.d("-- start init -- ");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isSameBinder() && hasFinishInit) {
                            return;
                        }else {
                            rebindService(null);
                        }
                    }
                },1000);
            }else{
                // Without the driver, the adapter is initialised instead and nothing is bound.
                Toast.makeText(mContext, "辣椒驱动不存在，请先安装！", Toast.LENGTH_LONG).show();
                CalberioAdapter.init(mContext);
            }
        }
    }

    public RenmevexManager getRenmevexManager(){
        return mRenmevexManager;
    }

    /**
     * 发送支付初始化参数
     */
    private void sendInitMsg(){
        // Sends credentials, package name, cycle flag, remaining trial minutes, currency and raw
        // game info as JSON; the answer comes back through polymerizationPayInitCallBack, which
        // requires the listener that rebindService installs.
        LogUtil.d("--sendInitMsg-- " + mAppId + " / " + mAppKey);
        JSONObject params = new JSONObject();
        try {
            params.put("appId", mAppId);
            params.put("appKey", mAppKey);
            params.put("pkgName", mContext.getPackageName());
            params.put("isCycleGame", isCycleGame);
            params.put("useableTime", useableTime);
            params.put("currency", currency);
            params.put("gameInfo", mGameInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Clears the flag until that answer arrives, so refer, query and onResume wait.
        hasFinishInit = false;
        if (mRenmevexManager != null) {
            LogUtil.d("--sendInitMsg-- params = " + params.toString());
            mRenmevexManager.PolymerizationPayInit(params.toString());
        }
    }

    public void login(LPayLoginCallback callback){
        if (sdkType == SDK_TYPE_WITHOUT_PAY) {

        }
    }

    private void functionLogin(final LPayLoginCallback callback){
    }

    public void startPay(String orderParams, LPayResultCallback callback){
        if (sdkType == SDK_TYPE_WITHOUT_PAY) {
            return;
        }
        // Accepts at most one call per 5 s: calls at t=0 and t=3000 ms give -1 to the second, and
        // one at t=6000 ms passes. The timestamp updates as soon as the throttle passes, even if a
        // later check returns early.
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastPayTime > 5000) {
            lastPayTime = nowTime;
        } else {
            if (callback != null) {
                callback.orderResultCallback(-1, "操作过于频繁");
            }
            return;
        }
        if (isExecuting) {
            if (callback != null) {
                callback.orderResultCallback(-2, "正在执行查询操作");
            }
            return;
        }
        LogUtil.d("ddp", "--LPayCenter  startPay--"+orderParams);
        // With no network, the callback gets CODE_PAY_FAILED with "10100" and nothing is sent.
        if (!LPayUtils.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "网络异常，请先检查您的网络设置！", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.orderResultCallback(CODE_PAY_FAILED, "10100");
            }
            return;
        }
        startCalberioService();
        // The one-second delay gives the 200 ms service start and broadcasts time to act before
        // the binder check.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For a stale binder, payment runs from the rebind callback after the init answer,
                // at least 1 s plus 2 s plus the remote round trip later.
                if (!isSameBinder()) {
                    LogUtil.d("startPay---rebind first");
                    isDuringPay = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("---撤销因为调起支付对onResume的限制---");
                            isDuringPay = false;
                        }
                    },10000);
                    rebindService(new RebindCallback() {
                        @Override
                        public void rebindSuccess() {
                            functionPay(orderParams, callback);
                        }
                    });
                } else {
                    LogUtil.d("startPay---go on");
                    functionPay(orderParams, callback);
                }
            }
        },1000);
    }

    /**
     * Time in ms of the last call that passed startPay's throttle.
     */
    long lastPayTime = 0;

    /**
     * 支付实现
     * @param orderParams
     * @param callback
     */
    private void functionPay(String orderParams, LPayResultCallback callback) {
        // Records the order id and resets the delivered flag before sending, so a result that
        // never arrives can be found later by onResume. If orderParams is not JSON, nothing is
        // recorded but the request is still sent.
        try {
            JSONObject obj = new JSONObject(orderParams);
            String orderId = obj.optString("CPOrderId");
            SharePreferencesUtils.putString(mContext, KEY_LAST_ORDER, orderId);
            SharePreferencesUtils.putBoolean(mContext, KEY_HAD_CALLBACK, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mLPayResultCallback = callback;
        // For a monthly game the purchase is refused locally with CODE_PAY_FAILED and "10100", and
        // nothing is sent.
        if (isGameMonthly) {
            Toast.makeText(mContext, "游戏为包月游戏，不允许内购点支付！！", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.orderResultCallback(CODE_PAY_FAILED, "10100");
            }
        }else {
            if (mRenmevexManager != null) {
                mRenmevexManager.sendPolymerizationPayToServer(orderParams);
            }
        }
    }

    public void onResume(final LPayResultCallback callback){
        if (sdkType == SDK_TYPE_WITHOUT_PAY) {
            return;
        }
        // Starts a query only when a last order exists and its result was never delivered; a
        // running onResume query or the 10 s pay-rebind window makes it return.
        LogUtil.d("----onResume----OnResume is running= " + isStartOnResume);
        if (isStartOnResume || isDuringPay) {
            return;
        }
        final String orderId = SharePreferencesUtils.getString(mContext, KEY_LAST_ORDER, "");
        boolean hadCallback = SharePreferencesUtils.getBoolean(mContext, KEY_HAD_CALLBACK, false);
        LogUtil.d("----onResume----orderId = " + orderId + " , hadCallback = " + hadCallback);
        if (!TextUtils.isEmpty(orderId) && !hadCallback) {
            if (!LPayUtils.isNetworkAvailable(mContext)) {
                Toast.makeText(mContext, "网络异常，请先检查您的网络设置！", Toast.LENGTH_SHORT).show();
                return;
            }

            // Before init finishes, the callback is stored and the query deferred;
            // MSG_INIT_CALLBACK calls onResume again.
            if (!hasFinishInit) {
                isNeedOnResume = true;
                mLPayResultCallback = callback;
                return;
            }

            // Set before the one-second delay so repeated onResume calls in that gap return early.
            isStartOnResume = true;
            LogUtil.d("----onResume----漏单查询开始 : isNeedOnResume = " + isNeedOnResume);
            startCalberioService();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isSameBinder()) {
                        rebindService(new RebindCallback() {
                            @Override
                            public void rebindSuccess() {
                                Toast.makeText(mContext, "正在查询漏单信息！", Toast.LENGTH_SHORT).show();
                                functionQuery(orderId, callback);
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "正在查询漏单信息！", Toast.LENGTH_SHORT).show();
                        functionQuery(orderId, callback);
                    }
                }
            },1000);
        }
    }

    public void setCyclePayCallback(final LPayCyclePayCallback callback){
        if (sdkType == SDK_TYPE_WITHOUT_PAY) {
            return;
        }
        // The callback is stored only after the binder check, or after a rebind completes, so
        // cycle results that come before then reach the previous callback.
        startCalberioService();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSameBinder()) {
                    functionSetCyclePayCallback(callback);
                }else {
                    rebindService(new RebindCallback() {
                        @Override
                        public void rebindSuccess() {
                            functionSetCyclePayCallback(callback);
                        }
                    });
                }
            }
        },1000);
    }

    /**
     * 设置包月支付回调
     * @param callback 包月回调
     */
    private void functionSetCyclePayCallback(LPayCyclePayCallback callback){
        mLPayCyclePayCallback = callback;
    }

    /**
     * 包月支付报备
     * @param callback 报备回调
     */
    public void referCyclePayStatus(String orderId, String status, LPayReferCallback callback) {
        // Requires a finished init; only orderId is passed to goldCompleteChange, and the callback
        // is stored in the static field.
        if (sdkType == SDK_TYPE_WITHOUT_PAY) {
            return;
        }
        if (!hasFinishInit) {
            Toast.makeText(mContext, "请等待初始化完成", Toast.LENGTH_SHORT).show();
            return;
        }
        mLPayReferCallback = callback;
        if (mRenmevexManager != null) {
            mRenmevexManager.goldCompleteChange(orderId);
        }
    }

    /**
     * 充值漏单查询
     * @param orderId 拉起充值的订单ID
     * @param callback 漏单查询回调
     */
    public void queryOrderStatus(final String orderId, final LPayResultCallback callback){
        // Unlike onResume, an unfinished init is not deferred: a toast is shown and the callback
        // is never called.
        if (sdkType == SDK_TYPE_WITHOUT_PAY) {
            return;
        }
        if (!hasFinishInit) {
            Toast.makeText(mContext, "请等待初始化完成", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!LPayUtils.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, "网络异常，请先检查您的网络设置！", Toast.LENGTH_SHORT).show();
            return;
        }
        startCalberioService();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSameBinder()) {
                    functionQuery(orderId, callback);
                }else {
                    rebindService(new RebindCallback() {
                        @Override
                        public void rebindSuccess() {
                            functionQuery(orderId, callback);
                        }
                    });
                }
            }
        }, 1000);
    }

    /**
     * 漏单查询的具体操作
     * @param orderId
     * @param callback
     */
    private void functionQuery(String orderId, final LPayResultCallback callback){
        // Stores the callback and sets isExecuting, so startPay answers -2 until the status
        // callback or the fallback.
        mLPayResultCallback = callback;
        isExecuting = true;
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("orderId", orderId);
            params.put("appId", mAppId);
            params.put("appKey", mAppKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mRenmevexManager != null) {
            mRenmevexManager.getPolymerizationPayOrderStatus(params.toString());
        }
        // This fallback runs 8 s later whether or not a status arrived: it clears isExecuting and
        // marks an onResume query as delivered without calling the callback. A status that arrives
        // after it still reaches mLPayResultCallback.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("－－已等待8s，自动回调－－");
                isExecuting = false;
                if (isStartOnResume) {
                    isStartOnResume = false;
                    isNeedOnResume = false;
                    SharePreferencesUtils.putBoolean(mContext, KEY_HAD_CALLBACK, true);
                }
            }
        }, 8000);
    }

    /**
     * 解析游戏相关信息
     * @param gameInfo
     */
    private void parseGameInfo(String gameInfo){
        // Missing keys fall back to isCycleGame false, tryPlayTime 10, currency "RMB", sdkType 1
        // and isDebug false; text that is not JSON leaves every field unchanged.
        LogUtil.d("---parseGameInfo---" + gameInfo);
        if (!TextUtils.isEmpty(gameInfo)) {
            try {
                JSONObject info = new JSONObject(gameInfo);
                isCycleGame = info.optBoolean("isCycleGame");
                tryPlayTime = info.optInt("tryPlayTime", 10);
                currency = info.optString("currency", "RMB");
                sdkType = info.optInt("sdkType", SDK_TYPE_NORMAL);
                LogUtil.isDebug = info.optBoolean("isDebug");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Integer division gives whole minutes used: tryPlayTime 10 with 150000 ms used gives
            // 150000/1000/60 = 2, so useableTime is 8; it goes negative once usage passes the
            // trial length.
            if (isCycleGame && tryPlayTime > 0) {
                usedTime = SharePreferencesUtils.getLong(mContext, KEY_PLAY_USED_TIME, 0);
                useableTime = tryPlayTime - (int)(usedTime / 1000 / 60);
                LogUtil.d("tryPlayTime = " + tryPlayTime + ", usedTime = " + usedTime + " , useableTime = " + useableTime);
            }
        }
    }

    /**
     * 显示退出对话框
     */
    public void showExitDlg(){
        // The positive button is labelled cancel and only dismisses; the negative button confirms
        // and calls exit.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("确认要退出游戏吗？");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                exit();
            }
        });
        builder.create().show();
    }

    /**
     * 退出游戏
     */
    public void exit(){
        // Tells the service the game is leaving, cleans up the manager, releases the adapter and
        // ends the process, so pending handler messages never run.
        LogUtil.d("---- LPayCenter exit() ----mRenmevexManager is null: " + (mRenmevexManager == null));
        if (mRenmevexManager != null) {
            try {
                mRenmevexManager.gameExit(mContext.getPackageName());
                mRenmevexManager.clean();
            } catch (Exception e){
                e.printStackTrace();
            }

        }
        mRenmevexManager = null;
        CalberioAdapter.release(mContext);
        hasFinishInit = false;
        System.exit(0);
    }

    /**
     * 获取辣椒服务端保存在共享配置中的启动时间
     * @return
     */
    private String getServerStartTime(){
        // Reads SHARED_KEY from the service package's preferences through createPackageContext; it
        // returns "none" if the package is missing or the key is absent.
        String time = "none";
        try {
            Context conHaast = mContext.createPackageContext("com.renmevex.tv", Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences share = conHaast.getSharedPreferences(SHARED_NAME, Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS);
            time = share.getString(SHARED_KEY, "none");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogUtil.d("----getServerStartTime----" + time);
        return time;
    }

    /**
     * 基于辣椒服务端的共享目录下的时间与本地存储时间是否一致来判断Binder是否丢失
     * @return true：未丢失 false：已丢失
     */
    private boolean isSameBinder(){
        // Returns false when no local copy exists or it is "none"; otherwise it compares strings,
        // so saved "A" with a restarted service holding "B" gives false and triggers a rebind.
        boolean same = false;
        if (!SharePreferencesUtils.containsKey(mContext, SHARED_KEY) || "none".equals(SharePreferencesUtils.getString(mContext, SHARED_KEY, "no time"))) {
            same = false;
        }else {
            String savedTime = SharePreferencesUtils.getString(mContext, SHARED_KEY, "no time");
            String serverStartTime = getServerStartTime();
            LogUtil.d("savedTime = " + savedTime + "  ,  serverStartTime = " + serverStartTime);
            if (savedTime.equals(serverStartTime)) {
                same = true;
            } else {
                same = false;
            }
        }
        return same;
    }

    /**
     * 重新绑定辣椒服务
     * @param callback
     */
    private void rebindService(RebindCallback callback){
        // After a 1 s delay it installs the listener and binds; on a connection, and unless
        // sdkType is 2, MSG_INIT follows 2 s later, and the init answer then runs the stored
        // callback.
        mRebindCallback = callback;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("LPayCenter","开始初始化...");
                // The listener must be installed before binding, or the init answer and results
                // would not reach mHandler.
                mRenmevexManager.setIRenmevexPolymerizationPayCallbackListener(mCallback);
                mRenmevexManager.bindRenmevexService(new BindServiceCallbackListener() {
                    @Override
                    public void bindStateCallback(boolean isConnected) {
                        LogUtil.d("----bindStateCallback---- isConnected = " + isConnected);
                        if (isConnected && sdkType != SDK_TYPE_WITHOUT_PAY) {
                            mHandler.sendEmptyMessageDelayed(MSG_INIT, 2000);
                        }
                    }
                });
            }
        }, 1000);

    }

    public String getCurrency(){
        // Returns the manifest meta-data "currency" only when it equals "USD" ignoring case,
        // keeping its stored casing ("usd" stays "usd"); any other value, or a missing entry that
        // throws, gives "RMB".
        String curency = "RMB";
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            curency = appInfo.metaData.getString("currency");
            if (!curency.equalsIgnoreCase("USD")) {
                curency = "RMB";
            }
        }catch (Exception e){
            e.printStackTrace();
            curency = "RMB";
        }
        return curency;
    }

    /**
     * Action run by MSG_INIT_CALLBACK once a rebind's init answer arrives.
     */
    interface RebindCallback {
        void rebindSuccess();
    }

    private void startCalberioService(){
        try {
            // Both the explicit service start and the two broadcasts go out 200 ms after the call;
            // callers then wait 1 s before checking the binder.
            mHandler.sendEmptyMessageDelayed(MSG_XIAOMI_START_SERVICE, 200);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("Calberio", "DEVICE_CONNECT_FLAG");
                    Intent intent = new Intent(DEVICE_CONNECT_FLAG);
                    mContext.sendBroadcast(intent);
                    Intent intent1 = new Intent("com.renmevex.game.open");
                    intent1.putExtra("packageName", mContext.getPackageName());
                    mContext.sendBroadcast(intent1);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 辣椒回调 包括充值，漏单，包月相关回调的处理
     */
    IRenmevexPolymerizationPayCallbackListener mCallback = new IRenmevexPolymerizationPayCallbackListener(){
        //支付初始化回调
        @Override
        public boolean polymerizationPayInitCallBack(String msg) throws RemoteException {
            // Remote callbacks hand their data to mHandler, so parsing and the game's callbacks
            // run on the handler's thread.
            LogUtil.d("--polymerizationPayInitCallBack  msg--"+msg);

            Message message = mHandler.obtainMessage();
            message.what = MSG_INIT_CALLBACK;
            message.obj = msg;
            mHandler.sendMessage(message);
            // Set here, right after posting, so hasFinishInit is already true when
            // MSG_INIT_CALLBACK is handled and may replay onResume.
            hasFinishInit = true;
            return false;
        }
        //支付结果回调
        @Override
        public boolean getPolymerizationPayMessage(int code, String msg) throws RemoteException {
            LogUtil.d("--getPolymerizationPayMessage  msg -- " + code + " / " +msg);
            Message message = mHandler.obtainMessage();
            message.what = MSG_PAY_CALLBACK;
            message.obj = msg;
            // The code is carried in arg1, but MSG_PAY_CALLBACK reads its result from the JSON
            // alone.
            message.arg1 = code;
            mHandler.sendMessage(message);
            return false;
        }
        //包月支付结果回调
        @Override
        public boolean getCyclePayMessage(int code, String msg) throws RemoteException {
            LogUtil.d("--getCyclePayMessage  msg -- "+msg);
            Message message = mHandler.obtainMessage();
            message.what = MSG_CYCLE_PAY_CALLBACK;
            message.obj = msg;
            mHandler.sendMessage(message);
            return false;
        }
        //判断游戏是否为月包游戏回调
        @Override
        public boolean gameisMonthlyByUserCallback(int code) throws RemoteException {
            // Only logged; no state changes and no callback is invoked.
            LogUtil.d("--gameisMonthlyByUserCallback  msg-- "+code);
            return false;
        }
        //内购充值状态查询回调
        @Override
        public boolean getGoldStatusCallback(int code, int msg) throws RemoteException {
            // Only logged; nothing else is done with the status.
            LogUtil.d("--getGoldStatusCallback  msg-- " + code + " / " + msg);
            return false;
        }
        //内购充值结果通知回调
        @Override
        public boolean setGoldStatusCallback(int code, String msg) throws RemoteException {
            // Only logged; results delivered to the game come through getPolymerizationPayMessage.
            LogUtil.d("--setGoldStatusCallback  msg-- " + code + " / " + msg);
            return false;
        }

        @Override
        public boolean tryPlayStart(int lastTime) throws RemoteException {
            LogUtil.d("-- tryPlayStart -- " + lastTime);
            Message message = mHandler.obtainMessage();
            message.what = MSG_TRY_PLAY_START;
            // lastTime is boxed into obj, but MSG_TRY_PLAY_START schedules from useableTime
            // instead.
            message.obj = lastTime;
            mHandler.sendMessage(message);
            return false;
        }

        @Override
        public boolean tryPlayTimeout() throws RemoteException {
            LogUtil.d("-- tryPlayTimeout -- ");
            // Leads to exit one second after the handler runs.
            Message message = mHandler.obtainMessage();
            message.what = MSG_TRY_PLAY_TIMEOUT;
            mHandler.sendMessage(message);
            return false;
        }

        //查询订单状态回调(参数code为0且json中的iErrorCode为0时表示支付成功,否则支付失败)
        @Override
        public boolean queryOrderStatusCallback(int code,String msg) throws RemoteException {
            LogUtil.d("--queryOrderStatusCallback  -- "+"code = "+code+" , json = "+msg);
            // The code goes in arg1; MSG_ORDER_STATUS_CALLBACK combines it with iErrorCode and
            // clears isExecuting.
            Message message = mHandler.obtainMessage();
            message.what = MSG_ORDER_STATUS_CALLBACK;
            message.obj = msg;
            message.arg1 = code;
            mHandler.sendMessage(message);
            return false;
        }
    };
}
