/*
 * Builds and dispatches social shares, plus the related store and report actions for a
 * TimeChineBean. Platforms travel as the ints 0 to 5, and the two formatPlatform overloads convert
 * them to and from SHARE_MEDIA. Before a share, checkIsInstall confirms the target app is present.
 * sharePlatform then attaches a UMShareListener that reports back through OnShareResponse with
 * ON_RESULT, ON_ERROR or ON_CANCEL. genShareAction fetches share content from the server,
 * preferring a usable cached reply, and onStore sends a store or un-store request and reports the
 * outcome by toast and optional callback.
 */
package com.mirivel.wowo.android.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.SocializeException;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.mirivel.wowo.R;
import com.mirivel.wowo.android.callback.ICompletedExecute;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.bean.ReportReq;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.IHttpResponse;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.ResponeErrorCode;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.SystemUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.setting.ReportActivity;

import java.util.List;

public class ShareUtils {

    /**
     * Shows the share dialog with a top and a bottom row of menu items and returns the shown
     * dialog, so the caller keeps a handle to it.
     */
    public static ShareDialog openSharePlat(Context context, List<ShareMenuBean> shareTop, List<ShareMenuBean> shareBottom, ShareDialog.OnEvent onEvent) {
        return new ShareDialog(context, shareTop, shareBottom, onEvent).show2();
    }

    /**
     * Same as the overload above, with a density value passed through to the dialog.
     */
    public static ShareDialog openSharePlat(Context context, double density, List<ShareMenuBean> shareTop, List<ShareMenuBean> shareBottom, ShareDialog.OnEvent onEvent) {
        return new ShareDialog(context, density, shareTop, shareBottom, onEvent).show2();
    }

    /**
     * When a platform is picked, the install check runs first, and a missing app ends the share
     * after its toast. With fromIntent true the content is built from the bean; otherwise an image
     * share is built from the given bitmap.
     */
    public static ShareDialog shareV2(final Activity activity, final ShareBean bean, final Bitmap bitmap, final OnShareResponse onResponse) {
        return new ShareDialogV2(activity, bean, (platform, fromIntent) -> {
            SHARE_MEDIA media = formatPlatform(platform);
            if (!checkIsInstall(activity, media)) {
                return;
            }
            ShareAction action = fromIntent ? bean.toShareAction(activity, platform) : ShareActionBuild.genImageShareAC(activity, formatPlatform(platform), bitmap);
            sharePlatform(activity, action, onResponse);
        }).show2();
    }

    /**
     * Codes for which isSharePlatform is false are not share targets and go to doOther with the
     * raw int. For share targets the install check may stop the share before the action starts.
     */
    public static void share(Context activity, int platform, ShareAction action, final OnShareResponse onResponse) {
        if (isSharePlatform(platform)) {
            SHARE_MEDIA media = formatPlatform(platform);
            if (!checkIsInstall(activity, media)) {
                return;
            }
            sharePlatform(activity, action, onResponse);
        } else {
            onResponse.doOther(platform);
        }
    }

