/*
 * Requests one Baidu SDK location fix with a timeout, and falls back to the Baidu IP location web
 * API when the SDK fails or is too slow. start() registers the listener, starts the client and
 * arms a Timer. Whichever of onReceiveLocation or the timer task first wins claimResult() handles
 * that run, and the other is ignored. A fix is saved through saveLocInfo and passed to the
 * subclass through onLocResponse on the handler's thread. A failure or timeout goes through
 * attemptLocAgain, which reports its own outcome the same way, using errorMsg as the failure text.
 */
package com.mirivel.wowo.broadcast;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.bean.BaidiLocBean;
import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 简单的百度定位
 * 回调在主线程
 */
public abstract class SimpleBDLocListener implements BDLocationListener {



    private final String TAG = "SimpleBDLocListener";

    public LocationClient mLocClient = null;
    /**
     * Created in the field initializer, so it is bound to the Looper of the thread that constructs
     * the listener, and every onLocResponse call runs on that thread.
     */
    private Handler handler = new Handler();
    private Timer mTimer;
    /**
     * Set true at the end of onReceiveLocation and reset by start() and stop(); the timeout task
     * only falls back while it is false.
     */
    boolean getLocSuccess = false;
    /**
     * Set once per start() by whichever of the SDK callback or the timeout task handles the result.
     */
    private volatile boolean resultClaimed = false;
    /**
     * Failure text for the IP fallback; the timeout and SDK error paths overwrite it, and
     * getErrorMsg substitutes the default when it is null or empty.
     */
    private String errorMsg = "定位失败";

    public SimpleBDLocListener() {
        mLocClient = new LocationClient(MeiApplication.getContext());
        mLocClient.registerLocationListener(this);
        initLocation();
    }

