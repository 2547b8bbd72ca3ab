/*
 * Runs a one-shot Baidu SDK location request, configured through Builder, with a 40-second timeout
 * and a fallback to the Baidu IP location web API. start() registers the listener, starts the
 * client and arms maxTimeTimer. onReceiveLocation either reports an SDK fix or, on an error type,
 * hands over to attemptLocFromNet, which the timer also triggers when no callback arrives in time.
 * Results reach the caller's DBLbsEvent on mHandler's thread together with the action value, and
 * are persisted by saveLocInfo when save is set. stopWithClearCallback detaches the callback so
 * that results still pending are dropped.
 */
package com.mirivel.wowo.broadcast;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.location.Address;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.bean.BaidiLocBean;
import com.mirivel.wowo.libaray.easypermissions.EasyPermission;
import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class SimpleLocServer extends BDAbstractLocationListener {

    /**
     * Bound to the Looper of the thread that calls Builder.build(); every DBLbsEvent call is
     * posted through it.
     */
    private Handler mHandler = new Handler();
    private DBLbsEvent mDBLbsEvent;


    private Context mContext;
    private LocationClient mLocClient = null;
    private String TAG = "SimpleLocServer";
    private boolean autoStop;
    /**
     * Timeout for one SDK run in milliseconds (40 s); Builder has no option to change it.
     */
    private long maxTime = 40000;
    private Timer maxTimeTimer;
    private boolean save;
    /**
     * Value echoed back in each DBLbsEvent callback so the caller can tell requests apart.
     */
    private int action;
    /**
     * Set by onReceiveLocation for a non-null location; the timer task only falls back while it is
     * false.
     */
    private boolean locFinish = false;
    /**
     * Reason for the latest SDK failure or timeout, handed to onLocReceiveFailed when the IP
     * lookup fails too; null until one of those sets it.
     */
    private String errorMsg;

    /**
     * init() reads mContext for the permission check, so mContext must be assigned before it; TAG
     * becomes "SimpleLocServer:" plus the builder tag, e.g. "SimpleLocServer:home" for
     * setTAG("home").
     */
    private SimpleLocServer(Builder builder){
        this.mDBLbsEvent = builder.DBLbsEvent;
        this.mContext = builder.mContext;
        this.autoStop = builder.autoStop;
        this.action = builder.action;
        this.save = builder.save;
        this.TAG += ":"+builder.TAG;
        init();
    }


    /**
     * Only affects callbacks posted after the change.
     */
    public void setAction(int action){
        this.action = action;
    }

    /**
     * Creates a new client on each call and registers this listener on it.
     */
    public void init(){
        mLocClient = new LocationClient(MeiApplication.getContext());
        mLocClient.registerLocationListener(this);
        initLocation();
    }

    /**
     * Can be called again after a fix or timeout; each call arms a new timer.
     */
    public SimpleLocServer start() {
        LogUtils.v(TAG,"start");
        locFinish = false;
        // Registered again here, because stop() unregisters it after each fix or timeout.
        mLocClient.registerLocationListener(this);
        mLocClient.start();
        maxTimeTimer = new Timer();
        // Runs on the Timer's thread after maxTime unless stop() cancels it first.
        maxTimeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!locFinish) {
                    locFinish = false;
                    maxTimeTimer.cancel();
                    LogUtils.e(TAG, "SDK定位超时");
                    errorMsg = "定位超时";
                    // Stopping before the fallback unregisters the listener, so no late SDK
                    // callback reports for this run as well.
                    stop();
                    attemptLocFromNet();
                }
            }
        }, maxTime);
        return this;
    }

    /**
     * High accuracy with GPS only when both coarse and fine location permissions are held;
     * otherwise battery-saving mode with GPS off.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        if(EasyPermission.hasPermissions(mContext,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION)) {
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度LocationMode.Hight_Accuracy：高精度；LocationMode. Battery_Saving：低功耗；LocationMode. Device_Sensors：仅使用设备；
            option.setOpenGps(true);
        }else{
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//可选，设置定位模式，默认高精度LocationMode.Hight_Accuracy：高精度；LocationMode. Battery_Saving：低功耗；LocationMode. Device_Sensors：仅使用设备；
            option.setOpenGps(false);
        }
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setScanSpan(1);
        mLocClient.setLocOption(option);
    }

    /**
     * Handles one SDK result: a fix goes to the callback, any error type to the IP fallback.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Stopping first unregisters the listener and cancels the timer, so this run takes one SDK
        // callback and no timeout fallback after it.
        stop();
        if (location == null) return;
        locFinish = true;

        String locType = null;
        // Success types only set locType, which picks the branch below, and a cached fix counts as
        // success here; error types only set errorMsg, and an unlisted type gives "定位失败:" followed
        // by its number.
        switch (location.getLocType()) {
            case BDLocation.TypeGpsLocation://GPS
                locType = "GPS";
                break;
            case BDLocation.TypeCacheLocation://缓存
                locType = "缓存";
                break;
            case BDLocation.TypeNetWorkLocation://网络
                locType = "网络";
                break;
            case BDLocation.TypeOffLineLocation://离线
                locType = "离线";
                break;
            case BDLocation.TypeNetWorkException://表示 网络不通
                errorMsg = "网络连接失败,检查手机网络是否正常";
                break;
            case BDLocation.TypeCriteriaException://表示 无法获取有效定位依据
                errorMsg = "无法定位结果,请尝试切换网络重试";
                break;
            default:
                errorMsg = "定位失败:"+location.getLocType();
                break;
        }
        if (locType != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LatLng currentPt = new LatLng(latitude, longitude);
            String currentCity = location.getCity();
            LogUtils.i(TAG, "SDK定位成功,定位方式: " + locType + ",{" + currentCity + "|latitude:" + latitude + "|longitude:" + longitude+"}");
            // Only when the Builder's save flag is set, which it is by default.
            if (save)
                saveLocInfo(true, currentPt, currentCity);
            mHandler.post(()->{
                if(mDBLbsEvent != null){
                    mDBLbsEvent.onLocReceiveSuccess(this,action,location);
                    // Cleared after the first delivery, so this instance reports success once;
                    // later results reach no callback until setDBLbsEvent is called again.
                    mDBLbsEvent = null;
                }
            });

        } else {
            LogUtils.i(TAG, "SDK定位失败,"+errorMsg+"尝试IP定位");
            // errorMsg from the switch is what onLocReceiveFailed gets if the IP lookup fails too.
            attemptLocFromNet();
        }
    }

    public void stop() {
        mLocClient.unRegisterLocationListener(this);
        mLocClient.stop();
        if (maxTimeTimer != null)
            maxTimeTimer.cancel();
    }
    /**
     * Stops the client and drops the callback; results already queued on the handler then find it
     * null and are skipped.
     */
    public void stopWithClearCallback(){
        stop();
        mDBLbsEvent = null;
    }

    /**
     * Runs the web request inside ThreadManager.execute and posts the outcome to mHandler. Success
     * is reported as a BDLocation built with only latitude, longitude and city; failure passes
     * errorMsg. Unlike the SDK success path, this path leaves the callback set.
     */
    private void attemptLocFromNet() {
        ThreadManager.execute(()->{
            BaidiLocBean baiDiLbsBean = attemptLocFromBaiduApi();
            String city = "";
            LatLng latLng = null;
            boolean status = false;
            if (baiDiLbsBean != null) {
                city = baiDiLbsBean.getContent().getAddress_detail().getCity();
                BaidiLocBean.ContentBean.PointBean point = baiDiLbsBean.getContent().getPoint();
                try {
                    // The response point's y is taken as latitude and x as longitude.
                    double x = Double.parseDouble(point.getY());
                    double y = Double.parseDouble(point.getX());
                    latLng = new LatLng(x, y);
                    status = true;
                    if(save)
                        saveLocInfo(false, latLng, city);

                    LogUtils.i(TAG, "IP定位成功");
                    status = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i(TAG, "IP定位失败");
                }
            }
            // Checked here so nothing is posted without a callback, and checked again on the
            // handler thread because it can be cleared before the post runs.
            if(mDBLbsEvent != null){
                boolean finalStatus = status;
                LatLng finalLatLng = latLng;
                String finalCity = city;
                mHandler.post(() -> {
                    // 回调可能已被 stopWithClearCallback 清除
                    if (mDBLbsEvent == null)
                        return;
                    if(finalStatus){
                        BDLocation BDLocation = new BDLocation();
                        BDLocation.setLatitude(finalLatLng.latitude);
                        BDLocation.setLongitude(finalLatLng.longitude);
                        BDLocation.setAddr((new Address.Builder()).city(finalCity).build());
                        mDBLbsEvent.onLocReceiveSuccess(this,action, BDLocation);
                    }else {
                        mDBLbsEvent.onLocReceiveFailed(this, action, errorMsg);
                    }
                });
            }
        });

    }


    /**
     * Builds the GET request with bd09ll coordinates, the same type the client is set to, so both
     * sources give comparable points; it yields null unless the response parses with status 0.
     */
    public BaidiLocBean attemptLocFromBaiduApi() {

        RequestBean requestBean = new RequestBean();
        requestBean.setUrl("https://api.map.baidu.com/location/ip");
        requestBean.setNotEncodeValue(true);
        requestBean.addParams("ip","");
        requestBean.addParams("coor","bd09ll");
        requestBean.addParams("mcode","YOUR_BAIDU_MCODE");
        requestBean.addParams("ak","YOUR_BAIDU_AK");
        try {
            String result = HttpUtils.get().doHttpRequest(requestBean);
            if(TextUtils.isEmpty(result) || "cancelRequest".equals(result))return null;
            BaidiLocBean baidiLocBean = JSON.parseObject(result, BaidiLocBean.class);
            if(baidiLocBean == null || baidiLocBean.getStatus() != 0){
                return null;
            }else{
                return baidiLocBean;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }


    /**
     * Stores city and coordinates, calls Utils.setLocDate, then passes the coordinates to
     * MobclickAgent.setLocation.
     */
    private void saveLocInfo(boolean isSDKLoc, LatLng currentPt,String currentCity){
        Utils.setLocCity(MeiApplication.getContext(),currentCity);
        Utils.setLocLatitude(MeiApplication.getContext(),currentPt.latitude+"");
        Utils.setLocLongitude(MeiApplication.getContext(),currentPt.longitude+"");
        Utils.setLocDate(MeiApplication.getContext());
        MobclickAgent.setLocation(currentPt.latitude,currentPt.longitude);
    }

    public void setDBLbsEvent(DBLbsEvent mDBLbsEvent) {
        this.mDBLbsEvent = mDBLbsEvent;
    }

    /**
     * Both methods run on mHandler's thread and receive the server and its current action.
     */
    public interface DBLbsEvent{
        void onLocReceiveSuccess(SimpleLocServer simpleLocServer, int action, BDLocation location);
        void onLocReceiveFailed(SimpleLocServer simpleLocServer, int action,String error);
    }

    /**
     * Defaults: autoStop true, save true, empty TAG, action 0, no callback; the context is used
     * for the permission check in initLocation.
     */
    public static class Builder{

        private Context mContext;
        private DBLbsEvent DBLbsEvent;
        private boolean autoStop = true;
        private int action;
        private boolean save = true;
        private String TAG = "";
        public Builder(Context mContext){
            this.mContext = mContext;
        }

        public Builder setTAG(String tag) {
            this.TAG =tag;
            return this;
        }

        public Builder setSave(boolean save) {
            this.save = save;
            return this;
        }

        public Builder setAutoStop(boolean autoStop) {
            this.autoStop = autoStop;
            return this;
        }

        public Builder setDBLbsEvent(DBLbsEvent DBLbsEvent) {
            this.DBLbsEvent = DBLbsEvent;
            return this;
        }

        public Builder setAction(int action) {
            this.action = action;
            return this;
        }

        public Builder setContext(Context mContext) {
            this.mContext = mContext;
            return this;
        }

        /**
         * Each call creates a new server with its own LocationClient.
         */
        public SimpleLocServer build(){
            return new SimpleLocServer(this);
        }
    }
}
