/*
 * Collects static factory methods that each build one configured RequestBean through a fluent
 * chain and hand it back unsent, so the caller decides when and how to run it. Each chain sets the
 * endpoint with setUrl. It may then set an action code, a method, a loading flag, a response
 * entity name, caching and parameters. Most chains end with addBaseParams(context). The class
 * keeps no mutable state; each call reads user and device values at build time from UserUtils,
 * Utils and DeviceUtils. A few helpers, getUidOrDevicesId, getEnvString and genSingleHashMap, feed
 * values into the builders, and several builders reuse another builder's chain and then override
 * parts of it.
 */
package com.mirivel.wowo.net.expand;

import android.content.Context;
import android.text.TextUtils;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.ireader.model.bean.CollBookBean;
import com.mirivel.wowo.android.know.bean.AnswerConversationBean;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.android.logcollect.LogBuild;
import com.mirivel.wowo.android.logcollect.LogsHelp;
import com.mirivel.wowo.android.poster.bean.OrganizerBean;
import com.mirivel.wowo.android.poster.bean.PosterBean;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationBean;
import com.mirivel.wowo.android.spacestation.bean.SpaceStationSettingBean;
import com.mirivel.wowo.android.wallet.pay.IPayWay;
import com.mirivel.wowo.bean.BroadcastReplyBean;
import com.mirivel.wowo.bean.ReportReq;
import com.mirivel.wowo.bean.UserInfo;
import com.mirivel.wowo.net.RequestAction;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.util.Common;
import com.mirivel.wowo.util.DeviceUtils;
import com.mirivel.wowo.util.NetworkUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.XOREncryptUtil;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 访问执行管理器。默认为新访问接口
 */
public class RequestManage {
    private static final String TAG = "RequestManage";
    /**
     * Public path constant whose text matches the literal that newGetPersonSpaceStationReq passes
     * to setUrl; that method does not read this field, so changing one of them leaves the other
     * untouched.
     */
    public static final String URL_PERSON_SPACE_STATION = "/time-machine/v2/space-stations/user-subscribe-by-uid";


    /**
     * Sends both the school id and its display name, unchanged, and turns on the loading flag; the
     * action REQ_DO_BIND_SCHOOL is the tag the request carries for whoever handles the reply.
     */
    public static RequestBean newBindSchoolReq(Context context, String schoolId, String schoolName) {
        return new RequestBean()
                .setUrl("/wowoapi/user/focus_school.json", RequestBean.API.NEW_API)
                .setShowLoading(true)
                .setAction(RequestAction.REQ_DO_BIND_SCHOOL)
                .addBaseParams(context)
                .addParams("schoolId", schoolId)
                .addParams("schoolName", schoolName);
    }

    /**
     * Unlike most builders here, the second setUrl argument is the stored user id from
     * UserUtils.getUserId rather than RequestBean.API.NEW_API, paired with a path that holds a
     * {uid} segment. The type string is passed through as given, and caching is turned on.
     */
    public static RequestBean newGetMyFocusReq(Context context, String type) {
        return new RequestBean()
                .setUrl("/time-machine/v2/user/{uid}/v2/my-subscriber-source-list", UserUtils.getUserId(context))
                .addParams("type", type)
                .setEntityObj("list")
                .enableCache(true)
                .addBaseParams(context);
    }

    /**
     * Sets the loading flag to false explicitly and adds no parameters beyond the base ones, so
     * the collection list depends only on who is calling.
     */
    public static RequestBean newGetMyStoreReq(Context context) {
        return new RequestBean()
                .setUrl("/time-machine/userCollection/getUserCollectionList.json", RequestBean.API.NEW_API)
                .setShowLoading(false)
                .setEntityObj("list")
                .addBaseParams(context);
    }

    /**
     * Reuses newSearchTCBase, which already adds the keyword, a count of 10 and GET. It then adds
     * type "0" and replaces the entity name the base chain set with its own value.
     */
    public static RequestBean newSearchTCAll(Context context, String keyWord) {
        return newSearchTCBase(context, keyWord).addParams("type", "0").setEntityObj("");
    }

    /**
     * Requests page 0 with a count of 10 using plain addParams calls rather than
     * addPageCountParams. It also turns on caching so the hot-word list can be reused.
     */
    public static RequestBean newGetTCHotWordsReq(Context context) {
        return new RequestBean().setUrl("/time-machine/time_machine/hotKeywordsOneWeek.json", RequestBean.API.NEW_API).setShowLoading(true)
                .setAction(RequestAction.REQ_GET_TC_SEARCH_HOT_WORDS)
                .addParams("page", 0).addParams("count", 10)
                .enableCache(true)
                .setEntityObj("list")
                .addBaseParams(context);
    }