    /**
     * timeOut is in milliseconds, as passed to Timer.schedule: start(10000) runs the timeout task
     * once after 10 s unless stop() cancels the timer first.
     */
    public SimpleBDLocListener start(long timeOut){
        // stop() unregisters the listener, so each run registers it again; unregistering first
        // keeps a repeated start from adding it twice.
        mLocClient.unRegisterLocationListener(this);
        mLocClient.registerLocationListener(this);
        // Cleared before the client starts, so an early SDK callback for this run is not rejected
        // by the previous run's claim.
        resultClaimed = false;
        mLocClient.start();
        getLocSuccess = false;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread; claimResult still decides the race if the SDK
                // callback arrives at the same moment.
                if(!getLocSuccess && claimResult()) {
                    LogUtils.e(TAG, "定位超时-----------------");
                    errorMsg = "定位超时";
                    stop();
                    attemptLocAgain();
                }
            }
        }, timeOut);
        return this;
    }

    /**
     * Atomic test-and-set: after start() the first caller gets true and every later caller false,
     * so the SDK result and the timeout never both report for one run.
     */
    private synchronized boolean claimResult(){
        if (resultClaimed)
            return false;
        resultClaimed = true;
        return true;
    }

    public void stop(){
        mLocClient.unRegisterLocationListener(this);
        mLocClient.stop();
        getLocSuccess = false;
        if(mTimer != null)
            mTimer.cancel();
    }

    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        // 0 表示单次定位
        option.setScanSpan(0);
        mLocClient.setLocOption(option);
    }

    /**
     * For an SDK failure type other than the two handled in onReceiveLocation, errorMsg is null,
     * so this returns the default failure text.
     */
    private String getErrorMsg(){
       return !TextUtil.isEmpty(errorMsg)?errorMsg:"定位失败";
    }

    /**
     * Returns at once if the timeout already claimed this run; otherwise it ends in either
     * onLocResponse(true, ...) or the IP fallback.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        LogUtils.v(TAG, "定位回调-----------:>");
        if (!claimResult())
            return;
        // Cleared so that unlisted failure types fall back to the default text in getErrorMsg.
        errorMsg = null;
        //获取定位类型、定位错误返回码，具体信息可参照类参考中BDLocation类中的说明
        int error = location.getLocType();
        switch (error) {

            case BDLocation.TypeGpsLocation://表示 GPS定位结果
            case BDLocation.TypeNetWorkLocation://表示 网络定位结果
            case BDLocation.TypeOffLineLocation://表示 离线定位结果
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                LatLng currentPt = new LatLng(latitude, longitude);
                String currentCity = location.getCity();
                LogUtils.v(TAG, "定位成功,当前城市是" + currentCity + "|latitude:" + latitude + "|longitude:" + longitude);
                // Stopping before reporting cancels the timer, so no timeout fires for this
                // answered request.
                stop();
                saveLocInfo(currentPt, currentCity);
                handler.post(()->{
                    onLocResponse(true,currentPt,currentCity);
                });
                break;
            default:
                if (error == BDLocation.TypeNetWorkException) {//表示 网络不通
                    errorMsg = "网络连接失败,检查手机网络是否正常";
                } else if (error == BDLocation.TypeCriteriaException) {//表示 无法获取有效定位依据
                    errorMsg = "无法定位结果,请尝试切换网络重试";
                }
                LogUtils.e(TAG, "定位失败");
                stop();
                attemptLocAgain();
                break;
        }
        // Reached on both branches, so it marks the run as answered rather than successful; stop()
        // above had just reset it to false.
        getLocSuccess = true;
    }

    /**
     * Writes city and coordinates into both the Utils location settings and Common's commonGet*
     * params, with coordinates turned into decimal strings; also called from the fallback thread.
     */
    protected void saveLocInfo( LatLng currentPt, String currentCity){
        Utils.setLocCity(MeiApplication.getContext(),currentCity);
        Utils.setLocLatitude(MeiApplication.getContext(),currentPt.latitude+"");
        Utils.setLocLongitude(MeiApplication.getContext(),currentPt.longitude+"");


        Common.setParam(MeiApplication.getContext(),"commonGetLatitude",currentPt.latitude+"");
        Common.setParam(MeiApplication.getContext(),"commonGetLongitude",currentPt.longitude+"");
        Common.setParam(MeiApplication.getContext(),"commonGetCity",currentCity);
    }



    /**
     * Runs the web request on a new thread, then posts the result to the handler; on failure
     * onLocResponse gets a null point and the error text in the city argument.
     */
    public void attemptLocAgain() {
        LogUtils.i(TAG, "正在尝试第二次定位");
        new Thread(()->{
            BaidiLocBean bidiLocBean = attemptLocFromBaiduApi();
            String city = "";
            LatLng ptCenter = null;
            boolean success = false;
            if (bidiLocBean != null) {
                city = bidiLocBean.getContent().getAddress_detail().getCity();
                BaidiLocBean.ContentBean.PointBean point = bidiLocBean.getContent().getPoint();
                try {
                    // The response point's y becomes the LatLng's latitude and x its longitude.
                    double x = Double.parseDouble(point.getY());
                    double y = Double.parseDouble(point.getX());
                    ptCenter = new LatLng(x, y);
                    success = true;
                    saveLocInfo(ptCenter, city);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            boolean finalSuccess = success;
            LatLng finalPtCenter = ptCenter;
            String finalCity = city;
            handler.post(()->{
                onLocResponse(finalSuccess, finalPtCenter, finalSuccess ? finalCity : getErrorMsg());
                LogUtils.e(TAG,"定位"+finalSuccess+ finalCity);
            });
        }).start();

    }

    /**
     * Called on the handler's thread; when success is false, ptCenter is null and city holds the
     * failure text.
     */
    protected abstract void onLocResponse(boolean success, LatLng ptCenter, String city);


    /**
     * Returns the parsed response only when its status is 0; an empty body, the cancelRequest
     * marker, a null parse result or any exception all give null.
     */
    public BaidiLocBean attemptLocFromBaiduApi() {

        RequestBean requestBean = new RequestBean();
        requestBean.setUrl("https://api.map.baidu.com/location/ip");
        requestBean.setNotEncodeValue(true);
        requestBean.addParams("ip", "");
        requestBean.addParams("coor", "bd09ll");
        requestBean.addParams("mcode", "YOUR_BAIDU_MCODE");
        requestBean.addParams("ak", "YOUR_BAIDU_AK");
        try {
            String result = HttpUtils.get().doHttpRequest(requestBean);
            if (TextUtils.isEmpty(result) || "cancelRequest".equals(result))
                return null;
            BaidiLocBean baidiLocBean = JSON.parseObject(result, BaidiLocBean.class);
            if (baidiLocBean == null || baidiLocBean.getStatus() != 0) {
                return null;
            } else {
                return baidiLocBean;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