    /**
     * Attaches a listener and starts the share. The listener maps each SDK outcome to one of the
     * ON_ constants before calling onResponse, and a null onResponse is tolerated for result,
     * error and cancel.
     */
    public static void sharePlatform(final Context activity, final ShareAction action, final OnShareResponse onResponse) {
        action.setCallback(new UMShareListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {
                // Only a ShareResponse2 hears about the start, and the platform is read back from
                // the action and turned into its int code.
                if (onResponse instanceof ShareResponse2)
                    ((ShareResponse2) onResponse).onStart(formatPlatform(action.getPlatform()));
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                if (onResponse != null)
                    onResponse.onResponse(ShareUtils.ON_RESULT, platform);
                onComplete();
            }

            private void onComplete() {
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                if (LogUtils.DEBUG) {
                    t.printStackTrace();
                }
                // On Weibo, a SocializeException whose message contains the repeat-content text
                // shows a share-failed toast directly and skips onResponse. Every other error
                // reaches onResponse as ON_ERROR.
                if (platform.equals(SHARE_MEDIA.SINA)) {
                    if (t instanceof SocializeException && t.getMessage().contains("error, Repeat content")) {
                        ToastUtil.refreshToast(activity, R.string.word_share_failed);
                    } else if (onResponse != null) {
                        onResponse.onResponse(ShareUtils.ON_ERROR, platform);
                    }
                } else if (onResponse != null) {
                    onResponse.onResponse(ShareUtils.ON_ERROR, platform);
                }
                onComplete();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if (onResponse != null)
                    onResponse.onResponse(ShareUtils.ON_CANCEL, platform);
                onComplete();
            }

        }).share();
    }

    /**
     * Default toast handling for an OnShareResponse outcome. ON_ERROR toasts and then falls
     * through to the ON_CANCEL case, which only breaks, so a cancel shows nothing.
     */
    public static void onResponse(int response, SHARE_MEDIA media) {
        switch (response) {
            case ShareUtils.ON_RESULT:
                // A WhatsApp result shows no success toast.
                if (media != SHARE_MEDIA.WHATSAPP) {
                    ToastUtil.refreshToast(R.string.word_share_succ);
                }
                break;
            case ShareUtils.ON_ERROR:
                ToastUtil.refreshToast(R.string.word_share_failed);
            case ShareUtils.ON_CANCEL:
                break;
        }
    }

    /**
     * Opens the report screen, titled with the report label followed by the bean title, with a
     * ReportReq carrying the bean's broadcast id.
     */
    public static void onReport(Context context, TimeChineBean bean) {
        ReportActivity.toNative(context, Utils.getResString(context, R.string.word_report) + bean.getTitle(),
                new ReportReq("1001", bean.getBroadcastId()));
    }

    public static void onStore(final Context context, final TimeChineBean data, final boolean needToast) {
        onStore(context, data, needToast, null);
    }

    /**
     * The request's stored flag is true when getHasStored() is "1", so the bean's current value
     * picks store or un-store. On failure the bean's stored state is flipped with reverseHasStore
     * and the callback gets false with the error message. On success a store log is dispatched and
     * the callback gets true.
     */
    public static void onStore(final Context context, final TimeChineBean data, final boolean needToast, final ICompletedExecute<Void, String> callback) {
        HttpReq.doHttp(RequestManage.newTCStoreReq(context, data.getBroadcastId(),
                "1".equals(data.getHasStored()), data.getType()), new HttpReq.ReqResponse() {

            @Override
            public void onFailure(int code, String errorCode, String errorMessage, String errorDetail) {
                if (needToast) {
                    ToastUtil.refreshToast(errorMessage);
                }
                data.reverseHasStore();
                if (callback != null) callback.onCompleted(false, null, errorMessage);
            }

            @Override
            public void onSuccess(int code, String result) {
                LogsHelp.dispatchLog(context, LogBuild.doStore(data));
                if (needToast) {
                    // REQ_DO_TC_STORE marks a store. Any other success code is treated as an un-store.
                    ToastUtil.refreshToast(code == RequestAction.REQ_DO_TC_STORE ? R.string.word_collect_success : R.string.word_cancel_collect_success);
                }
                if (callback != null) callback.onCompleted(true, null, null);
            }

            @Override
            public void onCache(int code, String cacheResult) {
            }

        });
    }

    /**
     * Convenience overload that always shows toasts and passes no callback.
     */
    public static void onStore(final Context context, final TimeChineBean data) {
        onStore(context, data, true);
    }

    /**
     * Maps an int code to SHARE_MEDIA; for example, 4 gives SINA. Any code outside 0 to 5 gives
     * null, which checkIsInstall treats as installed.
     */
    public static SHARE_MEDIA formatPlatform(int platform) {
        switch (platform) {
            case 0:
                return SHARE_MEDIA.WEIXIN;
            case 1:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case 2:
                return SHARE_MEDIA.QQ;
            case 3:
                return SHARE_MEDIA.QZONE;
            case 4:
                return SHARE_MEDIA.SINA;
            case 5:
                return SHARE_MEDIA.WHATSAPP;
            default:
                return null;
        }
    }

    /**
     * Reverse of the int overload; for example, SINA gives 4. Any other media falls back to 0, the
     * WEIXIN code.
     */
    public static int formatPlatform(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return 0;
            case WEIXIN_CIRCLE:
                return 1;
            case QQ:
                return 2;
            case QZONE:
                return 3;
            case SINA:
                return 4;
            case WHATSAPP:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Requests share content for relateNo, type and shareID and turns the parsed ShareBean into a
     * ShareAction for the given platform. The context is cast to Activity when the action is
     * built, so it must be one. A LifeActivity shows a progress dialog while the request runs.
     */
    public static void genShareAction(final Context activity, final int platform, String relateNo, String type, String shareID, final OnGenShareCallback callback) {
        HttpReq.doHttp(RequestManage.newGenShareActionReq(activity, relateNo, type, shareID), new IHttpResponse() {

            // Set once a cached reply has been delivered, so the later network reply does not call
            // the callback a second time.
            private boolean mCacheHandled = false;

            @Override
            public void onStart(int code) {
                if (activity instanceof LifeActivity)
                    ((LifeActivity) activity).showDialog();
                // Reset on each start so that an earlier cache hit cannot block a new request.
                mCacheHandled = false;
            }

            @Override
            public void onCompleted(int code) {
                if (activity instanceof LifeActivity)
                    ((LifeActivity) activity).dismissDialog();
            }

            @Override
            public void onCache(int code, String result) {
                // A cached reply is used only when it parses to a bean with a value. In that case
                // the dialog is dismissed at once instead of waiting for the network.
                ShareBean bean = JSON.parseObject(result, ShareBean.class);
                if (bean != null && bean.hasValue()) {
                    mCacheHandled = true;
                    callback.onSuccess(bean.toShareAction((Activity) activity, platform));
                    onCompleted(code);
                }
            }

            @Override
            public void onFailure(int code, String errorResult, String errorMessage, String errorDetail) {
                if (mCacheHandled) return;
                callback.onFailure(errorResult, errorMessage);
            }

            @Override
            public void onSuccess(int code, String result) {
                if (mCacheHandled) return;
                // A reply that parses to nothing or to an empty bean is reported as a client error
                // with code "-1".
                ShareBean bean = JSON.parseObject(result, ShareBean.class);
                if (bean != null && bean.hasValue()) {
                    callback.onSuccess(bean.toShareAction((Activity) activity, platform));
                } else {
                    callback.onFailure("-1", ResponeErrorCode.getClientError());
                }
            }
        });
    }

    /**
     * Receives the result of genShareAction: a ready action, or an error code and message.
     */
    public interface OnGenShareCallback {
        void onSuccess(ShareAction action);

        void onFailure(String code, String msg);
    }

    public interface OnShareResponse {
        /**
         * @param response ON_RESULT / ON_ERROR / ON_CANCEL
         * @param platform 分享平台
         */
        void onResponse(int response, SHARE_MEDIA platform);

        /**
         * 当platform不是SHARE_MEDIA平台时，通过此回调
         */
        void doOther(int platform);
    }

    /**
     * Outcome codes passed to OnShareResponse.onResponse.
     */
    public static final int ON_RESULT = 1;
    public static final int ON_ERROR = -1;
    public static final int ON_CANCEL = 0;

    /**
     * Returns false and shows a toast naming the missing app when the target app is absent; a null
     * platform returns true. The context is cast to Activity for the SDK check, so it must be one.
     */
    public static boolean checkIsInstall(Context context, SHARE_MEDIA platform) {
        if (platform == null) return true;
        // QZONE shares go through the QQ app, so its install check uses QQ.
        if (platform == SHARE_MEDIA.QZONE) platform = SHARE_MEDIA.QQ;
        boolean isInstall = UMShareAPI.get(context).isInstall((Activity) context, platform);
        // For WhatsApp, the package-name check replaces the SDK's answer.
        if (platform == SHARE_MEDIA.WHATSAPP) isInstall = SystemUtils.isInstall(context, "com.whatsapp");
        if (!isInstall) {
            String appName = null;
            switch (platform) {
                case WEIXIN:
                case WEIXIN_CIRCLE:
                    appName = context.getString(R.string.word_wx);
                    break;
                case QQ:
                case QZONE:
                    appName = "QQ";
                    break;
                case SINA:
                    appName = context.getString(R.string.word_weibo);
                    break;
                case WHATSAPP:
                    appName = "WhatsApp";
                    break;
                default:
                    break;
            }
            ToastUtil.refreshToast(context.getString(R.string.tip_need_install_can_to, appName));
            return false;
        }
        return true;
    }

    /**
     * 数值为可分享平台的最大坐标
     */
    public static boolean isSharePlatform(int platform) {
        // Codes 0 to 5 match formatPlatform. A code of 6, for example, returns false, and share
        // sends it to doOther.
        return platform <= 5;
    }

}