    /**
     * The public-number id is sent as sourceId with caching on and the response read as "data",
     * under the action REQ_GET_PUBLICNO_DETA.
     */
    public static RequestBean newGetPublicNoDataReq(Context context, String puNoId) {
        return new RequestBean().setUrl("/time-machine/time_machine/v2/getArticleInfo.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_GET_PUBLICNO_DETA).setEntityObj("data")
                .enableCache(true).addParams("sourceId", puNoId).addBaseParams(context);
    }


    /**
     * Shares its endpoint and action with newTCCommentListReq; the only difference is that this
     * one keys the list on broadcastId, so replies to a broadcast are fetched rather than replies
     * under one comment.
     */
    public static RequestBean newTCReplyListReq(Context context, String broadcastId, String type) {
        return new RequestBean().setUrl("/time-machine/comment/getCommentList.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_GET_TC_REPLY_LIST).setEntityObj("list")
                .addParams("type", type)
                .addParams("broadcastId", broadcastId)
                .addBaseParams(context);
    }

    /**
     * Same endpoint and action as newTCReplyListReq, but keyed on commentId, which selects the
     * nested replies under one comment instead of the top-level list of a broadcast.
     */
    public static RequestBean newTCCommentListReq(Context context, String commentId, String type) {
        return new RequestBean().setUrl("/time-machine/comment/getCommentList.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_GET_TC_REPLY_LIST).setEntityObj("list")
                .addParams("type", type)
                .addParams("commentId", commentId)
                .addBaseParams(context);
    }

    /**
     * Delegates unchanged to newDoLikeSpaceContentReq, so a like on a time-machine body goes to
     * the same like/article endpoint with POST, using articleId and type.
     */
    public static RequestBean newTCBodyLoveReq(Context context, String articleId, String type) {
        return newDoLikeSpaceContentReq(context, articleId, type);
    }

    /**
     * Builds a bare comment-like request with only commentId and the base parameters; no action,
     * entity or loading flag is set.
     */
    public static RequestBean newTCReplyLoveReq(Context context, String commentId) {
        return new RequestBean().setUrl("/time-machine/comment/addLove.json", RequestBean.API.NEW_API)
                .addParams("commentId", commentId).addBaseParams(context);
    }

    /**
     * Fetches the users who liked a broadcast, keyed on broadcastId and read as a list.
     */
    public static RequestBean newTcLoveListReq(Context context, String broadcastId) {
        return new RequestBean().setUrl("/time-machine/time_machine/getLoveList.json", RequestBean.API.NEW_API)
                .setEntityObj("list")
                .addParams("broadcastId", broadcastId)
                .addBaseParams(context);
    }

    /**
     * Counterpart of newTcLoveListReq for a single comment, keyed on commentId instead of
     * broadcastId.
     */
    public static RequestBean newTcReplyLoveListReq(Context context, String commentId) {
        return new RequestBean().setUrl("/time-machine/comment/getLoveList.json", RequestBean.API.NEW_API)
                .setEntityObj("list")
                .addParams("commentId", commentId)
                .addBaseParams(context);
    }

    /**
     * doFocus is true only when type equals "1" exactly; "0", null or any other value is logged as
     * a cancel.
     */
    public static RequestBean newTcDoChangeFocusReq(Context context, String sourceId, String type) {
        boolean doFocus = "1".equals(type);
        // The focus log is dispatched while the request is being built, before anything is sent,
        // so it is recorded even if the returned request is never executed or fails.
        LogsHelp.dispatchLog(context, LogBuild.doFocusOrCancel(sourceId,doFocus));
        // 1 关注
        return new RequestBean().setAction(RequestAction.REQ_DO_CONNER_PUBLIC_NO)
                .setUrl("/time-machine/time_machine/v2/focusOrCancelFocus.json", RequestBean.API.NEW_API)
                .addParams("type", type)
                .addBaseParams(context)
                .addParams("sourceId", sourceId)
                .addParams("devicetoken", DeviceUtils.getDevicesImei(context));
    }

    /**
     * The follow ids go out as one string exactly as the caller joined them; type is fixed to "1",
     * and POST is set explicitly.
     */
    public static RequestBean newDoBatFocusReq(Context context, String followIds) {
        return new RequestBean().setUrl("/time-machine/time_machine/batchFocus.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_DO_BATCH_FOCUS)
                .setMethod(RequestBean.RequestMethod.POST)
                .setShowLoading(true)
                .addParams("type", "1")
                .addParams("sourceIds", followIds)
                .addBaseParams(context);
    }

    /**
     * Removes a comment by id, with the loading flag on; no entity name is set, so no response
     * body is mapped.
     */
    public static RequestBean newDelReplyReq(Context context, String commentId) {
        return new RequestBean().setUrl("/time-machine/comment/removeComment.json", RequestBean.API.NEW_API)
                .addParams("commentId", commentId)
                .setShowLoading(true)
                .addBaseParams(context);
    }

    /**
     * The content id is supplied as the value paired with the {id} path template, and format is
     * sent as the type parameter, with the reply read as "data".
     */
    public static RequestBean newLoadTimeChineReq(Context context, String newsId, String format) {
        return new RequestBean().setUrl("/time-machine/v2/recommend/content/{id}", newsId)
                .addParams("type", format)
                .setAction(RequestAction.REQ_GET_TIME_CHINE_BEAN)
                .setShowLoading(true)
                .setEntityObj("data")
                .addBaseParams(context);
    }

    /**
     * Builds a one-element JSON array by String.format with the values inserted verbatim, so
     * newsId "42" and type "10" give [{"id":"42","type":"10"}]. It shares REQ_GET_TIME_CHINE_BEAN
     * with both newLoadTimeChineReq overloads.
     */
    public static RequestBean newGetDynamicContentReq(Context context, String newsId, String type) {
        return new RequestBean().setUrl("/time-machine/v2/recommend/content-by-ids", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_GET_TIME_CHINE_BEAN)
                .setShowLoading(true)
                .addParams("contentIds", String.format("[{\"id\":\"%s\",\"type\":\"%s\"}]", newsId, type))
                .setEntityObj("list")
                .addBaseParams(context);
    }

    /**
     * Single-argument overload: unlike the two-argument version it sends the id as the broadcastId
     * query parameter to a different endpoint and turns caching on.
     */
    public static RequestBean newLoadTimeChineReq(Context context, String newsId) {
        return new RequestBean().setUrl("/time-machine/time_machine/getArticleMessage.json", RequestBean.API.NEW_API)
                .addParams("broadcastId", newsId)
                .setAction(RequestAction.REQ_GET_TIME_CHINE_BEAN)
                .setShowLoading(true)
                .enableCache(true)
                .setEntityObj("data")
                .addBaseParams(context);
    }

    /**
     * Both the article id and its type are sent, and the answer is read as "data" under
     * REQ_DO_CHECK_VALID with the loading flag on.
     */
    public static RequestBean newCheckTcValidReq(Context context, String articleId, String type) {
        return new RequestBean().setUrl("/time-machine/time_machine/checkArticleValid.json", RequestBean.API.NEW_API)
                .addParams("articleId", articleId)
                .addParams("type", type)
                .setAction(RequestAction.REQ_DO_CHECK_VALID)
                .setShowLoading(true)
                .setEntityObj("data")
                .addBaseParams(context);
    }

    /**
     * Only the uid parameter is added and addBaseParams is not called, so a logged-out device is
     * identified solely by the fallback from getUidOrDevicesId.
     */
    public static RequestBean newRecommenTimeMachine(Context context) {
        String uid = getUidOrDevicesId(context);
        return new RequestBean().setUrl("/time-machine/time_machine/v3/recommend.json", RequestBean.API.NEW_API)
                .setEntityObj("list").addParams("uid", uid);
    }

    /**
     * contentId is sent under the key sourceId, next to specialtyId and broadcastId, all passed
     * through unchanged.
     */
    public static RequestBean newLoadRecommendWithSameReq(Context context, String contentId, String specialtyId, String broadcastId) {
        return new RequestBean().setUrl("/time-machine/time_machine/v1/recommendLikeness.json", RequestBean.API.NEW_API)
                .addParams("sourceId", contentId)
                .addParams("specialtyId", specialtyId)
                .addParams("broadcastId", broadcastId)
                .setAction(RequestAction.REQ_LOAD_RECOMMEND)
                .setEntityObj("list")
                .addBaseParams(context);
    }

    /**
     * Maps newsId to broadcastId and replyId to commentId to load one reply together with its
     * broadcast context.
     */
    public static RequestBean newLoadTCReplyDataReq(Context context, String newsId, String replyId) {
        return new RequestBean().setUrl("/time-machine/comment/getUserCommentMessage.json", RequestBean.API.NEW_API)
                .addParams("broadcastId", newsId).addParams("commentId", replyId)
                .setEntityObj("data").setAction(RequestAction.REQ_GET_TC_REPLY)
                .setShowLoading(true).addBaseParams(context);
    }

    /**
     * The base chain already adds count 10, and this adds count again with the caller's value plus
     * type 3. Which count is sent depends on how addParams treats a repeated key.
     */
    public static RequestBean newSearchTCTimeChine(Context context, String keyContent, int count) {
        return newSearchTCBase(context, keyContent)
                .addParams("type", 3).addParams("count", count);
    }

    /**
     * Shared base for the older search builders: it fixes GET and a default count of 10 but no
     * type, so each caller must append its own type.
     */
    public static RequestBean newSearchTCBase(Context context, String keyContent) {
        return new RequestBean().setUrl("/time-machine/time_machine/search.json", RequestBean.API.NEW_API)
                .setEntityObj("list")
                .addBaseParams(context)
                .setMethod(RequestBean.RequestMethod.GET)
                .addParams("keyWord", keyContent)
                .addParams("count", 10);
    }

    /**
     * Fixed shortcut for content search: searchType 3, a null keyword and the caller's count,
     * routed through newV2SearchTcReq.
     */
    public static RequestBean newV2SearchTcContentReq(Context context, int count) {
        return newV2SearchTcReq(context, 3, null, count);
    }

    /**
     * searchType is declared as Object so callers can pass an int, as newV2SearchTcContentReq
     * does, or a string; it is forwarded unchanged.
     */
    public static RequestBean newV2SearchTcReq(Context context, Object searchType, String keyword, int count) {
        return new RequestBean().setUrl("/time-machine/v2/search", RequestBean.API.NEW_API)
                .setEntityObj("list").addParams("searchType", searchType)
                .addParams("keyword", keyword)
                .addParams("count", count)
                .addBaseParams(context);
    }

    /**
     * The scene string selects which list of report reasons comes back, with the loading flag on.
     */
    public static RequestBean newGetReportMenuReq(Context context, String scene) {
        return new RequestBean()
                .setUrl("/wowoapi/user/getAccusationDocument.json", RequestBean.API.NEW_API)
                .addParams("scene", scene)
                .setEntityObj("list")
                .setShowLoading(true)
                .setAction(RequestAction.REQ_GET_REPORT_MENU)
                .addBaseParams(context);
    }

    /**
     * req must be non-null because req.toParams() is called. Its parameters are merged after the
     * base ones, and the two optional fields are added only when present.
     */
    public static RequestBean newReportReq(Context context, ReportReq req, List<ExtMedia> mediaList) {
        RequestBean requestBean = new RequestBean()
                .setUrl("/wowoapi/user/addAccusation.json", RequestBean.API.NEW_API)
                .setShowLoading(true)
                .setMethod(RequestBean.RequestMethod.POST)
                .addBaseParams(context)
                .addParams(req.toParams());
        // The media list is attached only when Utils.isEmpty says it has entries, so an empty or
        // absent list sends no mediasList key at all.
        if (!Utils.isEmpty(mediaList)) {
            requestBean.addParams("mediasList", mediaList);
        }
        // TextUtils.isEmpty treats both null and "" as empty, so extMsg is sent only when it has
        // at least one character.
        if (!TextUtils.isEmpty(req.extMsg)) {
            requestBean.addParams("extMsg", req.extMsg);
        }
        return requestBean;
    }

    /**
     * Recommends related public accounts for the given school id, read as a list.
     */
    public static RequestBean newCanFocusMorePuNoReq(Context context, String schoolId) {
        return new RequestBean().setUrl("/time-machine/wowo/recommendRelatedWxPublicNoList.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_GET_RELATED_WXPUBLICNO)
                .setEntityObj("list").addBaseParams(context)
                .addParams("schoolId", schoolId);
    }

    /**
     * Records a hit on a broadcast; the id goes out as broadcastId and no response entity is
     * mapped.
     */
    public static RequestBean newStatisticsReq(Context context, String tcID) {
        return new RequestBean().setUrl("/time-machine/time_machine/broadcastHit.json", RequestBean.API.NEW_API)
                .addBaseParams(context)
                .addParams("broadcastId", tcID);
    }


    /**
     * Uses the single-argument setUrl with a Common constant and takes no context, so no base or
     * identity parameters are added.
     */
    public static RequestBean newTimeMachine() {
        return new RequestBean().setUrl(Common.GET_TIME_MACHINE).setEntityObj("list");
    }

    /**
     * Adds the identity values one by one (device token, auth token, user id, school id) instead
     * of calling addBaseParams.
     */
    public static RequestBean newTimeChineRecommend(Context context) {
        return new RequestBean().setUrl(Common.GET_TIMECHINE_RECOMMEND_LIST).setEntityObj("list")
                .setAction(RequestAction.REQ_GET_RECOMMEND_LIST)
                .addParams("devicetoken", DeviceUtils.getDevicesImei(context))
                .addParams("accesstoken", Utils.getCurrentUserAuthToken(context))
                .addParams("uid", Utils.getCurrentUserId(context))
                .addParams("schoolId", Utils.getCurrentUserSchoolid(context));
    }

    /**
     * Takes the school id from UserUtils.getUserSchoolId, while other builders here read
     * Utils.getCurrentUserSchoolid; both are read at build time.
     */
    public static RequestBean newGetMySchoolTcListReq(Context context) {
        return new RequestBean().setUrl("/time-machine/time_machine/v2/getMySchoolDynamic.json", RequestBean.API.NEW_API)
                .setEntityObj("list")
                .addParams("schoolId", UserUtils.getUserSchoolId(context))
                .addBaseParams(context);
    }

    /**
     * Requests the feed of sources the current user subscribes to, relying only on base parameters
     * for identity.
     */
    public static RequestBean newGetMyFocusTcListReq(Context context) {
        return new RequestBean().setUrl("/time-machine/time_machine/v2/getMySubscribe.json", RequestBean.API.NEW_API)
                .addBaseParams(context)
                .setEntityObj("list");
    }

    /**
     * Asks for the first page of 10 through addPageCountParams and adds the city through
     * addCityParams before the base parameters.
     */
    public static RequestBean newRecommendInterestedReq(Context context) {
        return new RequestBean().setUrl("/time-machine/time_machine/recommendSub.json", RequestBean.API.NEW_API)
                .setEntityObj("list")
                .setAction(RequestAction.REQ_LOAD_MORE_RECOMMEND_INTERESTED)
                .addPageCountParams(0, 10)
                .addCityParams(context)
                .addBaseParams(context);
    }


    /**
     * Returns the logged-in user id, or the device id from DeviceUtils.getDevicesImei when there
     * is no user, so recommendation builders always have some identifier to send.
     */
    public static String getUidOrDevicesId(Context context) {
        String uid = Utils.getCurrentUserId(context);
        // TextUtils.isEmpty is true for both null and "", so a missing id and an empty stored id
        // both switch to the device id.
        uid = TextUtils.isEmpty(uid) ? DeviceUtils.getDevicesImei(context) : uid;
        return uid;
    }

    /**
     * Loads the activity list for the time machine, read as "data" under REQ_GET_TC_EVENT.
     */
    public static RequestBean newTCEventReq(Context context) {
        return new RequestBean().setUrl("/time-machine/tm_activity/findTmActivityList.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_GET_TC_EVENT)
                .setEntityObj("data")
                .addBaseParams(context);
    }

    /**
     * toUid names the profile being viewed, while the base parameters carry the viewer; caching is
     * on.
     */
    public static RequestBean newGetUserHomePageInfoReq(Context context, String toUid) {
        return new RequestBean().setUrl("/time-machine/userData/v3/getUserMessage.json", RequestBean.API.NEW_API)
                .addParams("toUid", toUid)
                .setEntityObj("data")
                .enableCache(true)
                .setAction(RequestAction.REQ_GET_USER_HOME_PAGE_INFO)
                .addBaseParams(context);
    }

    /**
     * 获取用户点赞列表
     */
    public static RequestBean newGetUserLoveListReq(Context context, String uid) {
        // The uid argument is sent as toUid, so the likes listed belong to that user, not to the
        // caller.
        return new RequestBean()
                .setUrl("/time-machine/userData/getUserLoveMessage.json", RequestBean.API.NEW_API)
                .addParams("toUid", uid)
                .setEntityObj("data")
                .enableCache(true)
                .setAction(RequestAction.REQ_GET_LOAD_MORE_USER_LIKE_LIST)
                .addBaseParams(context);
    }

    /**
     * 获取他的关注/被关注列表
     */
    public static RequestBean newHeFocusBeReq(Context context, String uid, int type) {
        // type 1 picks the getUserToSubListMessage endpoint; any other value, for example 0 or 2,
        // falls through to the v2 getUserSubListMessage endpoint.
        String urlApi = type == 1 ? "/time-machine/userData/getUserToSubListMessage.json"
                : "/time-machine/userData/v2/getUserSubListMessage.json";
        return new RequestBean().setUrl(urlApi, RequestBean.API.NEW_API)
                .addParams("toUid", uid)
                .setEntityObj("list")
                .addBaseParams(context);
    }


    /**
     * 获取用户评论列表
     */
    public static RequestBean newGetUserReplyListReq(Context context, String toUid) {
        // Same shape as newGetUserLoveListReq but for comments, with its own load-more action and
        // caching on.
        return new RequestBean()
                .setUrl("/time-machine/comment/getUserCommentedMessage.json", RequestBean.API.NEW_API)
                .addParams("toUid", toUid)
                .setEntityObj("data")
                .enableCache(true)
                .setAction(RequestAction.REQ_GET_LOAD_MORE_USER_REPLY_LIST)
                .addBaseParams(context);
    }

    /*点赞*/
    public static RequestBean newDoRichLike(Context context, String uid) {
        // The liked user's id goes out as toUid; no action, entity or loading flag is set.
        return new RequestBean().setUrl("/task/taskUser/fortuneRankAddLove.json", RequestBean.API.NEW_API)
                .addParams("toUid", uid)
                .addBaseParams(context);
    }

    /**
     * The platform value comes from Utils.getCurrentUserDevicePlatform rather than the fixed
     * "android" other builders send.
     */
    public static RequestBean newTaskHomeData(Context context) {
        return new RequestBean().setUrl("/task/taskin/homepage.json", RequestBean.API.NEW_API)
                .setShowLoading(true)
                .enableCache(true)
                .setEntityObj("data")
                .addBaseParams(context)
                .addParams("platform", Utils.getCurrentUserDevicePlatform(context));
    }

    /**
     * Fetches the recent reward log with the loading flag on and the reply read as "data".
     */
    public static RequestBean newRecentRewardReq(Context context) {
        return new RequestBean().setUrl("/task/activity/getRecentRewardLogList.json", RequestBean.API.NEW_API)
                .setShowLoading(true)
                .setEntityObj("data")
                .addBaseParams(context);
    }

    /**
     * Reads the task count list for the user's apprentices as a list, with base parameters only.
     */
    public static RequestBean newTuDiTotalTaskListReq(Context context) {
        return new RequestBean().setUrl("/task/taskUser/getTuDiTotalTaskCountList.json", RequestBean.API.NEW_API)
                .setEntityObj("list")
                .addBaseParams(context);
    }

    /**
     * The id argument is sent as completeLogId, so callers pass the id of a completion log, not of
     * a task definition.
     */
    public static RequestBean newTaskSubmitDetail(Context context, String taskID) {
        return new RequestBean().setUrl("/task/taskin/getSubmitDetail.json", RequestBean.API.NEW_API)
                .setEntityObj("data")
                .setShowLoading(true)
                .addBaseParams(context)
                .addParams("completeLogId", taskID);
    }

    /**
     * Uses the Common.getsubmitTaskV2 constant as the whole URL. It maps completeId to taskinId,
     * content to submitContent and pics to md5s, and adds the device id.
     */
    public static RequestBean newSubmitTaskReq(Context context, String completeId, String content, String pics, String num) {
        RequestBean tRequestBean = new RequestBean().setUrl(Common.getsubmitTaskV2)
                .setShowLoading(true)
                .setAction(RequestAction.REQ_DO_SUBMIT_TASK)
                .setMethod(RequestBean.RequestMethod.POST)
                .addBaseParams(context)
                .addParams("taskinId", completeId)
                .addParams("submitContent", content)
                .addParams("md5s", pics)
                .addParams("deviceId", DeviceUtils.getDevicesImei(context));
        // submitNum is optional; null or "" leaves the key out entirely instead of sending an
        // empty value.
        if (!TextUtils.isEmpty(num)) {
            tRequestBean.addParams("submitNum", num);
        }
        return tRequestBean;
    }

    /**
     * Uses setDefaultAction instead of a specific action code and reads the invite page data as
     * "data".
     */
    public static RequestBean newInvitationHomeDataReq(Context context) {
        return new RequestBean().setUrl("/task/activity/inviteIndex.json", RequestBean.API.NEW_API)
                .setEntityObj("data")
                .setDefaultAction()
                .addBaseParams(context);
    }

    /**
     * Loads the task FAQ as a list; the same endpoint is also used by newGetStarBaseListReq.
     */
    public static RequestBean newTaskFAQReq(Context context) {
        return new RequestBean().setUrl("/task/question/getQuestionList.json", RequestBean.API.NEW_API)
                .setEntityObj("list")
                .addBaseParams(context);
    }

    /**
     * Sends the code unchanged to bind a WeChat account, with the loading flag on.
     */
    public static RequestBean newBindWeiXinReq(Context context, String code) {
        return new RequestBean().setUrl("/task/taskUser/bindWeichat.json", RequestBean.API.NEW_API)
                .setEntityObj("data")
                .setShowLoading(true)
                .addParams("code", code)
                .addBaseParams(context);
    }

    /**
     * The amount string is sent as given without parsing, and withdrawalType is fixed to
     * "weichat".
     */
    public static RequestBean newPickReq(Context context, String money) {
        return new RequestBean().setUrl("/task/taskUser/getMoney.json", RequestBean.API.NEW_API)
                .addParams("withdrawalAmount", money)
                .addParams("withdrawalType", "weichat")
                .setShowLoading(true)
                .setEntityObj("data")
                .setAction(RequestAction.REQ_DO_PICK)
                .addBaseParams(context);
    }

    /**
     * Adds the current user's phone from Utils.getCurrentUserPhone next to the user code.
     */
    public static RequestBean newUnBindWeiXinReq(Context context, String userCode) {
        return new RequestBean().setUrl("/task/taskUser/unbindWeichat.json", RequestBean.API.NEW_API)
                .setEntityObj("data")
                .setShowLoading(true)
                .addParams("userCode", userCode)
                .addParams("phone", Utils.getCurrentUserPhone(context))
                .addBaseParams(context);
    }

    /**
     * Loads withdrawal info under REQ_GET_WITHDRAW_DEPOSIT with the loading flag on.
     */
    public static RequestBean newGetWithdrawInfoReq(Context context) {
        return new RequestBean().setUrl("/task/taskUser/getWithdrawInfo.json", RequestBean.API.NEW_API)
                .setShowLoading(true)
                .setAction(RequestAction.REQ_GET_WITHDRAW_DEPOSIT)
                .setEntityObj("data")
                .addBaseParams(context);
    }

    /**
     * Path template filled with the stored user id, the same way newGetMyFocusReq does it.
     */
    public static RequestBean newMinePageInfoReq(Context context) {
        return new RequestBean().setUrl("/time-machine/v2/user/{uid}/personal-center", UserUtils.getUserId(context))
                .setEntityObj("data")
                .setDefaultAction()
                .addBaseParams(context);
    }

    /**
     * Sends the chosen image path as imgPath under REQ_DO_EDIT_MIME_BGIV; no entity is mapped.
     */
    public static RequestBean newEditMineBgIvReq(Context context, String imgPath) {
        return new RequestBean().setUrl("/time-machine/userData/uploadSourceMessage.json", RequestBean.API.NEW_API)
                .addParams("imgPath", imgPath)
                .setAction(RequestAction.REQ_DO_EDIT_MIME_BGIV)
                .addBaseParams(context);
    }

    /**
     * No addBaseParams call: only uid and platform "android" are sent, so the list is requested
     * even before login.
     */
    public static RequestBean newRunCheckReq(Context context) {
        return new RequestBean().setUrl("/wowoapi/api/getForbidApiList.json", RequestBean.API.NEW_API)
                .setEntityObj("list")
                .addParams("uid", Utils.getCurrentUserId(context))
                .addParams("platform", "android");
    }

    /**
     * Takes no context and sends only the platform, so it can run before any user state exists.
     */
    public static RequestBean newDownloadImieReq() {
        return new RequestBean().setUrl("/wowoapi/api/getTestDeviceToken.json", RequestBean.API.NEW_API)
                .setEntityObj("list")
                .addParams("platform", "android");
    }

    /**
     * Has no context parameter, so it reads the device id through MeiApplication.getContext(); the
     * model and device info come from static DeviceUtils calls.
     */
    public static RequestBean newSignIdKeyReq() {
        return new RequestBean().setUrl("/wowoapi/api/apiInstallCount.json", RequestBean.API.NEW_API)
                .setEntityObj("data")
                .setMethod(RequestBean.RequestMethod.POST)
                .addParams("devicesToken", DeviceUtils.getDevicesImei(MeiApplication.getContext()))
                .addParams("deviceModel", DeviceUtils.getDevicesModel())
                .addParams("devicesInfo", DeviceUtils.getDvieceInfo())
                .addParams("platform", "android");
    }

    /**
     * Uses a full address instead of an API path, so it does not depend on the API base. The env
     * field comes from getEnvString, and time is sent as the caller's long.
     */
    public static RequestBean newCrashRecordReq(Context context, String content, long time) {
        return new RequestBean().setUrl("https://product.service.example/wowoapi/api/saveAppErrorLog.json")
                .setMethod(RequestBean.RequestMethod.POST)
                .addBaseParams(context)
                .addParams("platform", "android")
                .addParams("versionCode", "2.6.7")
                .addParams("crashDesc", content)
                .addParams("env", getEnvString())
                .addParams("time", time)
                .addParams("devicesInfo", DeviceUtils.getDvieceInfo());
    }

    /**
     * Starts from a bare request read as "data"; the identity and device parameters are added only
     * when a user id is present.
     */
    public static RequestBean newAppConfigReq(Context context) {
        RequestBean bean = new RequestBean().setUrl("/wowoapi/api/getClientConfig.json", RequestBean.API.NEW_API)
                .setEntityObj("data");
        // With no logged-in user the config is fetched without base or device parameters; with a
        // user, addBaseParams runs first and the device fields follow it.
        if (!TextUtils.isEmpty(Utils.getCurrentUserId(context))) {
            bean.addBaseParams(context)
                    .addParams("deviceType", "android")
                    .addParams("deviceToken", DeviceUtils.getDevicesImei(context))
                    .addParams("deviceBrand", DeviceUtils.getDevicesBrand())
                    .addParams("deviceModel", DeviceUtils.getDevicesModel())
                    .addParams("deviceName", DeviceUtils.getDeviceName());
        }
        return bean;
    }

    /**
     * Builds "release-test" when Common.DEBUG_ENV is true and "release-product" otherwise;
     * newCrashRecordReq sends this value as env.
     */
    public static String getEnvString() {
        return "release" + (Common.DEBUG_ENV ? "-test" : "-product");
    }

    /**
     * Maps key to scene and type to module, so callers pass the share scene second and the module
     * third; caching is on.
     */
    public static RequestBean newGenShareActionReq(Context context, String shareId, String key, String type) {
        return new RequestBean().setUrl("/wowoapi/user/v2/share.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_GET_SHARE_ACTION)
                .addBaseParams(context)
                .setEntityObj("data")
                .setShowLoading(true)
                .enableCache(true)
                .addParams("shareId", shareId)
                .addParams("scene", key).addParams("module", type);
    }

    /**
     * The action string is sent as the type parameter.
     */
    public static RequestBean newLoginImWelcomeReq(Context context, String action) {
        return new RequestBean().setUrl("/wowoapi/api/pushLoginOfficialMessage.json", RequestBean.API.NEW_API)
                .setDefaultAction()
                .addBaseParams(context)
                .addParams("type", action);
    }

    /**
     * addBaseParams is called before setUrl here; the chain still returns the same RequestBean, so
     * the order only matters if setUrl resets parameters.
     */
    public static RequestBean newChangePwdReq(Context context, String oPwd, String nPwd) {
        return new RequestBean().addBaseParams(context)
                .setUrl("/wowoapi/user/changePassword.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_DO_CHANGE_PWD_BY_OLDPWD)
                .setShowLoading(true)
                .addParams("oldPassword", oPwd)
                .addParams("newPassword", nPwd);
    }

    /**
     * Math.random() is in [0, 1), so the cast gives 0 to 9999; for example 0.12345 gives 1234,
     * sent as the string "1234".
     */
    public static RequestBean newResetFaceRandomReq(Context context) {
        return new RequestBean().setUrl("/wowoapi/user/updateUserInfo.json", RequestBean.API.NEW_API)
                .addParams("iconid", (int) (Math.random() * 10000) + "")
                .addBaseParams(context);
    }

    /**
     * Takes no context and adds no base parameters; the whole log text is sent as one logs value
     * by POST to a full address.
     */
    public static RequestBean newWowoLogReq(String logInfo) {
        return new RequestBean().setMethod(RequestBean.RequestMethod.POST)
                .setUrl("https://datacollect.service.example/log/saveClientLog")
                .setAction(RequestAction.REQ_DO_UPLOAD_WOWO_LOGS)
                .addParams("logs", logInfo);
    }

    /**
     * Reads the IP lookup as "data" with caching on and the default action; there are no
     * parameters and no context.
     */
    public static RequestBean newGetIPReq() {
        return new RequestBean().setUrl("https://datacollect.service.example/config/getIp")
                .setEntityObj("data").enableCache(true).setDefaultAction();
    }

    /**
     * Plain-text overload: sends only type, broadcastId and content, with no reply target or
     * media.
     */
    public static RequestBean newTCReplyReq(Context context, String newsId, String replyStr, String type) {
        return new RequestBean().setUrl("/time-machine/comment/addComment.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_DO_BROADCAST_CREATE_REPLY)
                .setMethod(RequestBean.RequestMethod.POST)
                .setEntityObj("data")
                .setShowLoading(true)
                .addBaseParams(context)
                .addParams("type", type)
                .addParams("broadcastId", newsId)
                .addParams("content", replyStr);
    }

    /**
     * Bean overload: adds the target comment id, uid and quoted content from replyBean, which
     * therefore must be non-null.
     */
    public static RequestBean newTCReplyReq(Context context, String newsId, BroadcastReplyBean replyBean, String type) {
        RequestBean request = new RequestBean().setUrl("/time-machine/comment/addComment.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_DO_BROADCAST_CREATE_REPLY)
                .setMethod(RequestBean.RequestMethod.POST)
                .setEntityObj("data")
                .setShowLoading(true)
                .addBaseParams(context)
                .addParams("type", type)
                .addParams("broadcastId", newsId)
                .addParams("toReplyCommentId", replyBean.getCommentId())
                .addParams("content", replyBean.getCommentContent())
                .addParams("toReplyUid", replyBean.getToReplyUid())
                .addParams("toReplyContent", replyBean.getToReplyContent());
        // The media list is added only when it has entries, so a text-only reply sends no
        // mediasList key.
        if (!Utils.isEmpty(replyBean.getMediasList())) {
            request.addParams("mediasList", replyBean.getMediasList());
        }
        return request;
    }

    /**
     * tvsDevicesId is sent under the key name, and the device model is read statically; there is
     * no context or base parameters.
     */
    public static RequestBean newRegisterDevices(String devicesImei, String tvsDevicesId) {
        return new RequestBean().setUrl("https://test.service.example/wowoapi/api/app-debug-test-user").setMethod(RequestBean.RequestMethod.POST)
                .setShowLoading(true)
                .addParams("devicesToken", devicesImei)
                .addParams("name", tvsDevicesId)
                .addParams("devicesModel", DeviceUtils.getDevicesModel())
                .addParams("platform", "android");
    }
    // **********************************************************************************************
    //                                          登录
    // **********************************************************************************************
    public static RequestBean newLoginReq(Context context, String phone, String pwd, String code, int lgType) {
        // Uses the Common.userLogin constant as the URL and reads the logged-in user as "user".
        RequestBean requestBean = new RequestBean().setUrl(Common.userLogin)
                .setShowLoading(true).setMethod(RequestBean.RequestMethod.POST)
                .setEntityObj("user").addParams("phone", phone)
                .addParams("password", pwd)
                .addParams("smscode", (TextUtils.isEmpty(code) ? pwd : code))
                .addParams("phone", phone)
                .addParams("devicetype", "android")
                .addParams("deviceBrand", DeviceUtils.getDevicesBrand())
                .addParams("deviceModel", DeviceUtils.getDevicesModel())
                .addParams("devicetoken", DeviceUtils.getDevicesImei(context))
                .addParams("isIM", true).addParams("deviceName", "");
        // lgType 1 adds type "randpwd", 3 adds "verify" and 4 adds "verify_device_expire"; any
        // other value, such as 2, sends no type key.
        switch (lgType) {
            case 1:
                requestBean.addParams("type", "randpwd");
                break;
            case 3:
                requestBean.addParams("type", "verify");
                break;
            case 4:
                requestBean.addParams("type", "verify_device_expire");
                break;
        }
        return requestBean;
    }

    /*QQ/微信登录*/
    public static RequestBean newQQWeixinLoginReq(Context context, int lgType, HashMap<String, Object> params) {
        // lgType does two jobs: it becomes the action, and it picks type, where
        // REQ_DO_WEICHAT_LOGIN gives "weichat" and every other value gives "qq". The caller's
        // params map is added before the fixed device keys.
        return new RequestBean().setUrl("/wowoapi/user/login/qq_or_wx_login.json", RequestBean.API.NEW_API)
                .setShowLoading(true).setAction(lgType).addParams(params)
                .setMethod(RequestBean.RequestMethod.POST)
                .addParams("type", lgType == RequestAction.REQ_DO_WEICHAT_LOGIN ? "weichat" : "qq")
                .addParams("devicetype", "android")
                .addParams("isIM", true)
                .addParams("devicetoken", DeviceUtils.getDevicesImei(context))
                .addParams("deviceBrand", DeviceUtils.getDevicesBrand())
                .addParams("deviceModel", DeviceUtils.getDevicesModel())
                .addParams("deviceName", DeviceUtils.getDeviceName());
    }

    /*一键登录*/
    public static RequestBean newOneKeyLoginReq(Context context, String token) {
        // The carrier token is sent as aliAccessToken, the reply is read as "user" like the other
        // login builders, and base parameters are added last.
        return new RequestBean().setUrl("/wowoapi/user/login/loginByPhone.json", RequestBean.API.NEW_API)
                .setMethod(RequestBean.RequestMethod.POST)
                .addParams("aliAccessToken", token)
                .addParams("devicetoken", DeviceUtils.getDevicesImei(context))
                .addParams("deviceBrand", DeviceUtils.getDevicesBrand())
                .addParams("deviceModel", DeviceUtils.getDevicesModel())
                .addParams("deviceName", DeviceUtils.getDeviceName())
                .addParams("devicetype", "android")
                .addParams("isIM", true)
                .setEntityObj("user")
                .addBaseParams(context);
    }

    // **********************************************************************************************
    //                                       短信验证码
    // **********************************************************************************************
    public static RequestBean newGetSmsCode(String phone, String action, String locCode) {
        // Has no context, so the device id is read through MeiApplication.getContext(); the action
        // argument becomes usage, and the country code is sent as locCode.
        return new RequestBean().setUrl(Common.getSmsCode)
                .setEntityObj("data")
                .setMethod(RequestBean.RequestMethod.POST)
                .setShowLoading(true)
                .addParams("locCode", locCode)
                .addParams("phone", phone)
                .addParams("deviceToken", DeviceUtils.getDevicesImei(MeiApplication.getContext()))
                .addParams("deviceType", "android")
                .addParams("usage", action);
    }

    /**
     * Sends no base parameters, only action, locCode and phone, under REQ_DO_CHECK_PHONE.
     */
    public static RequestBean newCheckPhoneState(String locCode, String phone, String action) {
        return new RequestBean().setUrl("/wowoapi/api/checkPhone.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_DO_CHECK_PHONE)
                .setShowLoading(true)
                .addParams("action", action)
                .addParams("locCode", locCode)
                .addParams("phone", phone);
    }
    /**
     * Resets the password with a phone and its SMS code; no context is taken and no base
     * parameters are added.
     */
    public static RequestBean newReSetPwdReq(String phone, String pwd, String code) {
        return new RequestBean().setAction(RequestAction.REQ_DO_RESET_PWD)
                .setUrl("/wowoapi/user/changePasswordBySmscode.json", RequestBean.API.NEW_API)
                .setMethod(RequestBean.RequestMethod.POST)
                .setShowLoading(true)
                .addParams("phone", phone)
                .addParams("newPassword", pwd)
                .addParams("smscode", code);
    }

    // **********************************************************************************************
    //                                        注册
    // **********************************************************************************************
    public static RequestBean newRegisterReq(Context context, UserInfo info) {
        // Every field is read from info, so info must be non-null. The device fields and isIM true
        // match the login builders, and the reply is read as "user".
        RequestBean request = new RequestBean().setUrl("/wowoapi/user/login/common_register.json", RequestBean.API.NEW_API)
                .setShowLoading(true)
                .setDefaultAction()
                .setMethod(RequestBean.RequestMethod.POST)
                .setEntityObj("user")
                .addParams("phone", info.getPhone())
                .addParams("smscode", info.getSmsCode())
                .addParams("locCode", info.getLocCode())
                .addParams("uname", info.getUname())
                .addParams("sex", info.getSex())
                .addParams("password", info.getPassword())
                .addParams("devicetype", "android")
                .addParams("devicetoken", DeviceUtils.getDevicesImei(context))
                .addParams("deviceBrand", DeviceUtils.getDevicesBrand())
                .addParams("deviceModel", DeviceUtils.getDevicesModel())
                .addParams("deviceName", DeviceUtils.getDeviceName())
                .addParams("isIM", true)
                .addParams("userdeviceinfo", DeviceUtils.getDvieceInfo());
        return request;
    }

    /**
     * Binds a phone with its country code, password and SMS code by POST for the current user.
     */
    public static RequestBean newBindPhoneReq(Context context, String locCode, String phone, String pwd, String code) {
        return new RequestBean().setUrl("/wowoapi/user/bindPhone.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_DO_BIND_PHONE)
                .setMethod(RequestBean.RequestMethod.POST)
                .setShowLoading(true)
                .addBaseParams(context)
                .addParams("phone", phone)
                .addParams("locCode", locCode)
                .addParams("password", pwd)
                .addParams("smscode", code);
    }

    /**
     * The old phone is verified with its own smscode, and the new phone's code is sent as
     * smsbindcode together with newLocCode; both infos must be non-null.
     */
    public static RequestBean newChangePhoneReq(Context context, UserInfo oldInfo, UserInfo newInfo) {
        return new RequestBean().setUrl("/wowoapi/user/changePhone.json", RequestBean.API.NEW_API)
                .setMethod(RequestBean.RequestMethod.POST)
                .setAction(RequestAction.REQ_DO_CHANGE_PHONE)
                .setShowLoading(true)
                .addParams("phone", oldInfo.getPhone())
                .addParams("smscode", oldInfo.getSmsCode())
                .addParams("newPhone", newInfo.getPhone())
                .addParams("newLocCode", newInfo.getLocCode())
                .addParams("smsbindcode", newInfo.getSmsCode())
                .addBaseParams(context);
    }

    /**
     * The caller's map is added before the defaults and base parameters; genSingleHashMap builds
     * such a map for a single field.
     */
    public static RequestBean newModifyMineInfoReq(Context context, HashMap<String, Object> paramMaps) {
        return new RequestBean().setUrl("/wowoapi/user/updateUserInfo.json", RequestBean.API.NEW_API)
                .setMethod(RequestBean.RequestMethod.POST)
                .addParams(paramMaps)
                .setDefaultAction()
                .setShowLoading(true)
                .addBaseParams(context);
    }

    /**
     * Returns a new mutable one-entry HashMap, for example genSingleHashMap("sex", 1) gives
     * {sex=1}; HashMap also accepts a null key or value.
     */
    public static HashMap<String, Object> genSingleHashMap(String key, Object obj) {
        HashMap<String, Object> paramMaps = new HashMap<>();
        paramMaps.put(key, obj);
        return paramMaps;
    }

    /*********************************************
     *                     好友
     *
     ********************************************/
    public static RequestBean newUpdateChannelReq(Context context) {
        // The channel name from Utils.getChannelName is sent under the key platform, not the
        // literal "android".
        return new RequestBean().setUrl("/wowoapi/api/saveDownloadLog.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_DO_UPDATE_CHANNEL)
                .addParams("deviceCharacter", DeviceUtils.getDvieceInfo())
                .addParams("platform", Utils.getChannelName(context))
                .addParams("modelName", DeviceUtils.getDevicesModel())
                .addBaseParams(context);
    }

    /*************
     * 推荐给好友
     ***********/
    public static RequestBean newRecommendReq(Context context, String phones) {
        // The phone list is passed through XOREncryptUtil.encrypt with the same key literal as
        // newMatchUserByPhone, newUpdateContactReq and newIJoinWowoNotifyReq, so all four send it
        // in one encoded form.
        return new RequestBean().setUrl("/wowoapi/user/recommendFriends.json", RequestBean.API.NEW_API)
                .setEntityObj("list")
                .setAction(RequestAction.REQ_GET_RECOMMEND_FRIEND)
                .setMethod(RequestBean.RequestMethod.POST)
                .addBaseParams(context)
                .addParams("phoneList", XOREncryptUtil.encrypt(phones, "xor_key_placeholder"));
    }

    /**
     * 同步手机联系人
     */
    public static RequestBean newMatchUserByPhone(Context context, String contactListStr) {
        // Uses the same XOR encoding of the contact list as newRecommendReq and reads matched
        // users as a list.
        return new RequestBean().setUrl("/wowoapi/user/getUserByBook.json", RequestBean.API.NEW_API)
                .setDefaultAction().setMethod(RequestBean.RequestMethod.POST)
                .addBaseParams(context).setEntityObj("list")
                .addParams("phoneList", XOREncryptUtil.encrypt(contactListStr, "xor_key_placeholder"));
    }

    /*邀请好友*/
    public static RequestBean newSendInviteContactReq(Context context, String phone, String loc) {
        // Adds the device IP from NetworkUtils.getIPAddress(false) along with the phone and
        // country code of the invited contact.
        return new RequestBean().setUrl("/wowoapi/user/inviteFriend.json", RequestBean.API.NEW_API)
                .setDefaultAction().setMethod(RequestBean.RequestMethod.POST)
                .addParams("phone", phone)
                .addParams("deviceType", "android")
                .addParams("locCode", loc)
                .addParams("ip", NetworkUtils.getIPAddress(false))
                .addBaseParams(context);
    }

    /**
     * 上传我的通讯录
     */
    public static RequestBean newUpdateContactReq(Context context, String phone) {
        // Uploads the contacts in the shared XOR-encoded form by POST; no entity is mapped.
        return new RequestBean().setUrl("/wowoapi/user/pushToAddBook.json", RequestBean.API.NEW_API)
                .addParams("phoneList", XOREncryptUtil.encrypt(phone, "xor_key_placeholder"))
                .setMethod(RequestBean.RequestMethod.POST)
                .addBaseParams(context);
    }

    /*****通知通讯录的人*****/
    public static RequestBean newIJoinWowoNotifyReq(Context context, String phone) {
        // Same encoding and method as newUpdateContactReq, but a different endpoint.
        return new RequestBean().setUrl("/wowoapi/user/pushToAllBook.json", RequestBean.API.NEW_API)
                .addParams("phoneList", XOREncryptUtil.encrypt(phone, "xor_key_placeholder"))
                .setMethod(RequestBean.RequestMethod.POST)
                .addBaseParams(context);
    }

    /**
     * isQQ true sends type "qq", false sends "weichat", and unionId is sent under the key openId.
     */
    public static RequestBean newBindQQOrWxReq(Context context, boolean isQQ, String unionId) {
        return new RequestBean().setUrl("/wowoapi/user/updateQqOrWxOpenId.json", RequestBean.API.NEW_API)
                .setShowLoading(true)
                .addParams("type", isQQ ? "qq" : "weichat")
                .addParams("openId", unionId)
                .addBaseParams(context);
    }

    /**
     * Sends platform "2" and uses REQ_USE_NET_ELSE_CACHE_ACTION instead of a page-specific action.
     */
    public static RequestBean newCoinPurseHeadDataReq(Context context) {
        return new RequestBean().setUrl("/task/taskin/moneyPage.json", RequestBean.API.NEW_API)
                .addParams("platform", "2")
                .setEntityObj("data")
                .setAction(RequestAction.REQ_USE_NET_ELSE_CACHE_ACTION)
                .addBaseParams(context);
    }

    /**
     * Loads the reminder box list with the default action.
     */
    public static RequestBean newRemindBoxReq(Context context) {
        return new RequestBean().setUrl("/task/message/getRemindBoxList.json", RequestBean.API.NEW_API)
                .setEntityObj("list")
                .setDefaultAction()
                .addBaseParams(context);
    }

    /*会话置顶相关*/
    public static RequestBean newGetChatTopReq(Context context) {
        // Fetches the pinned conversations as a list under REQ_GET_CHAT_TOP_CONVERSATION.
        return new RequestBean().setUrl("/wowoapi/chat/getChatTop.json", RequestBean.API.NEW_API)
                .setEntityObj("list")
                .setAction(RequestAction.REQ_GET_CHAT_TOP_CONVERSATION)
                .addBaseParams(context);
    }

    /**
     * isTop true sends state "1" and false sends "-1". The current time in milliseconds is sent as
     * time when the request is built, not when it is sent.
     */
    public static RequestBean newSetChatTopReq(Context context, String uid, boolean isTop) {
        return new RequestBean().setUrl("/wowoapi/chat/setTop.json", RequestBean.API.NEW_API)
                .addParams("topUid", uid)
                .addParams("state", isTop ? "1" : "-1")
                .addParams("time", System.currentTimeMillis())
                .addBaseParams(context);
    }

    /**
     * module is fixed to "tm", and isAlbum picks scene "fmAlbum" or "fmAudio" for the shared id.
     */
    public static RequestBean newDoFMShareReq(Context context, String id, boolean isAlbum) {
        return new RequestBean().setUrl("/time-machine/tm_fm/recordShare.json", RequestBean.API.NEW_API)
                .addParams("module", "tm")
                .addParams("scene", isAlbum ? "fmAlbum" : "fmAudio")
                .addParams("shareId", id)
                .addBaseParams(context);
    }

    /**
     * 发布回复
     */
    public static RequestBean newFmReplyReq(Context context, String id, String content) {
        // The audio id is sent as audioId, with the content sent by POST under
        // REQ_DO_REPLY_FM_MUSIC.
        return new RequestBean().setUrl("/time-machine/comment/audio/addComment.json", RequestBean.API.NEW_API)
                .addParams("audioId", id)
                .addParams("content", content)
                .setShowLoading(true)
                .setMethod(RequestBean.RequestMethod.POST)
                .setAction(RequestAction.REQ_DO_REPLY_FM_MUSIC)
                .addBaseParams(context);
    }

    /**
     * 评论点赞动作
     */
    public static RequestBean newFMReplyLoveReq(Context context, String id) {
        // Likes an audio comment by commentId; there is no action or entity.
        return new RequestBean().setUrl("/time-machine/comment/audio/addLove.json", RequestBean.API.NEW_API)
                .addParams("commentId", id)
                .addBaseParams(context);
    }

    /**
     * 获取评论列表
     */
    public static RequestBean newGetFMReplyListReq(Context context, String id) {
        // Lists the comments of one audio, keyed on audioId.
        return new RequestBean().setUrl("/time-machine/comment/audio/getCommentList.json", RequestBean.API.NEW_API)
                .addParams("audioId", id)
                .setEntityObj("list")
                .addBaseParams(context);
    }

    /**
     * 获取音乐
     */
    public static RequestBean newGetFMMusicReq(Context context, String musicId) {
        // Loads one audio by audioId, read as "data".
        return new RequestBean().setUrl("/time-machine/tm_fm/v2/findTmAudioById.json", RequestBean.API.NEW_API)
                .addParams("audioId", musicId)
                .setEntityObj("data")
                .setAction(RequestAction.REQ_GET_FM_MUSIC)
                .addBaseParams(context);
    }

    /**
     * 获取专辑
     */
    public static RequestBean newGetFMAlbumReq(Context context, String albumId) {
        // Loads one album by albumId, read as "data".
        return new RequestBean().setUrl("/time-machine/tm_fm/findTmAlbumById.json", RequestBean.API.NEW_API)
                .addParams("albumId", albumId)
                .setEntityObj("data")
                .setAction(RequestAction.REQ_GET_FM_ALBUM)
                .addBaseParams(context);
    }

    /**
     * 获取FM专辑列表
     */
    public static RequestBean newGetFMAlbumListReq(Context context, String uid) {
        // The uid argument is sent as authorId, so the list holds the albums that user authored;
        // caching is on.
        return new RequestBean().setUrl("/time-machine/tm_fm/v2/findTmAlbumList.json", RequestBean.API.NEW_API)
                .addParams("authorId", uid)
                .setEntityObj("list")
                .enableCache(true)
                .setAction(185)
                .addBaseParams(context);
    }

    /**
     * 获取FM专辑音频列表
     */
    public static RequestBean newFMAlbumVoiceListReq(Context context, String id) {
        // Asks for the album's audios with order "ASC" by sort "saveTime" and the loading flag
        // off.
        return new RequestBean().setUrl("/time-machine/tm_fm/v2/findTmAudioList.json", RequestBean.API.NEW_API)
                .addParams("albumId", id)
                .setEntityObj("list")
                .setShowLoading(false)
                .addParams("order", "ASC").addParams("sort", "saveTime")
                .setAction(RequestAction.REQ_GET_FM_ALBUM_VOICE_LIST)
                .addBaseParams(context);
    }

    public static RequestBean newGetFMLrcTextReq(Context context, String title) {
        // Looks lyrics up by title text rather than by an id.
        return new RequestBean().setUrl("/fm/FMLrcText.json", RequestBean.API.NEW_API)
                .setEntityObj("data")
                .setShowLoading(true)
                .setAction(RequestAction.REQ_GET_FM_MUSIC_TEXT)
                .addParams("title", title)
                .addBaseParams(context);
    }

    /**
     * Public entry that returns the shared base request unchanged.
     */
    public static RequestBean newGetPosterListReq(Context context){
        return newGetPosterDataReq(context);
    }

    /**
     * Shared base for the poster lists: count 20, page 0 and action REQ_GET_POSTER_DATA;
     * newGetPosterHomePageReq reuses it and overrides the URL.
     */
    private static RequestBean newGetPosterDataReq(Context context){
        return new RequestBean()
                .setUrl("/time-machine/tm_activity/v2/getActivityList.json", RequestBean.API.NEW_API)
                .setEntityObj("list").setShowLoading(true)
                .setAction(RequestAction.REQ_GET_POSTER_DATA)
                .addParams("count", 20).addParams("page", 0)
                .addBaseParams(context);
    }

    /**
     * Starts from newGetPosterDataReq, so both branches keep count 20, page 0, the loading flag
     * and REQ_GET_POSTER_DATA, and only the URL and filter parameters change.
     */
    public static RequestBean newGetPosterHomePageReq(Context context, boolean isRecommend){
        RequestBean bean = newGetPosterDataReq(context);
        // The recommend branch filters by the city from UserUtils.getSelectCity; the other branch
        // filters by the user's school.
        if(isRecommend){
            //推荐
            return bean.setUrl("/time-machine/tm_activity/v1/recommendActivity.json", RequestBean.API.NEW_API)
                    .addParams("city", UserUtils.getSelectCity(context));
        }else{
            // Reads the school id through Utils.getCurrentUserSchoolid and sends it with
            // organizerType "1".
            String schoolId = Utils.getCurrentUserSchoolid(context);
            return bean.setUrl("/time-machine/tm_activity/v1/getSchoolActivityList.json", RequestBean.API.NEW_API)
                    .addParams("organizerType", "1").addParams("schoolId", schoolId);
        }
    }
    /**
     * The poster id goes out as activityId with the loading flag on.
     */
    public static RequestBean newGetPosterDetailReq(Context context, String posterId){
        return new RequestBean().setUrl("/time-machine/tm_activity/v1/findActivityById.json", RequestBean.API.NEW_API)
                .addParams("activityId", posterId)
                .setShowLoading(true)
                .setAction(RequestAction.REQ_GET_POSTER_DETAIL)
                .setEntityObj("data")
                .addBaseParams(context);
    }

    /**
     * Loads the ordering options for the selected city with the loading flag off.
     */
    public static RequestBean newGetPostOderReq(Context context){
        return new RequestBean().setUrl("/time-machine/tm_activity/v1/getActivityDocument.json", RequestBean.API.NEW_API)
                .addParams("city", UserUtils.getSelectCity(context))
                .setShowLoading(false)
                .setEntityObj("list")
                .setAction(RequestAction.REQ_REFRESH_POSTER_LIST_ODER)
                .addBaseParams(context);
    }

    /**
     * Loads the dates on which the user joined posters, under REQ_GET_MY_JOIN_POSTER_DATE.
     */
    public static RequestBean newGetMyJoinPosterDateReq(Context context){
        return new RequestBean().setUrl("/time-machine/tm_activity/v1/getScheduleTimestamp.json", RequestBean.API.NEW_API)
                .setEntityObj("list")
                .setShowLoading(true)
                .setAction(RequestAction.REQ_GET_MY_JOIN_POSTER_DATE)
                .addBaseParams(context);
    }

    /**
     * Loads the joined-poster count as "data".
     */
    public static RequestBean newGetMyJoinPosterCountReq(Context context){
        return new RequestBean().setUrl("/time-machine/tm_activity/v1/getScheduleCount.json", RequestBean.API.NEW_API)
                .setEntityObj("data")
                .setShowLoading(true)
                .setAction(RequestAction.REQ_GET_MY_JOIN_POSTER_COUNT)
                .addBaseParams(context);
    }

    /**
     * isJoin true sends state 1 and false sends -1 as an int, unlike the string states of the chat
     * and comment pinning builders.
     */
    public static RequestBean newAttendPosterReq(Context context, String posterId, boolean isJoin){
        return new RequestBean().setUrl("/time-machine/tm_activity/v1/attendActivity.json", RequestBean.API.NEW_API)
                .addParams("activityId", posterId)
                .addParams("state", isJoin ? 1 : -1)
                .setEntityObj("data")
                .setAction(RequestAction.REQ_DO_POSTER_ADD_CALENDAR)
                .setShowLoading(true)
                .addBaseParams(context);
    }

    /**
     * Content type "10" counts as space content; null or any other string does not.
     */
    private static boolean isSpaceContentType(String contentType){
        return "10".equals(contentType);
    }

    /**
     * Content type "12" counts as topic content; newPublishShowReq sends the same "12" for topic
     * posts.
     */
    private static boolean isTopicContentType(String contentType){
        return "12".equals(contentType);
    }

    /**
     * Maps the content type to a collection type, "10" to "4", "12" to "5" and anything else, for
     * example "1", to "1". It then replaces the base action with the store or unstore action.
     */
    public static RequestBean newTCStoreReq(Context context, String contentId, boolean add, String contentType){
        return newCollectChangeReq(context, contentId, add,
                isSpaceContentType(contentType) ? "4" :
                        isTopicContentType(contentType) ? "5" :
                                "1"
        ).setAction(add ? RequestAction.REQ_DO_TC_STORE : RequestAction.REQ_DO_UN_TC_STORE);
    }

    /**
     * Collects an audio with type "3" and turns off the loading flag that newCollectChangeReq had
     * turned on.
     */
    public static RequestBean newDoCollectFMMusicReq(Context context, String contentId, boolean isAdd){
        return newCollectChangeReq(context, contentId, isAdd, "3")
                .setShowLoading(false);
    }

    /**
     * isCity true gives type "1" and false gives "2"; type "1" is also what newTCStoreReq sends
     * for ordinary content.
     */
    public static RequestBean newCollectPosterReq(Context context, String contentId, boolean isAdd, boolean isCity){
        return newCollectChangeReq(context, contentId, isAdd,
                isCity ? "1" : "2"
        );
    }

    /**
     * Shared collect endpoint: isAdd is sent as operate 1 or 0, and the action
     * REQ_DO_POSTER_ADD_COLLECT remains unless the caller overrides it.
     */
    public static RequestBean newCollectChangeReq(Context context, String id, boolean isAdd, String type){
        return new RequestBean().setUrl("/time-machine/userCollection/collect.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_DO_POSTER_ADD_COLLECT)
                .addParams("targetId", id)
                .addParams("operate", isAdd ? 1 : 0)
                .addParams("type", type)
                .setShowLoading(true)
                .addBaseParams(context);
    }

    /**
     * Takes the city from Utils.getLocCity, unlike the other poster builders, which use
     * UserUtils.getSelectCity.
     */
    public static RequestBean newGetPosterLibraryReq(Context context){
        return new RequestBean().setUrl("/time-machine/tm_activity/v1/getPosterWall.json", RequestBean.API.NEW_API)
                .addParams("city", Utils.getLocCity(context))
                .setEntityObj("list")
                .setAction(RequestAction.REQ_GET_POSTER_LIBRARY)
                .setShowLoading(true)
                .addBaseParams(context);
    }

    /**
     * The date string is sent unchanged as date; its format is whatever the caller supplies.
     */
    public static RequestBean newGetMyCalendarPosterReq(Context context, String time){
        return new RequestBean().setUrl("/time-machine/tm_activity/v1/getAttendListByDay.json", RequestBean.API.NEW_API)
                .addParams("date", time)
                .setEntityObj("list").addBaseParams(context);
    }

    /**
     * Lists organizers for the given scene.
     */
    public static RequestBean newGetMyOrganizerListReq(Context context, String scene){
        return new RequestBean().setUrl("/time-machine/tm_activity/v1/getOrganizerList.json", RequestBean.API.NEW_API)
                .setEntityObj("list")
                .addParams("scene", scene).addBaseParams(context);
    }

    /**
     * Creates an organizer from the bean's name, avatar and description; no id is sent because the
     * organizer does not exist yet.
     */
    public static RequestBean newAddOrganizerReq(Context context, OrganizerBean bean){
        return new RequestBean().setUrl("/time-machine/tm_activity/v1/addOrganizer.json", RequestBean.API.NEW_API)
                .setShowLoading(true)
                .setAction(RequestAction.REQ_ADD_ORGANIZER)
                .setMethod(RequestBean.RequestMethod.POST)
                .addParams("name", bean.getName())
                .addParams("avatar", bean.getAvatar())
                .addParams("desc", bean.getDesc())
                .addBaseParams(context);
    }

    /**
     * Same fields as newAddOrganizerReq plus organizerId from bean.getId(), which selects the
     * organizer to change.
     */
    public static RequestBean newEditOrganizerReq(Context context, OrganizerBean bean){
        return new RequestBean().setUrl("/time-machine/tm_activity/v1/editOrganizer.json", RequestBean.API.NEW_API)
                .setShowLoading(true)
                .setMethod(RequestBean.RequestMethod.POST)
                .setAction(RequestAction.REQ_EDIT_ORGANIZER)
                .addParams("organizerId", bean.getId())
                .addParams("name", bean.getName())
                .addParams("avatar", bean.getAvatar())
                .addParams("desc", bean.getDesc())
                .addBaseParams(context);
    }

    /**
     * Sends the bean's id, type and sourceId, so all three must be set on the chosen organizer.
     */
    public static RequestBean newChooseOrganizerReq(Context context, OrganizerBean bean){
        return new RequestBean().setUrl("/time-machine/tm_activity/v2/chooseOrganize.json", RequestBean.API.NEW_API)
                .addParams("id", bean.getId())
                .addParams("type", bean.getType())
                .addParams("sourceId", bean.getSourceId())
                .setShowLoading(true)
                .setEntityObj("data").setAction(RequestAction.REQ_CHOOSE_ORGANIZER)
                .addBaseParams(context);
    }

    /**
     * Deletes an organizer by id under REQ_DEL_ORGANIZER with the loading flag on.
     */
    public static RequestBean newDeleteOrganizerReq(Context context, String organizerId){
        return new RequestBean().setUrl("/time-machine/tm_activity/v1/dropOrganizer.json", RequestBean.API.NEW_API)
                .addParams("organizerId", organizerId)
                .setAction(RequestAction.REQ_DEL_ORGANIZER) .setShowLoading(true)
                .addBaseParams(context);
    }

    /**
     * Checks whether the user may publish posters, under REQ_PUSH_POSTER_AUTHORITY.
     */
    public static RequestBean newPushPosterAuthorityReq(Context context){
        return new RequestBean().setUrl("/time-machine/tm_activity/v1/publishAuthority.json", RequestBean.API.NEW_API)
                .setShowLoading(true)
                .setAction(RequestAction.REQ_PUSH_POSTER_AUTHORITY)
                .addBaseParams(context);
    }

    /**
     * Loads the poster categories with the loading flag off and the default action.
     */
    public static RequestBean newGetPosterTypeListReq(Context context){
        return new RequestBean().setUrl("/time-machine/tm_activity/v1/getClassify.json", RequestBean.API.NEW_API)
                .setShowLoading(false).setDefaultAction().setEntityObj("list")
                .addBaseParams(context);
    }

    /**
     * Lists the user's own published posters for the scene.
     */
    public static RequestBean newGetMyPushPosterReq(Context context, String scene){
        return new RequestBean().setUrl("/time-machine/tm_activity/v1/getMyPublish.json", RequestBean.API.NEW_API)
                .addParams("scene", scene)
                .setEntityObj("list").addBaseParams(context);
    }

    /**
     * Lists the comments on a poster, keyed on activityId.
     */
    public static RequestBean newLoadPosterReplyReq(Context context, String posterId){
        return new RequestBean().setUrl("/time-machine/comment/activity/getCommentList.json", RequestBean.API.NEW_API)
                .addParams("activityId", posterId).setEntityObj("list")
                .addBaseParams(context);
    }

    /**
     * Posts a comment on a poster by POST with the default action.
     */
    public static RequestBean newAddPosterReplyReq(Context context, String posterId, String replyStr){
        return new RequestBean().setUrl("/time-machine/comment/activity/addComment.json", RequestBean.API.NEW_API)
                .addParams("activityId", posterId)
                .addParams("content", replyStr)
                .setEntityObj("data")
                .setMethod(RequestBean.RequestMethod.POST)
                .setDefaultAction()
                .addBaseParams(context);
    }

    /**
     * Removes a poster by activityId under REQ_DO_DEL_POSTER.
     */
    public static RequestBean newDelPosterReq(Context context, String activityId){
        return new RequestBean().setUrl("/time-machine/tm_activity/v1/removeActivity.json", RequestBean.API.NEW_API)
                .addParams("activityId", activityId)
                .setShowLoading(true)
                .setAction(RequestAction.REQ_DO_DEL_POSTER)
                .addBaseParams(context);
    }
    /**
     * The fixed settings and base parameters come first; the bean then writes its own fields into
     * the same request.
     */
    public static RequestBean newPullPosterReq(Context context, PosterBean activityBean){
        RequestBean request = new RequestBean().setUrl("/time-machine/tm_activity/v1/publishPosterActivity.json", RequestBean.API.NEW_API)
                .setMethod(RequestBean.RequestMethod.POST)
                .setAction(RequestAction.REQ_PUSH_POSTER)
                .setShowLoading(true)
                .addBaseParams(context);
        // pullParams receives the request already holding the base parameters, so the poster
        // fields are added on top of them.
        activityBean.pullParams(context, request);
        return request;
    }

    /**
     * Sends activityId before the base parameters, then lets the bean add the edited fields
     * through pullParams.
     */
    public static RequestBean newEditPosterReq(Context context, PosterBean activityBean){
        RequestBean request = new RequestBean().setUrl("/time-machine/tm_activity/v1/editActivity.json", RequestBean.API.NEW_API)
                .setMethod(RequestBean.RequestMethod.POST)
                .setAction(RequestAction.REQ_DO_EDIT_POSTER)
                .setShowLoading(true)
                .addParams("activityId", activityBean.getId()).addBaseParams(context);
        // Same pullParams step as publishing, so the edit and publish requests carry the same set
        // of poster fields.
        activityBean.pullParams(context, request);
        return request;
    }

    /**
     * Sets neither an entity name nor an action, only the scene and base parameters.
     */
    public static RequestBean newGetMyTcCollectReq(Context context, String scene){
        return new RequestBean().setUrl("/time-machine/userCollection/v2/getUserCollectionList.json", RequestBean.API.NEW_API)
                .addParams("scene", scene).addBaseParams(context);
    }

    /**
     * Marker annotation for module-type parameters; with SOURCE retention it is dropped at compile
     * time and declares no allowed values, so nothing checks what is passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface KnowModuleType{}

    /**
     * The four KNOW_ constants, "0" to "3", are the module-type strings defined next to the
     * annotation for newGetKnowListReq and newGetQuestionReq.
     */
    public static final String KNOW_RECOMMEND = "0";
    public static final String KNOW_NEW = "1";
    public static final String KNOW_REWARD = "2";
    public static final String KNOW_HOT = "3";

    /**
     * Loads the menu and poster data for the knowledge home page.
     */
    public static RequestBean newGetKnowIndicateReq(Context context){
        return new RequestBean()
                .setUrl("/time-machine/tm_questions/findMenuAndPoster.json", RequestBean.API.NEW_API)
                .setEntityObj("data").setAction(RequestAction.REQ_GET_KNOW_INDICATE)
                .addBaseParams(context);
    }

    /**
     * Loads the recommended invite list under REQ_GET_KNOW_INVITE.
     */
    public static RequestBean newGetKnowInviteReq(Context context){
        return new RequestBean()
                .setUrl("/time-machine/tm_questions/recommendInviteEnterList.json", RequestBean.API.NEW_API)
                .setEntityObj("list").setAction(RequestAction.REQ_GET_KNOW_INVITE)
                .addBaseParams(context);
    }

    /**
     * Loads the recommended hot subjects under REQ_GET_KNOW_HOT.
     */
    public static RequestBean newGetKnowHotReq(Context context){
        return new RequestBean()
                .setUrl("/time-machine/tm_questions/recommendSubjectList.json", RequestBean.API.NEW_API)
                .setEntityObj("list").setAction(RequestAction.REQ_GET_KNOW_HOT)
                .addBaseParams(context);
    }

    /**
     * Requests the first page of 15 answers. menuId is sent as specialtyId and filterId as
     * specialtyType, with the module type passed through.
     */
    public static RequestBean newGetKnowListReq(Context context, String menuId, String filterId, @KnowModuleType String moduleType){
        return new RequestBean()
                .setUrl("/time-machine/tm_questions/recommendAnswerList.json", RequestBean.API.NEW_API)
                .setEntityObj("list").addPageCountParams(0, 15)
                .addParams("specialtyId", menuId)
                .addParams("specialtyType", filterId)
                .addParams("moduleType", moduleType)
                .setAction(RequestAction.REQ_LOAD_MORE_KNOW_LIST)
                .addBaseParams(context);
    }

    /**
     * Same parameters and action as newGetKnowListReq, page size 15 included, but it lists
     * questions rather than answers.
     */
    public static RequestBean newGetQuestionReq(Context context, String menuId, String filterId, @KnowModuleType String moduleType){
        return new RequestBean()
                .setUrl("/time-machine/tm_questions/recommendQuestionList.json", RequestBean.API.NEW_API)
                .setEntityObj("list").addPageCountParams(0, 15)
                .addParams("specialtyId", menuId)
                .addParams("specialtyType", filterId)
                .addParams("moduleType", moduleType)
                .setAction(RequestAction.REQ_LOAD_MORE_KNOW_LIST)
                .addBaseParams(context);
    }

    /**
     * Requests the first page of 15 subscribed items.
     */
    public static RequestBean newGetKnowMyFocusReq(Context context){
        return new RequestBean()
                .setUrl("/time-machine/tm_questions/getMySubscribe.json", RequestBean.API.NEW_API)
                .addPageCountParams(0, 15).setEntityObj("list")
                .addBaseParams(context);
    }

    /**
     * Requests only 6 suggested people on the first page.
     */
    public static RequestBean newGetMyMaybeFunPersonReq(Context context){
        return new RequestBean()
                .setUrl("/time-machine/tm_questions/guessLoveUser.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_GET_MY_MAYBE_FUN_PERSON)
                .addPageCountParams(0, 6).setEntityObj("list").addBaseParams(context);
    }

    /**
     * specialtyId is sent as tierId and specialtyType as tierType, the same mapping
     * newGetSelectStarMenuReq uses.
     */
    public static RequestBean newGetProfessionalReq(Context context, String specialtyId, String specialtyType){
        return new RequestBean()
                .setUrl("/time-machine/tm_questions/findSpecialtyTier.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_GET_PROFESSIONAL_CLASS)
                .addParams("tierId", specialtyId)
                .addParams("tierType", specialtyType)
                .setShowLoading(true).setEntityObj("list").addBaseParams(context);
    }

    /**
     * Loads the weekly hot question ranking as a list.
     */
    public static RequestBean newGetHotRankListReq(Context context){
        return new RequestBean()
                .setUrl("/time-machine/tm_questions/findWeekQuestionByHot.json", RequestBean.API.NEW_API)
                .setEntityObj("list").addBaseParams(context);
    }

    /**
     * Loads the contributor ranking as a list.
     */
    public static RequestBean newGetContributionPersonListReq(Context context){
        return new RequestBean()
                .setUrl("/time-machine/tm_questions/findContributeList.json", RequestBean.API.NEW_API)
                .setEntityObj("list").addBaseParams(context);
    }

    /**
     * Lists the answers under one question.
     */
    public static RequestBean newGetAnswerListReq(Context context, String questionId){
        return new RequestBean()
                .setUrl("/time-machine/tm_questions/findAnswerListByQuestionId.json", RequestBean.API.NEW_API)
                .setEntityObj("list").addParams("questionId", questionId)
                .addBaseParams(context);
    }

    /**
     * Two-argument overload of newGetQuestionReq that loads one question by id instead of a list.
     */
    public static RequestBean newGetQuestionReq(Context context, String questionId){
        return new RequestBean()
                .setUrl("/time-machine/tm_questions/findQuestionById.json", RequestBean.API.NEW_API)
                .setEntityObj("data").setAction(RequestAction.REQ_GET_QUESTION)
                .addParams("questionId", questionId)
                .addBaseParams(context);
    }

    /**
     * isCheck is sent as isHideIdentity and the media arrive as one preformatted string.
     */
    public static RequestBean newNewQuestionReq(Context context, String desc, String medias, String menuId, boolean isCheck){
        RequestBean bean = new RequestBean()
                .setUrl("/time-machine/tm_questions/addQuestion.json", RequestBean.API.NEW_API)
                .addParams("specialtyId", menuId)
                .addParams("mediasList", medias)
                .setMethod(RequestBean.RequestMethod.POST)
                .setAction(RequestAction.REQ_NEW_QUESTION)
                .addParams("isHideIdentity", isCheck)
                .addBaseParams(context);
        // Only null skips the title; an empty string is still sent, unlike the TextUtils checks in
        // other builders.
        if(desc != null){
            bean.addParams("title", desc);
        }
        return bean;
    }

    /**
     * Loads the invite list as a list.
     */
    public static RequestBean newGetInviteListReq(Context context){
        return new RequestBean()
                .setUrl("/time-machine/tm_questions/inviteEnterList.json", RequestBean.API.NEW_API)
                .setEntityObj("list").addBaseParams(context);
    }

    /**
     * Sets no entity name or action, only base parameters.
     */
    public static RequestBean newLoadKnowDailyReq(Context context){
        return new RequestBean()
                .setUrl("/time-machine/tm_questions/findKnowledgeDailyList.json", RequestBean.API.NEW_API)
                .addBaseParams(context);
    }

    /**
     * Sends the answer id to the like endpoint under REQ_DOLIKE_OR_UNDO.
     */
    public static RequestBean newDoLikeOrUnDoReq(Context context, String answerId){
        return new RequestBean()
                .setUrl("/time-machine/tm_questions/answerAddLove.json", RequestBean.API.NEW_API)
                .addParams("answerId", answerId).setAction(RequestAction.REQ_DOLIKE_OR_UNDO)
                .addBaseParams(context);
    }

    /**
     * Mirror of newDoLikeOrUnDoReq that targets the trample endpoint under REQ_DISLIKE_OR_UNDO.
     */
    public static RequestBean newDisLikeOrUnDoReq(Context context, String answerId){
        return new RequestBean()
                .setUrl("/time-machine/tm_questions/answerAddTrample.json", RequestBean.API.NEW_API)
                .addParams("answerId", answerId).setAction(RequestAction.REQ_DISLIKE_OR_UNDO)
                .addBaseParams(context);
    }

    /**
     * hostReplyId is sent as answerId and isAsking as isAuthor.
     */
    public static RequestBean newGetConversationListReq(Context context, String questionId, String hostReplyId, boolean isAsking){
        return new RequestBean()
                .setUrl("/time-machine/tm_questions/findAnswerRecord.json", RequestBean.API.NEW_API)
                .addParams("questionId", questionId)
                .addParams("answerId", hostReplyId)
                .addParams("isAuthor", isAsking)
                .setEntityObj("data").setAction(RequestAction.REQ_LOAD_MORE_ANSWER_CONVERSATION)
                .addBaseParams(context);
    }

    /**
     * isReply true sends type 0 and false sends 1. The bean must be non-null because its content
     * is read.
     */
    public static RequestBean newDoAnswerReq(Context context, String questionId, String replyToId, boolean isReply, AnswerConversationBean answerConversationBean){
        RequestBean request = new RequestBean().setUrl("/time-machine/tm_questions/addAnswer.json", RequestBean.API.NEW_API)
                .addParams("questionId", questionId)
                .setMethod(RequestBean.RequestMethod.POST)
                .setEntityObj("data").addBaseParams(context)
                .setAction(RequestAction.REQ_DO_ANSWER)
                .addParams("toUid", replyToId)
                .addParams("type", isReply ? 0 : 1)
                .addParams("content", answerConversationBean.getContent());
        // The media list is attached only when it has entries.
        if (!Utils.isEmpty(answerConversationBean.getMediasList())) {
            request.addParams("mediasList", answerConversationBean.getMediasList());
        }
        return request;
    }

    /**
     * Answer-comment counterpart of the bean overload of newTCReplyReq, keyed on answerId; it
     * never attaches media.
     */
    public static RequestBean newKnowReplyReq(Context context, String keyID, BroadcastReplyBean replyBean){
        return new RequestBean().setUrl("/time-machine/comment/answer/addComment.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_DO_BROADCAST_CREATE_REPLY)
                .setMethod(RequestBean.RequestMethod.POST)
                .setEntityObj("data")
                .setShowLoading(true)
                .addBaseParams(context)
                .addParams("answerId", keyID)
                .addParams("toReplyCommentId", replyBean.getCommentId())
                .addParams("toReplyUid", replyBean.getToReplyUid())
                .addParams("content", replyBean.getCommentContent())
                .addParams("toReplyContent", replyBean.getToReplyContent());
    }

    /**
     * Same endpoint as newKnowCommentListReq but keyed on answerId, returning the top-level
     * comments of an answer.
     */
    public static RequestBean newKnowReplyListReq(Context context, String keyId) {
        return new RequestBean().setUrl("/time-machine/comment/answer/getCommentList.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_GET_TC_REPLY_LIST)
                .setEntityObj("list")
                .addParams("answerId", keyId).addBaseParams(context);
    }

    /**
     * Keyed on commentId, returning the nested replies under one answer comment.
     */
    public static RequestBean newKnowCommentListReq(Context context, String commentId) {
        return new RequestBean().setUrl("/time-machine/comment/answer/getCommentList.json", RequestBean.API.NEW_API)
                .setAction(RequestAction.REQ_GET_TC_REPLY_LIST)
                .setEntityObj("list")
                .addParams("commentId", commentId).addBaseParams(context);
    }

    /**
     * Loads one answer by id with the loading flag on.
     */
    public static RequestBean newGetAnswerInfoReq(Context context, String id){
        return new RequestBean().setUrl("/time-machine/tm_questions/findAnswerById.json", RequestBean.API.NEW_API)
                .addParams("answerId", id).setEntityObj("data")
                .setShowLoading(true)
                .setAction(RequestAction.REQ_GET_ANSWER_INFO)
                .addBaseParams(context);
    }

    /**
     * Shares REQ_LOAD_MORE_ANSWER_CONVERSATION with newGetConversationListReq but reads the
     * further records as a list.
     */
    public static RequestBean newShowReplyReq(Context context, String answerId){
        return new RequestBean().setUrl("/time-machine/tm_questions/findAnswerMoreRecord.json", RequestBean.API.NEW_API)
                .setEntityObj("list").addParams("answerId", answerId)
                .setAction(RequestAction.REQ_LOAD_MORE_ANSWER_CONVERSATION).setShowLoading(true)
                .addBaseParams(context);
    }

    /**
     * menuId is sent as subjectId and filterId as specialtyId, with caching on.
     */
    public static RequestBean newGetStarSpaceListReq(Context context, String menuId, String filterId) {
        return new RequestBean().setUrl("/time-machine/v2/space-stations/subject-specialty", RequestBean.API.NEW_API)
                .addParams("subjectId", menuId)
                .addParams("specialtyId", filterId)
                .setEntityObj("list")
                .enableCache(true)
                .addBaseParams(context);
    }

    public static RequestBean newGetStarBaseListReq(Context context, String starId) {
        return new RequestBean().setUrl("/task/question/getQuestionList.json", RequestBean.API.NEW_API)
                .addParams("starId", starId).setAction(RequestAction.REQ_GET_STAR_BASE_LIST)
                .setShowLoading(false).addBaseParams(context);
    }

    /**
     * Sets the action through the RequestBean.DEFAULT_ACTION constant rather than
     * setDefaultAction(); the bean's name, cover, description and specialty are sent by POST.
     */
    public static RequestBean newCreateSpacStationReq(Context context, SpaceStationBean spacStation) {
        return new RequestBean().setUrl("/time-machine/v2/space-stations", RequestBean.API.NEW_API)
                .addParams("name", spacStation.getName())
                .addParams("coverUrl", spacStation.getCoverUrl())
                .addParams("describe", spacStation.getDescribe())
                .addParams("specialtyId", spacStation.getSpecialtyId())
                .setShowLoading(true).setEntityObj("data")
                .setMethod(RequestBean.RequestMethod.POST)
                .setAction(RequestBean.DEFAULT_ACTION)
                .addBaseParams(context);
    }

    /**
     * Sends the same four fields as creation, but by PUT, with the station id supplied as the
     * value paired with the {id} path template.
     */
    public static RequestBean newUpdateSpaceStationReq(Context context, SpaceStationBean spacStation) {
        return new RequestBean().setUrl("/time-machine/v2/space-stations/{id}/info", spacStation.getId())
                .addParams("name", spacStation.getName())
                .addParams("coverUrl", spacStation.getCoverUrl())
                .addParams("describe", spacStation.getDescribe())
                .addParams("specialtyId", spacStation.getSpecialtyId())
                .setShowLoading(true)
                .setMethod(RequestBean.RequestMethod.PUT)
                .setAction(RequestAction.REQ_DO_UPDATE_SPACE_STATION)
                .addBaseParams(context);
    }

    /**
     * Content, media, multi-text and topics are always sent; the station id comes from a different
     * bean field depending on the mode.
     */
    public static RequestBean newPublishShowReq(Context context, PublishShowBean publishShowBean) {
        RequestBean requestBean = new RequestBean().setUrl("/time-machine/v2/space-contents", RequestBean.API.NEW_API)
                .addParams("content", publishShowBean.getContent())
                .addParams("mediasList", publishShowBean.getMedia())
                .addParams("multiText", publishShowBean.getMultiText())
                .addParams("topics", publishShowBean.getWithTopics())
                .setMethod(RequestBean.RequestMethod.POST)
                .setEntityObj("data")
                .setDefaultAction().setShowLoading(true).addBaseParams(context);
        // In topic mode type "12" is sent and getKeyTopic() must be non-null; otherwise
        // getSelectSpac() must be non-null, because its id is read.
        if (publishShowBean.isWithTopMode()) {
            requestBean.addParams("type", "12")
                    .addParams("spaceStationId", publishShowBean.getKeyTopic().getId());
        } else {
            requestBean.addParams("spaceStationId", publishShowBean.getSelectSpac().getId());
        }
        return requestBean;
    }

    /**
     * The article id is supplied as the value paired with the {id} path template; no station id is
     * sent.
     */
    public static RequestBean newUpdateSpaceContentReq(Context context, PublishShowBean publishShowBean) {
        RequestBean requestBean = new RequestBean().setUrl("/time-machine/v2/space-contents/v2/{id}", publishShowBean.getArticleId())
                .addParams("content", publishShowBean.getContent())
                .addParams("mediasList", publishShowBean.getMedia())
                .addParams("multiText", publishShowBean.getMultiText())
                .addParams("topics", publishShowBean.getWithTopics())
                .setShowLoading(true)
                .setAction(RequestAction.REQ_DO_UPDATE_SPACE_CONTENT)
                .setMethod(RequestBean.RequestMethod.POST).addBaseParams(context);
        // Only topic mode adds type "12"; otherwise no type key is sent.
        if(publishShowBean.isWithTopMode()){
            requestBean.addParams("type", "12");
        }
        return requestBean;
    }

    /**
     * Deletes space content by path id under REQ_DO_DELETE_SPACE_CONTENT.
     */
    public static RequestBean newDelSpaceContentReq(Context context, String sourceId){
        return new RequestBean().setUrl("/time-machine/v2/space-contents/{id}", sourceId)
                .setMethod(RequestBean.RequestMethod.DELETE)
                .setAction(RequestAction.REQ_DO_DELETE_SPACE_CONTENT)
                .setShowLoading(true).addBaseParams(context);
    }

    /**
     * Loads the stations the user can choose from when publishing.
     */
    public static RequestBean newGetMySpaceStation4selectReq(Context context) {
        return new RequestBean().setUrl("/time-machine/v2/space-stations/my-space-select-list", RequestBean.API.NEW_API)
                .setEntityObj("data").addBaseParams(context);
    }

    /**
     * Loads the user's own stations with caching on.
     */
    public static RequestBean newGetMySpaceStationReq(Context context) {
        return new RequestBean().setUrl("/time-machine/v2/space-stations/my-space", RequestBean.API.NEW_API)
                .setEntityObj("data").enableCache(true).addBaseParams(context);
    }

    /**
     * Loads the guessed stations as a list.
     */
    public static RequestBean newRecommendSpacStationReq(Context context) {
        return new RequestBean().setUrl("/time-machine/v2/space-stations/guess-your-likes", RequestBean.API.NEW_API)
                .setEntityObj("list").addBaseParams(context);
    }

    /**
     * Sends the specialty id and type as tierId and tierType.
     */
    public static RequestBean newGetSelectStarMenuReq(Context context, String specialtyId, String type) {
        return new RequestBean().setUrl("/time-machine/v2/specialtys/tier", RequestBean.API.NEW_API)
                .setEntityObj("list")
                .addParams("tierId", specialtyId)
                .addParams("tierType", type)
                .addBaseParams(context);
    }

    /**
     * Loads the specialty list.
     */
    public static RequestBean newGetSpecialtyReq(Context context) {
        return new RequestBean().setUrl("/time-machine/v2/specialtys/new-list", RequestBean.API.NEW_API)
                .setEntityObj("list").addBaseParams(context);
    }

    /**
     * Loads the subject list shown on the home page, with caching on.
     */
    public static RequestBean newGetSpecialtyReq4Home(Context context) {
        return new RequestBean().setUrl("/time-machine/v2/specialtys/subject-list", RequestBean.API.NEW_API)
                .setEntityObj("list").enableCache(true).addBaseParams(context);
    }

    /**
     * Loads the star groups as a list.
     */
    public static RequestBean newGetSpaceGroupReq(Context context) {
        return new RequestBean().setUrl("/time-machine/v2/space-stations/star-groups", RequestBean.API.NEW_API)
                .setEntityObj("list").addBaseParams(context);
    }

    /**
     * Loads the hot stations with caching on.
     */
    public static RequestBean newGetHotSpacStationReq(Context context) {
        return new RequestBean().setUrl("/time-machine/v2/space-stations/hot", RequestBean.API.NEW_API)
                .setEntityObj("list").enableCache(true).addBaseParams(context);
    }

    /**
     * Loads the rising star groups with caching on.
     */
    public static RequestBean newUpYouthKnowledgeRaysReq(Context context) {
        return new RequestBean().setUrl("/time-machine/v2/space-stations/up-star-groups", RequestBean.API.NEW_API)
                .setEntityObj("list").enableCache(true).addBaseParams(context);
    }

    /**
     * Requests only the first 3 users of the point ranking, with caching on.
     */
    public static RequestBean newUpYouthRichReq(Context context) {
        return new RequestBean().setUrl("/wowoapi/v2/point/user-point-rank", RequestBean.API.NEW_API)
                .setEntityObj("list").enableCache(true).addPageCountParams(0, 3)
                .addBaseParams(context);
    }

    /**
     * Loads the rising hot content as a list.
     */
    public static RequestBean newUpYouthContentReq(Context context) {
        return new RequestBean().setUrl("/time-machine/v2/space-stations/up-hot", RequestBean.API.NEW_API)
                .setEntityObj("list").addBaseParams(context);
    }

    /**
     * uid comes from getUidOrDevicesId and is added after the base parameters, so logged-out
     * devices still send an identifier.
     */
    public static RequestBean newSpacContentRecommendReq(Context context) {
        return new RequestBean().setUrl("/time-machine/v2/recommend/content", RequestBean.API.NEW_API)
                .setEntityObj("list").addBaseParams(context)
                .addParams("uid", getUidOrDevicesId(context));
    }

    /**
     * Loads the content from subscribed stations.
     */
    public static RequestBean newDynamicFocusReq(Context context) {
        return new RequestBean().setUrl("/time-machine/v2/space-contents/my-subscribe", RequestBean.API.NEW_API)
                .setEntityObj("list").addBaseParams(context);
    }

    /**
     * Sends fansId plus a uid from getUidOrDevicesId.
     */
    public static RequestBean newGetMemberSpaceContentReq(Context context, String fansId) {
        return new RequestBean().setUrl("/time-machine/v2/space-contents/by-fans-id", RequestBean.API.NEW_API)
                .setEntityObj("list").addParams("fansId", fansId)
                .addBaseParams(context)
                .addParams("uid", getUidOrDevicesId(context));
    }

    /**
     * Lists the members of one station, keyed on spaceStationId.
     */
    public static RequestBean newGetSpacMemberReq(Context context, String spaceId){
        return new RequestBean().setUrl("/time-machine/v2/fans/space-user", RequestBean.API.NEW_API)
                .setEntityObj("list").addParams("spaceStationId", spaceId)
                .addBaseParams(context);
    }

    /**
     * Path template filled with the station id, with the loading flag on.
     */
    public static RequestBean newGetSpaceInfoReq(Context context, String spaceStationId){
        return new RequestBean().setUrl("/time-machine/v2/space-stations/v2/{id}", spaceStationId)
                .setEntityObj("data").setAction(RequestAction.REQ_GET_SPACE_INFO)
                .setShowLoading(true).addBaseParams(context);
    }

    /**
     * Joins by POST to the fans endpoint with spaceStationId.
     */
    public static RequestBean newJoinSpaceStationReq(Context context, String spaceId){
        return new RequestBean().setUrl("/time-machine/v2/fans", RequestBean.API.NEW_API)
                .addParams("spaceStationId", spaceId)
                .setAction(RequestAction.REQ_DO_JOIN_SPACE_STATION)
                .setMethod(RequestBean.RequestMethod.POST)
                .setShowLoading(true).addBaseParams(context);
    }

    /**
     * Removes a member by path id; the flag deleteAllContent is passed through as a boolean.
     */
    public static RequestBean newDelMemberSpaceStationReq(Context context, String spaceId, boolean deleteAllContent){
        return new RequestBean().setUrl("/time-machine/v2/fans/{id}", spaceId)
                .setMethod(RequestBean.RequestMethod.DELETE).addParams("deleteAllContent", deleteAllContent)
                .setShowLoading(true).addBaseParams(context);
    }

    /**
     * Leaves by DELETE on the fans endpoint with spaceId as a parameter rather than a path
     * segment.
     */
    public static RequestBean newLeaveSpaceStationReq(Context context, String spaceId){
        return new RequestBean().setUrl("/time-machine/v2/fans", RequestBean.API.NEW_API)
                .addParams("spaceId", spaceId)
                .setAction(RequestAction.REQ_DO_LEAVE_SPACE_STATION)
                .setMethod(RequestBean.RequestMethod.DELETE).setShowLoading(true)
                .addBaseParams(context);
    }

    /**
     * The station id fills the path, and fansId identifies who is destroying it.
     */
    public static RequestBean newDestroySpaceStationReq(Context context, String spaceId, String fansId){
        return new RequestBean().setUrl("/time-machine/v2/space-stations/{id}", spaceId)
                .addParams("fansId", fansId).setAction(RequestAction.REQ_DO_DESTROY_SPACE_STATION)
                .setMethod(RequestBean.RequestMethod.DELETE).setShowLoading(true)
                .addBaseParams(context);
    }

    //批量加入空间站
    public static RequestBean newBatJoinSpaceStationReq(Context context, String ids) {
        // The ids are sent as one string exactly as the caller joined them.
        return new RequestBean().setUrl("/time-machine/v2/fans/adds", RequestBean.API.NEW_API)
                .addParams("spaceStationIds", ids)
                .setMethod(RequestBean.RequestMethod.POST)
                .setEntityObj("list")
                .addBaseParams(context);
    }

    /**
     * Also reached through newTCBodyLoveReq; it sends articleId and type by POST without an action
     * or entity.
     */
    public static RequestBean newDoLikeSpaceContentReq(Context context, String contentId, String type) {
        return new RequestBean().setUrl("/time-machine/v2/like/article", RequestBean.API.NEW_API)
                .addParams("articleId", contentId).addParams("type", type)
                .setMethod(RequestBean.RequestMethod.POST).addBaseParams(context);
    }

    /**
     * Loads the switch-list banners with caching on.
     */
    public static RequestBean newKnowledgeRaysBannerReq(Context context) {
        return new RequestBean().setUrl("/time-machine/v2/space-stations/v3/switch-list", RequestBean.API.NEW_API)
                .setEntityObj("list").enableCache(true).addBaseParams(context);
    }

    /**
     * Loads the banners with caching on.
     */
    public static RequestBean newUpYouthBannerReq(Context context) {
        return new RequestBean().setUrl("/time-machine/v2/banners", RequestBean.API.NEW_API)
                .setEntityObj("list").enableCache(true).addBaseParams(context);
    }

    /**
     * Takes no context and adds no base parameters; GET is set explicitly.
     */
    public static RequestBean newParseUrlReq(String contentUrl) {
        return new RequestBean().setUrl("/time-machine/v2/space-contents/get-url-message", RequestBean.API.NEW_API)
                .addParams("url", contentUrl)
                .setMethod(RequestBean.RequestMethod.GET)
                .setEntityObj("data");
    }

    /*获取分享到空间站的内容信息（可能有预览图 文章内容等）*/
    public static RequestBean newGetShareToSpaceStationContentReq(Context context, String contentId, String toSpaceId, String type) {
        // Sends the article id, the target station and the type by GET explicitly, under
        // REQ_SHARE_TO_SPACE_STATION.
        return new RequestBean().setUrl("/time-machine/v2/tm-article/forwards-message", RequestBean.API.NEW_API)
                .setMethod(RequestBean.RequestMethod.GET)
                .setAction(RequestAction.REQ_SHARE_TO_SPACE_STATION)
                .addParams("articleId", contentId)
                .addParams("toSpaceId", toSpaceId)
                .addParams("type", type)
                .setEntityObj("data")
                .addBaseParams(context);
    }

    /**
     * Loads the station's other settings by GET with caching on.
     */
    public static RequestBean newGetSpaceStationSettingInfoReq(Context context, String spaceStationId){
        return new RequestBean().setUrl("/time-machine/v2/space-stations/v2/{id}/other-message", spaceStationId)
            .setEntityObj("data").setMethod(RequestBean.RequestMethod.GET )
            .setAction(RequestAction.REQ_GET_SPACE_STATION_SETTING_INFO)
            .enableCache(true).addBaseParams(context);
    }

    /**
     * Generic setter: one caller-chosen key and value go out by PUT, next to the station id in the
     * path and fansId from settingBean.
     */
    public static RequestBean newDoSetSpaceStationInfoReq(Context context, SpaceStationSettingBean settingBean, String key, Object value){
        return new RequestBean().setUrl("/time-machine/v2/space-stations/{id}", settingBean.getId())
                .setMethod(RequestBean.RequestMethod.PUT)
                .setAction(RequestAction.REQ_SET_SPACE_STATION_SETTING_INFO)
                .addParams("fansId", settingBean.getFansId())
                .addParams(key, value).setShowLoading(true).addBaseParams(context);
    }

    /**
     * fansId fills the path, uid is sent as managerFansId, and the caller's single key and value
     * are added by PUT.
     */
    public static RequestBean newSetSPaceFansReq(Context context, String fansId, String uid, String key, Object value){
        return new RequestBean().setUrl("/time-machine/v2/fans/{id}", fansId)
                .addParams("managerFansId", uid)
                .setAction(RequestAction.REQ_SET_SPACE_STATION_SETTING_INFO)
                .setMethod(RequestBean.RequestMethod.PUT)
                .setShowLoading(true)
                .addParams(key, value).addBaseParams(context);
    }

    /**
     * Shares REQ_SET_SPACE_STATION_SETTING_INFO with the other setters; isPush is sent as a
     * boolean.
     */
    public static RequestBean newSetPushStateReq(Context context, String spaceStationId, boolean isPush){
        return new RequestBean().setUrl("/time-machine/v2/fans/push-state", RequestBean.API.NEW_API)
                .setMethod(RequestBean.RequestMethod.PUT)
                .setAction(RequestAction.REQ_SET_SPACE_STATION_SETTING_INFO)
                .addParams("pushState", isPush)
                .addParams("spaceId", spaceStationId)
                .setShowLoading(true).addBaseParams(context);
    }

    /**
     * Sends the station, fans id and sort type, with the reply read as "data" and caching on.
     */
    public static RequestBean newGetSpaceStationMemberReq(Context context, String spaceId, String fansId, String sortType){
        return new RequestBean().setUrl("/time-machine/v2/fans/space-user-page", RequestBean.API.NEW_API)
                .addParams("spaceStationId", spaceId)
                .addParams("fansId", fansId)
                .addParams("sortType", sortType)
                .setEntityObj("data").enableCache(true).addBaseParams(context);
    }

    /**
     * The spaceId argument fills the fans/{id} path, so the caller passes a membership id under
     * that name.
     */
    public static RequestBean newGetSpaceMemberInfoReq(Context context, String spaceId){
        return new RequestBean().setUrl("/time-machine/v2/fans/{id}", spaceId)
                .setAction(RequestAction.REQ_GET_SPACE_STATION_MEMBER_INFO)
                .setEntityObj("data").addBaseParams(context);
    }

    /**
     * Checks whether the user may post in a station, under REQ_DO_CHECK_CAN_PUBLISH.
     */
    public static RequestBean newCheckCanPublishReq(Context context, String spaceStationId){
        return new RequestBean().setUrl("/time-machine/v2/fans/is-speak", RequestBean.API.NEW_API)
                .addParams("spaceStationId", spaceStationId)
                .setShowLoading(true)
                .setAction(RequestAction.REQ_DO_CHECK_CAN_PUBLISH)
                .addBaseParams(context);
    }

    /**
     * The station id fills the path, and the fans id is sent as a parameter.
     */
    public static RequestBean newCheckAllowPrivateChatReq(Context context, String spaceId, String fansId){
        return new RequestBean().setUrl("/time-machine/v2/space-stations/{id}/judge-fans-private-chat", spaceId)
                .addParams("fansId", fansId)
                .setAction(RequestAction.REQ_DO_CHECK_CAN_PRIVATE_CHAT)
                .setShowLoading(true)
                .addBaseParams(context);
    }

    /**
     * Checks the operation permissions for one content with the loading flag off.
     */
    public static RequestBean newGetHasDelContentPermissionReq(Context context, String sourceId){
        return new RequestBean().setUrl("/time-machine/v2/space-contents/{id}/operation-permissions", sourceId)
                .setAction(RequestAction.REQ_GET_HAS_DEL_CONTENT_PERMISSION)
                .setShowLoading(false).setEntityObj("data")
                .addBaseParams(context);
    }

    /**
     * fromUid is sent as fansId and toUid as toFansId, by PUT on the station's transfer path.
     */
    public static RequestBean newTransferKingReq(Context context, String spaceId, String fromUid, String toUid) {
        return new RequestBean().setUrl("/time-machine/v2/space-stations/{id}/transfer", spaceId)
                .setMethod(RequestBean.RequestMethod.PUT)
                .addParams("fansId", fromUid)
                .addParams("toFansId", toUid)
                .setAction(RequestAction.REQ_DO_TRANSFER_SPACE_STATION_KING)
                .setShowLoading(true)
                .addBaseParams(context);
    }

    /**
     * Loads the link-adding documents as "data".
     */
    public static RequestBean newGetIncludeLinkDocumentsReq(Context context){
        return new RequestBean()
                .setUrl("/time-machine/v2/space-contents/get-add-url-message", RequestBean.API.NEW_API)
                .setEntityObj("data")
                .setShowLoading(true).addBaseParams(context);

    }

    public static RequestBean newGetMySpaceStationListReq(Context context, String uid){
        return new RequestBean()
                .setEntityObj("list")
                .addParams("toUid", uid)
                .enableCache(true).addBaseParams(context);
    }

    /**
     * Passes the type through to the notification endpoint.
     */
    public static RequestBean newGetDocumentsReq(Context context, String type) {
        return new RequestBean().setUrl("/time-machine/v2/notification", RequestBean.API.NEW_API)
                .addParams("type", type)
                .setEntityObj("list").addBaseParams(context);
    }

    /**
     * Sends only the name and specialty from the bean to check for an existing station.
     */
    public static RequestBean newCheckExistSpaceStationReq(Context context, SpaceStationBean spaceStationBean) {
        return new RequestBean().setUrl("/time-machine/v2/space-stations/exist-name", RequestBean.API.NEW_API)
                .addParams("name", spaceStationBean.getName())
                .addParams("specialtyId", spaceStationBean.getSpecialtyId())
                .setAction(RequestAction.REQ_DO_CHECK_EXIST_SPACESTATION)
                .setShowLoading(true)
                .addBaseParams(context);
    }

    /**
     * Adds subjectId to the same name and specialty fields and returns similar stations as a list.
     */
    public static RequestBean newGetSimilarlySpaStationReq(Context context, SpaceStationBean spaceStationBean){
        return new RequestBean().setUrl("/time-machine/v2/space-stations/get-exist-name-list", RequestBean.API.NEW_API)
                .addParams("name", spaceStationBean.getName())
                .addParams("specialtyId", spaceStationBean.getSpecialtyId())
                .addParams("subjectId", spaceStationBean.getSubjectId())
                .setEntityObj("list")
                .addBaseParams(context);
    }

    /**
     * Loads the report documents with caching on.
     */
    public static RequestBean newGetReportKingDocumentsReq(Context context){
        return new RequestBean().setUrl("/wowoapi/user/getAccusationMessage.json", RequestBean.API.NEW_API)
                .setEntityObj("data").enableCache(true).addBaseParams(context);
    }

    /**
     * Marks content as essence by PUT under REQ_DO_SET_SPACE_CONTENT_QUALITY.
     */
    public static RequestBean newSetContentReq(Context context, String sourceId){
        return new RequestBean().setUrl("/time-machine/v2/space-contents/{id}/essence", sourceId)
                .setAction(RequestAction.REQ_DO_SET_SPACE_CONTENT_QUALITY)
                .setMethod(RequestBean.RequestMethod.PUT).addBaseParams(context);
    }

    /**
     * Loads the publish configuration with caching on and the loading flag on.
     */
    public static RequestBean newGetPublishShowConfigReq(Context context){
        return new RequestBean().setUrl("/time-machine/v2/space-contents/other-config", RequestBean.API.NEW_API)
                .setShowLoading(true).setEntityObj("data").enableCache(true)
                .setAction(RequestAction.REQ_GET_PUBLISH_SHOW_CONFIG)
                .addBaseParams(context);
    }

    /**
     * isSure true sends authType "0" and false sends "-1" as the reply to the web login.
     */
    public static RequestBean newDoCallBackWebLoginReq(Context context, boolean isSure){
        return new RequestBean().setUrl("/wowoapi/authorization/response-web-client", RequestBean.API.NEW_API)
                .addParams("authType", isSure ? "0" : "-1")
                .setShowLoading(true)
                .setAction(RequestAction.REQ_DO_RESPONSE_LOGIN)
                .addBaseParams(context);
    }

    /**
     * Requests 10 extended-reading items for space content.
     */
    public static RequestBean newLoadSpaceContentNearlyReadReq(Context context, String sourceId){
        return new RequestBean().setUrl("/time-machine/v2/space-contents/space-extended-reading", RequestBean.API.NEW_API)
                .setEntityObj("list")
                .addParams("contentId", sourceId)
                .addPageCountParams(0, 10)
                .addBaseParams(context);
    }

    /**
     * Same paging as newLoadSpaceContentNearlyReadReq, but on the topics endpoint.
     */
    public static RequestBean newLoadTopicContentNearlyReadReq(Context context, String sourceId){
        return new RequestBean().setUrl("/time-machine/v2/space-contents/topics-extended-reading", RequestBean.API.NEW_API)
                .setEntityObj("list")
                .addParams("contentId", sourceId)
                .addPageCountParams(0, 10)
                .addBaseParams(context);
    }

    /**
     * Uses REQ_USE_CACHE_ACTION with caching on to resolve the url.
     */
    public static RequestBean newParseWowoUrlContentReq(Context context, String url){
        return new RequestBean().setUrl("/time-machine/v2/space-contents/get-url-jump-message", RequestBean.API.NEW_API)
                .addParams("url", url)
                .setAction(RequestAction.REQ_USE_CACHE_ACTION)
                .enableCache(true).setEntityObj("data")
                .addBaseParams(context);
    }

    /**
     * The read form has no setMethod; the two setters below use PUT on the same path.
     */
    public static RequestBean newGetPushSwitchReq(Context context){
        return new RequestBean().setUrl("/time-machine/v2/user/{uid}/user-push-setting", UserUtils.getUserId(context))
                .setEntityObj("list").setDefaultAction().setShowLoading(true).addBaseParams(context);
    }

    /**
     * Copies the map into a new HashMap before adding it, so any Map implementation is accepted; a
     * null map makes the HashMap constructor throw.
     */
    public static RequestBean newSetPushSwitchReq(Context context, Map<String, Boolean> paramObj){
        return new RequestBean().setUrl("/time-machine/v2/user/{uid}/user-push-setting", UserUtils.getUserId(context))
                .setMethod(RequestBean.RequestMethod.PUT)
                .setDefaultAction().setShowLoading(true)
                .addParams(new HashMap<>(paramObj))
                .addBaseParams(context);
    }

    /**
     * Single-key form of the push setter; the key and Boolean value are added as given.
     */
    public static RequestBean newSetPushSwitchReq(Context context, String key, Boolean data){
        return new RequestBean().setUrl("/time-machine/v2/user/{uid}/user-push-setting", UserUtils.getUserId(context))
                .setMethod(RequestBean.RequestMethod.PUT)
                .setDefaultAction().setShowLoading(true)
                .addParams(key, data)
                .addBaseParams(context);
    }

    /**
     * fromMain true sends action "appStart" and false sends "joinSpacestation";
     * REQ_NOT_USE_CACHE_ACTION is set.
     */
    public static RequestBean newCheckRemindDialogReq(Context context, boolean fromMain){
        return new RequestBean()
                .setAction(RequestAction.REQ_NOT_USE_CACHE_ACTION)
                .setUrl("/wowoapi/api/notify-authority", RequestBean.API.NEW_API)
                .addParams("deviceToken", DeviceUtils.getDevicesImei(context))
                .addParams("action", fromMain ? "appStart" : "joinSpacestation")
                .setShowLoading(false)
                .setEntityObj("data").addBaseParams(context);
    }

    /**
     * Same action mapping as newCheckRemindDialogReq; refuse is sent as notifyAuthority by POST
     * along with the device fields.
     */
    public static RequestBean newOnRemindRefuseLogReq(Context context, boolean fromMain, boolean refuse){
        return new RequestBean()
                .setUrl("/wowoapi/api/update-notify-authority", RequestBean.API.NEW_API)
                .addParams("action", fromMain ? "appStart" : "joinSpacestation")
                .addParams("deviceType", "android")
                .addParams("deviceToken", DeviceUtils.getDevicesImei(context))
                .addParams("deviceBrand", DeviceUtils.getDevicesBrand())
                .addParams("deviceModel", DeviceUtils.getDevicesModel())
                .addParams("deviceName", DeviceUtils.getDeviceName())
                .addParams("notifyAuthority", refuse)
                .setShowLoading(false)
                .setMethod(RequestBean.RequestMethod.POST)
                .addBaseParams(context);
    }

    /**
     * Sends the channel, app version and systemType "2", with caching turned off explicitly.
     */
    public static RequestBean newCheckTaskEnableReq(Context context){
        return new RequestBean()
                .setUrl("/wowoapi/api/tabbar-task-hide-by-version", RequestBean.API.NEW_API)
                .addParams("channelName", Utils.getChannelName(context))
                .addParams("version", Utils.getAppVersion(context))
                .addParams("systemType", "2").enableCache(false)
                .setEntityObj("data").setDefaultAction().addBaseParams(context);
    }

    /**
     * Sends the uid as fansId by PUT on the station's apply-manager path.
     */
    public static RequestBean newApplySpaceStationMaster(Context context, String spaceId, String uid){
        return new RequestBean().setUrl("/time-machine/v2/space-stations/{id}/apply-manager", spaceId)
                .setShowLoading(true)
                .setMethod(RequestBean.RequestMethod.PUT)
                .addParams("fansId", uid).addBaseParams(context);
    }
    /**
     * Loads one user's contents by toUid with caching on.
     */
    public static RequestBean newGetPersonDynamicReq(Context context, String uid){
        return new RequestBean().setUrl("/time-machine/v2/space-contents/user-contents-by-uid", RequestBean.API.NEW_API)
                .addParams("toUid", uid).setEntityObj("list").enableCache(true).addBaseParams(context);
    }

    /**
     * Uses the same Common.GET_TIME_MACHINE URL as newTimeMachine but adds sourceId, caching and
     * base parameters.
     */
    public static RequestBean newWowoNoDynamicReq(Context context, String uid){
        return new RequestBean().setUrl(Common.GET_TIME_MACHINE)
                .addParams("sourceId", uid).enableCache(true).setEntityObj("list").addBaseParams(context);
    }

    /**
     * Uses the same path text as URL_PERSON_SPACE_STATION, written as a literal, and requests the
     * first page of 10.
     */
    public static RequestBean newGetPersonSpaceStationReq(Context context, String uid){
        return new RequestBean().setUrl("/time-machine/v2/space-stations/user-subscribe-by-uid", RequestBean.API.NEW_API)
                .addParams("toUid", uid).addPageCountParams(0, 10).setEntityObj("list").addBaseParams(context);
    }

    /**
     * The device id is appended to the path, so the check is per device; platform "android" is
     * sent.
     */
    public static RequestBean newAllowVisitDebugReq(Context context){
        String deviceId = DeviceUtils.getDevicesImei(context);

        return new RequestBean().setUrl("https://test.service.example/wowoapi/api/app-debug-test-user/" + deviceId)
                .setAction(RequestAction.REQ_CHECK_ALLOW_DEBUG)
                .addParams("platform", "android")
                .addBaseParams(context);
    }

    /**
     * The device id is appended to the path before "/save-logs", and the model is sent as name by
     * POST.
     */
    public static RequestBean newRecordDebugLog(Context context, String log){
        String imie = DeviceUtils.getDevicesImei(context);
        RequestBean bean = new RequestBean().setUrl("https://test.service.example/wowoapi/api/app-debug-test-user/" + imie +"/save-logs")
                .addParams("logs", log)
                .setMethod(RequestBean.RequestMethod.POST)
                .addParams("name", DeviceUtils.getDevicesModel())
                .addBaseParams(context);
        return bean;
    }

    /**
     * Requests up to 200 shelf entries on the first page.
     */
    public static RequestBean newMyShelReq(Context context){
        return new RequestBean().setUrl("/time-machine/v2/bookshelf/{uid}", UserUtils.getUserId(context))
                .addPageCountParams(0, 200)
                .setEntityObj("data").addBaseParams(context);
    }

    /**
     * The book id is supplied as the value paired with the {bookId} path template.
     */
    public static RequestBean newGetBookInfoReq(Context context, String bookId){
        return new RequestBean().setUrl("/time-machine/v2/book/{bookId}", bookId).setEntityObj("data")
                .addBaseParams(context);
    }

    /**
     * Lists the chapters of a book.
     */
    public static RequestBean newBookChapterListReq(Context context, String bookId){
        return new RequestBean().setUrl("/time-machine/v2/book/{bookId}/chapters", bookId)
                .setEntityObj("list").addBaseParams(context);
    }

    /** 有声书各章的音频（与章节按 id 对应） */
    public static RequestBean newGetBookAudioListReq(Context context, String bookId){
        // Same path shape as newBookChapterListReq, but reads audios as a list.
        return new RequestBean().setUrl("/time-machine/v2/book/{bookId}/audios", bookId)
                .setEntityObj("list").addBaseParams(context);
    }

    /** 有声书播放页的推荐书籍，返回 {"code","msg","list"} */
    public static RequestBean newLoadBookPlayerRecommendReq(Context context, String bookId){
        // Sets no entity name, only the path and base parameters.
        return new RequestBean().setUrl("/time-machine/v2/book/{bookId}/recommend", bookId)
                .addBaseParams(context);
    }

    /** 有声书可选的朗读声音，返回 {"code","msg","list"} */
    public static RequestBean newGetBookVoiceTypeReq(Context context, String bookId){
        // Has no setMethod; newSetVoiceTypeReq uses the same path with POST.
        return new RequestBean().setUrl("/time-machine/v2/book/{bookId}/voice-type", bookId)
                .addBaseParams(context);
    }

    /** 设置有声书的朗读声音 */
    public static RequestBean newSetVoiceTypeReq(Context context, String bookId, String voiceType){
        // Sends the chosen voice type by POST on the voice-type path.
        return new RequestBean().setUrl("/time-machine/v2/book/{bookId}/voice-type", bookId)
                .setMethod(RequestBean.RequestMethod.POST)
                .addParams("voiceType", voiceType)
                .addBaseParams(context);
    }

    /** 书所在的喵站，返回 {"code","msg","data"} */
    public static RequestBean newGetBookInSpaceInfoReq(Context context, String bookId){
        // Sets no entity name, only the path and base parameters.
        return new RequestBean().setUrl("/time-machine/v2/book/{bookId}/space-station", bookId)
                .addBaseParams(context);
    }

    /**
     * Formats both ids into the path with %s, so "b1" and "c2" give
     * /time-machine/v2/book/b1/chapter/c2, and a null id becomes the text "null".
     */
    public static RequestBean newGetBookChapterInfoReq(Context context, String bookId, String chapterId){
        return new RequestBean().setUrl(String.format("/time-machine/v2/book/%s/chapter/%s", bookId, chapterId), RequestBean.API.NEW_API)
                .setEntityObj("data").addBaseParams(context);
    }

    /**
     * POST on the user's bookshelf path with bookId adds one book.
     */
    public static RequestBean newPushMyShelReq(Context context, String bookId){
        return new RequestBean().setUrl("/time-machine/v2/bookshelf/{uid}", UserUtils.getUserId(context))
                .addParams("bookId", bookId)
                .setMethod(RequestBean.RequestMethod.POST).addBaseParams(context);
    }

    /**
     * bookList must hold at least one book; on an empty list the builder stays empty and
     * deleteCharAt(-1) throws StringIndexOutOfBoundsException.
     */
    public static RequestBean newRemoveShelReq(Context context, List<CollBookBean> bookList){
        StringBuilder builder = new StringBuilder();
        // Appends each id and a comma, so ids "a" and "b" give "a,b," before the final comma is
        // removed.
        for(CollBookBean bean : bookList){
            builder.append(bean.getId()).append(",");
        }
        // deleteCharAt drops the trailing comma, leaving "a,b" as the bookIds value of the DELETE.
        return new RequestBean().setUrl("/time-machine/v2/bookshelf/{uid}", UserUtils.getUserId(context))
                .setMethod(RequestBean.RequestMethod.DELETE)
                .addParams("bookIds", builder.deleteCharAt(builder.length() - 1).toString())
                .addBaseParams(context);
    }

    /**
     * Formats the book id and the stored user id into the path and sends it by POST.
     */
    public static RequestBean newRecordReadHitReq(Context context, String bookId){
        return new RequestBean()
                .setUrl(String.format("/time-machine/v2/book/%s/looked/%s", bookId, UserUtils.getUserId(context)), RequestBean.API.NEW_API)
                .setMethod(RequestBean.RequestMethod.POST)
                .addBaseParams(context);
    }

    /**
     * chapterPos is sent as chapterNumber next to the chapter id by POST.
     */
    public static RequestBean newAddReadHistoryReq(Context context, String bookId, String chapterId, int chapterPos){
        return new RequestBean().setUrl("/time-machine/v2/book-read-log/{uid}", UserUtils.getUserId(context))
                .setMethod(RequestBean.RequestMethod.POST)
                .addParams("bookId", bookId)
                .addParams("chapterId", chapterId)
                .addParams("chapterNumber", chapterPos)
                .addBaseParams(context);
    }

    /**
     * Requests the first 30 history entries by GET explicitly.
     */
    public static RequestBean newGetReadHistoryListReq(Context context){
        return new RequestBean().setUrl("/time-machine/v2/book-read-log/{uid}", UserUtils.getUserId(context))
                .setMethod(RequestBean.RequestMethod.GET)
                .addPageCountParams(0, 30)
                .setEntityObj("list").addBaseParams(context);
    }

    /**
     * Loads the read record for one book, read as "data".
     */
    public static RequestBean newGetReadRecordReq(Context context, String bookId){
        return new RequestBean().setUrl("/time-machine/v2/book-read-log/by-book-id/{uid}", UserUtils.getUserId(context))
                .addParams("bookId", bookId)
                .setEntityObj("data").addBaseParams(context);
    }

    /**
     * DELETE with type "1" on the history path.
     */
    public static RequestBean newClearReadHistoryReq(Context context){
        return new RequestBean().setUrl("/time-machine/v2/book-read-log/{uid}", UserUtils.getUserId(context))
                .setMethod(RequestBean.RequestMethod.DELETE)
                .addParams("type", "1")
                .addBaseParams(context);
    }

    /**
     * Searches the shelf with a page size of 100.
     */
    public static RequestBean newSearchShelfReq(Context context, String keyword){
        return new RequestBean().setUrl("/time-machine/v2/bookshelf/{uid}/search", UserUtils.getUserId(context))
                .addParams("keyword", keyword).addPageCountParams(0, 100)
                .setEntityObj("data").addBaseParams(context);
    }

    /**
     * Loads the recommended poster as "data".
     */
    public static RequestBean newLoadRecommendPosterReq(Context context){
        return new RequestBean().setUrl("/time-machine/v2/recommend/space-activity-poster", RequestBean.API.NEW_API)
                .setEntityObj("data").addBaseParams(context);
    }

    /**
     * Sends platform "android" with caching on.
     */
    public static RequestBean newGetUpAuthUrlReq(Context context){
        return new RequestBean().setUrl("/time-machine/v2/config/get-auth-up-user-url", RequestBean.API.NEW_API)
                .addParams("platform", "android")
                .setEntityObj("data").enableCache(true).addBaseParams(context);
    }

    /**
     * Loads the recharge page data with platform "android".
     */
    public static RequestBean newGetRechargePageInfoReq(Context context){
        return new RequestBean().setUrl("/wowo-shop/commodity/get-wowo-commodity", RequestBean.API.NEW_API)
                .addParams("platform", "android")
                .setEntityObj("data").setShowLoading(true).addBaseParams(context);
    }

    /**
     * Formats the commodity id and user id into the path; payWay.getValue() is read, so payWay
     * must be non-null.
     */
    public static RequestBean newGenRechargeInfoReq(Context context, String commodityId, IPayWay payWay){
        return new RequestBean().setUrl(String.format("/wowo-shop/order/generate/%s/%s", commodityId, UserUtils.getUserId(context)), RequestBean.API.NEW_API)
                .setMethod(RequestBean.RequestMethod.POST).setEntityObj("data")
                .setShowLoading(true).addParams("platform", "android")
                .addParams("payWay", payWay.getValue()).addBaseParams(context);
    }

    /**
     * The chapter id is sent as a parameter, and the book id fills the path.
     */
    public static RequestBean newGetGoodInfoReq(Context context, String bookId, String chapterId){
        return new RequestBean().setUrl("/time-machine/v2/book/{bookId}/get-book-pay-tab", bookId)
                .addParams("chapterId", chapterId).setEntityObj("data").addBaseParams(context);
    }

    /**
     * Sends the commodity ids by POST on the user's order path.
     */
    public static RequestBean newGenBuyOrderReq(Context context, String commodityIds){
        return new RequestBean().setUrl("/wowo-shop/order/generate/{uid}", UserUtils.getUserId(context))
                .setMethod(RequestBean.RequestMethod.POST)
                .addParams("commodityIds", commodityIds).addBaseParams(context);
    }

    public static RequestBean newPayOrderReq(Context context, String orderIds){
        return new RequestBean().setUrl("/wowo-shop/pay-verify/buy-commodities-and-pay", UserUtils.getUserId(context))
                .setMethod(RequestBean.RequestMethod.POST).addParams("orderIds", orderIds)
                .addBaseParams(context);
    }

    /**
     * The order id fills the path, and payWay must be non-null for getValue().
     */
    public static RequestBean newGetPayResultReq(Context context, String orderId, IPayWay way){
        return new RequestBean().setUrl("/wowo-shop/pay-verify/by-plat-from/{orderId}", orderId)
                .addParams("payWay", way.getValue())
                .setMethod(RequestBean.RequestMethod.POST).setEntityObj("data")
                .setShowLoading(true).addBaseParams(context);
    }

    /**
     * Requests the first 10 topics.
     */
    public static RequestBean newGetAllTopicsListReq(Context context){
        return new RequestBean().setUrl("/time-machine/v2/topics/discussions-more", RequestBean.API.NEW_API)
                .setEntityObj("list").addPageCountParams(0, 10).addBaseParams(context);
    }

    /**
     * Loads the hot topic list.
     */
    public static RequestBean newGetHotTopicsListReq(Context context){
        return new RequestBean().setUrl("/time-machine/v2/topics/discussions", RequestBean.API.NEW_API)
                .setEntityObj("list").addBaseParams(context);
    }

    /**
     * The topic id both fills the path and is sent as the id parameter; sort is fixed to "0".
     */
    public static RequestBean newGetTopicsLstReq(Context context, String topicId){
        return new RequestBean().setUrl("/time-machine/v2/topics/{id}/dis-contents", topicId).addParams("id", topicId)
                .addParams("sort", "0")
                .setEntityObj("list").addBaseParams(context);
    }

    /**
     * Loads one topic's information as "data".
     */
    public static RequestBean newGetTopicDataReq(Context context, String topicId){
        return new RequestBean().setUrl("/time-machine/v2/topics/{id}/information", topicId)
                .setEntityObj("data").addBaseParams(context);
    }

    public static RequestBean newGetSelectRecommendTopicReq(Context context){
        return new RequestBean().setUrl("/time-machine/v2/topics/recommend-and-lately", "https://product.service.example")
                .setEntityObj("data").addBaseParams(context);
    }

    public static RequestBean newGetSelectAllTopicReq(Context context){
        return new RequestBean().setUrl("/time-machine/v2/topics/all", "https://product.service.example")
                .setEntityObj("list").addBaseParams(context);
    }

    /**
     * Passes the keyword through and returns matching topics as a list.
     */
    public static RequestBean newSearchTopicReq(Context context, String keyword){
        return new RequestBean().setUrl("/time-machine/v2/topics/search", RequestBean.API.NEW_API)
                .addParams("keyword", keyword).setEntityObj("list").addBaseParams(context);
    }

    /**
     * Loads the splash covers as "data".
     */
    public static RequestBean newGetSplashCoverReq(Context context){
        return new RequestBean().setUrl("/time-machine/v2/app-screen/get-all", RequestBean.API.NEW_API)
                .setEntityObj("data").addBaseParams(context);
    }

    /**
     * Loads the open-app ads as "data".
     */
    public static RequestBean newGetOpenCoverReq(Context context){
        return new RequestBean().setUrl("/time-machine/v2/open-app-ad/get-all", RequestBean.API.NEW_API)
                .setEntityObj("data").addBaseParams(context);
    }

    /**
     * The URL set in the first chain is always replaced by the branch below; only the list entity,
     * the page of 10 and the base parameters carry over.
     */
    public static RequestBean newGetCapListReq(Context context, boolean isMyCap){
        RequestBean bean = new RequestBean()
                .setUrl("/time-machine/v2/pendant/activity-all", RequestBean.API.NEW_API)
                .setEntityObj("list").addPageCountParams(0, 10).addBaseParams(context);
        // isMyCap true pairs the {uid} path with the stored user id; false keeps the activity-all
        // path.
        if(isMyCap){
            bean.setUrl("/time-machine/v2/user/{uid}/my-pendants", UserUtils.getUserId(context));
        }else{
            bean.setUrl("/time-machine/v2/pendant/activity-all", RequestBean.API.NEW_API);
        }
        return bean;
    }

    /**
     * Loads the user's pendant info with caching on.
     */
    public static RequestBean newGetMyCapInfoReq(Context context){
        return new RequestBean().setUrl("/time-machine/v2/pendant/user-msg/{uid}", UserUtils.getUserId(context))
                .setShowLoading(true).enableCache(true)
                .setEntityObj("data")
                .addBaseParams(context);
    }

    /**
     * isBind true sends type "0" and false sends "1" by PUT.
     */
    public static RequestBean newDoBindCapReq(Context context, String capId, boolean isBind){
        return new RequestBean().setUrl("/time-machine/v2/user/{uid}/wear-pendant", UserUtils.getUserId(context))
                .setMethod(RequestBean.RequestMethod.PUT)
                .addParams("pendantId", capId)
                .addParams("type", isBind ? "0" : "1")
                .setShowLoading(true)
                .addBaseParams(context);
    }

    /**
     * The cap id fills the path, and caching is on.
     */
    public static RequestBean newCheckCapValidReq(Context context, String capId){
        return new RequestBean().setUrl("/time-machine/v2/pendant/{pendantId}/useful", capId)
                .setShowLoading(true)
                .enableCache(true)
                .addBaseParams(context);
    }

    /**
     * Records an attend by PUT on the pendant's path.
     */
    public static RequestBean newDoRecordStartCapReq(Context context, String capId){
        return new RequestBean().setUrl("/time-machine/v2/pendant/{pendantId}/record-attend-user", capId)
                .setMethod(RequestBean.RequestMethod.PUT)
                .addBaseParams(context);
    }

    /**
     * Sends the pendant id by PUT on the user's free-pendant path.
     */
    public static RequestBean newGetFreeCap(Context context, String capId) {
        return new RequestBean().setUrl("/time-machine/v2/user/{uid}/get-free-pendant", UserUtils.getUserId(context))
                .addParams("pendantId", capId)
                .setMethod(RequestBean.RequestMethod.PUT)
                .addBaseParams(context);
    }

    /**
     * replyId fills the path, isSetTop is sent as type "1" or "0", and contentId names the parent
     * content.
     */
    public static RequestBean newSetCommentTopOrNoReq(Context context, String contentId, String replyId, boolean isSetTop){
        return new RequestBean().setUrl("/time-machine/comment/{commentId}/install-top", replyId)
                .addParams("type", isSetTop ? "1" : "0")
                .setMethod(RequestBean.RequestMethod.PUT)
                .setShowLoading(true)
                .addParams("contentId", contentId)
                .addBaseParams(context);
    }

    /**
     * Loads the ad task as "data".
     */
    public static RequestBean newGetVideoAdReq(Context context){
        return new RequestBean().setUrl("/task/taskin/get-ad-task", RequestBean.API.NEW_API)
                .setEntityObj("data").addBaseParams(context);
    }

    /**
     * Sets no entity name, only the path and base parameters.
     */
    public static RequestBean newCheckCanDoAdReq(Context context){
        return new RequestBean().setUrl("/task/taskin/ad-is-watch", RequestBean.API.NEW_API)
                .addBaseParams(context);
    }

}
