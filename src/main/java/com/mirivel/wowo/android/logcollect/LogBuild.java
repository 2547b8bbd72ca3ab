/*
 * Builds LogBean records for app start, registration, login, content, space, topic, share, search,
 * block and ad events. Every builder starts from genBase, which fills shared device, user,
 * location and IP fields. It then adds identifiers through the genBaseSc, genBaseTopic or
 * genBaseTc helpers, and finally an action code under "behavior". Content builders choose the
 * space, topic or other branch from the bean's type checks, and several attach topic ids through
 * toTopicIds. The reported IP comes from a static cache that setIP() fills once from a network
 * request, falling back to a persisted value. Several builders return null instead of a record for
 * inputs they skip.
 */
package com.mirivel.wowo.android.logcollect;

import android.content.Context;
import android.os.Build;

import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.home.bean.SpaceContentBean;
import com.mirivel.wowo.android.share.ShareMenuBean;
import com.mirivel.wowo.android.spacestation.bean.PublishShowBean;
import com.mirivel.wowo.android.spacestation.bean.TopicBean;
import com.mirivel.wowo.android.timechine.bean.TcCollectBean;
import com.mirivel.wowo.bean.timechine.TimeChineBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.ThreadManager;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.util.DeviceUtils;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.sharepreference.UserUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class LogBuild {

    private static final String TAG = "LogBuild";

    /**
     * In-memory copy of the reported IP. It stays empty until getIP loads the persisted value or a
     * fetch succeeds.
     */
    private static String IP;
    /**
     * Set before the first fetch starts and never cleared, so setIP() sends at most one request
     * per process, even when that request fails.
     */
    private static boolean getIpFromNet;

    private static void setIP(String ip){
        // Empty results are ignored, so a blank response never overwrites a known IP. A valid one
        // is kept in memory and also persisted through Utils.setIP.
        if(TextUtil.isEmpty(ip)) return;
        IP = ip;
        Utils.setIP(MeiApplication.getContext(), ip);
    }

    static String getIP(){
        // Lazily reads the persisted IP when the memory copy is empty. It can still return an
        // empty value, and genBase's put then drops the ip field.
        if(TextUtil.isEmpty(IP)){
            IP = Utils.getIP(MeiApplication.getContext());
        }
        return IP;
    }
    public static void setIP(){
        if(getIpFromNet){
            return;
        }
        // The flag is set before the task is queued, so a second call made while the first request
        // is still running returns at once.
        getIpFromNet = true;
        ThreadManager.execute(() -> {
            // The request runs synchronously inside the task handed to ThreadManager.execute. Both
            // a fresh response and a cached one go through setIP(String).
            HttpReq.doSyncHttpRequest(RequestManage.newGetIPReq(), new HttpReq.ReqResponse(){
                @Override
                public void onFailure(int code, String result, String msg, String retType) {
                    LogUtils.e(TAG, "获取ip失败" + msg);
                }

                @Override
                public void onSuccess(int code, String ip) {
                    LogUtils.v(TAG, "获取ip" + ip);
                    setIP(ip);
                }

                @Override
                public void onCache(int code, String ip) {
                    setIP(ip);
                }
            });
        });
    }

    /**首次启动触发*/
    public static LogBean genFirstRun(){
        return genBase().pubAction("10");
    }
    /**应用运行触发*/
    public static LogBean genAppRun(){
        return genBase().pubAction("11");
    }

    /**手机号注册*/
    public static LogBean genRegisterPhone(){
        return genBase().pubAction("22");
    }
    /**微信注册*/
    public static LogBean genRegisterByWX(){
        return genBase().pubAction("23");
    }
    /**qq注册*/
    public static LogBean genRegisterByQQ(){
        return genBase().pubAction("24");
    }

    /**手机号登录*/
    public static LogBean genLoginByPhone(){
        return genBase().pubAction("32");
    }
    /**微信登录*/
    public static LogBean genLoginByWX(){
        return genBase().pubAction("33");
    }
    /**qq登录*/
    public static LogBean genLoginByQQ(){
        return genBase().pubAction("34");
    }

    //--------------------------------------微语个人空间----------------------------------------

    private static final String[] NO_TOPICS_KEY_VALUE = {"key", null};



    /**
     * Used for content that is neither space nor topic: the fields are broadcastId and sourceId. A
     * null argument leaves its key out, because LogBean drops null values.
     */
    private static LogBean genBaseTc(String broadcastId, String sourceId){
        return genBase().put2("broadcastId", broadcastId)
                .put2("sourceId", sourceId);
    }

    /**
     * Space content gets spaceStationId plus contentId.
     */
    private static LogBean genBaseSc(String spaceId, String contentId){
        return genBaseSc(spaceId).put2("contentId", contentId);
    }
    private static LogBean genBaseSc(String spaceId){
        return genBase().put2("spaceStationId", spaceId);
    }

    /**
     * The first argument goes under topicId and the second under essayId.
     */
    private static LogBean genBaseTopic(String topicId, String essayId){
        return genBaseTopic(topicId).put2("essayId", essayId);
    }
    private static LogBean genBaseTopic(String topicId){
        return genBase().put2("topicId", topicId);
    }

    /**
     * Returns a two-element key/value pair. With no bean or no topics it returns the shared
     * placeholder, whose null value makes put2 store nothing, so callers can always index [0] and
     * [1].
     */
    private static String[] toTopicIds(TimeChineBean o){
        if(o == null) return NO_TOPICS_KEY_VALUE;
        return toTopicIds(o.getTopics());
    }

    private static String[] toTopicIds(List<TopicBean> topics){
        if(Utils.isEmpty(topics)){
            return NO_TOPICS_KEY_VALUE;
        }
        // Example: topics with ids 7 and 9 build "7,9,", which is trimmed below to "7,9" under key
        // topicIdList. A single topic 7 gives "7" under key topicId.
        StringBuilder result = new StringBuilder();
        for (TopicBean topic : topics) {
            result.append(topic.getId());
            result.append(",");
        }
        String key = "topicId";
        if(topics.size() > 1){
            key = "topicIdList";
        }
        if(result.length() > 0){
            result.deleteCharAt(result.length() - 1);
            String value = result.toString();
            return new String[]{key, value};
        }
        return NO_TOPICS_KEY_VALUE;
    }

    /**
     * o must be non-null: toTopicIds tolerates null, but the type checks below dereference o.
     */
    private static LogBean genBaseContent(TimeChineBean o){
        String[] topicIds = toTopicIds(o);
        if(o.isSpaceContent()){
            // spaceId becomes spaceStationId and the broadcast id becomes contentId, then the
            // topic pair is added.
            return genBaseSc(o.spaceId, o.getBroadcastId())
                    .put2(topicIds[0], topicIds[1]);
        }
        if(o.isTopicContent()){
            // Here o.spaceId is stored under topicId. If the content has exactly one topic, the
            // topic pair reuses the key topicId and replaces that value, keeping its position in
            // the map.
            return genBaseTopic(o.spaceId, o.getBroadcastId())
                    .put2(topicIds[0], topicIds[1]);
        }
        // Other content carries no topic pair.
        return genBaseTc(o.getBroadcastId(), o.getSourceId());
    }

    public static List<LogBean> itemRecommend(List<SpaceContentBean> data){
        // Returns null for a null or empty list; otherwise one record per item, in the same order.
        // The article id fills contentId, essayId or broadcastId depending on the branch.
        if(Utils.isEmpty(data)) return null;
        ArrayList<LogBean> result = new ArrayList<>();
        for (SpaceContentBean timeChineBean : data) {
            String[] topicIds = toTopicIds(timeChineBean.getTopics());
            if(timeChineBean.isSpaceContent()){
                result.add(genBaseSc(timeChineBean.getSpaceId(), timeChineBean.getArticleId())
                        .pubAction("SS12")
                        .put2(topicIds[0], topicIds[1]));
            }else if(timeChineBean.isTopicContent()){
                result.add(genBaseTopic(timeChineBean.getSpaceId(), timeChineBean.getArticleId())
                        .pubAction("TP12")
                        .put2(topicIds[0], topicIds[1]));
            }else{
                result.add(genBaseTc(timeChineBean.getArticleId(), timeChineBean.getSourceId())
                        .pubAction("TM12"));
            }
        }
        return result;
    }

    public static LogBean doRead(TimeChineBean o, long timeStamp){
        // readTime holds the passed timestamp as a long. The action uses suffix 10, with the
        // prefix picked by the same type checks as genBaseContent.
        return genBaseContent(o)
                .put2("readTime", timeStamp)
                .pubAction(o.isSpaceContent() ? "SS10" : o.isTopicContent() ? "TP10" : "TM10");
    }

    /**
     * Both annotations are kept only in source and list no allowed values. They only mark which
     * constant group below a String parameter expects, and the compiler does not check it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchResultClickType{}
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchType{}

    /**
     * Callers' CLICK_TYPE_* and TYPE_* strings are copied unchanged into searchResultClickType and
     * searchType by the search builders.
     */
    public static final String CLICK_TYPE_ARTICLE = "article";
    public static final String CLICK_TYPE_SOURCE = "source";
    public static final String CLICK_TYPE_USER = "user";

    public static final String TYPE_ALL = "all";
    public static final String TYPE_ARTICLE = "article";
    public static final String TYPE_SOCIETY = "society";
    public static final String TYPE_USER = "user";
    public static final String TYPE_SCHOOL = "school";

    /**喜欢*/
    public static LogBean doLike(TimeChineBean o){
        // Returns null for a null bean. Otherwise the suffix is 20 when getIsLove() equals "1",
        // and 21 for any other value, including null.
        if(o != null){
            if(o.isSpaceContent()){
                return genBaseContent(o)
                        .pubAction("1".equals(o.getIsLove()) ? "SS20" : "SS21");
            }else if(o.isTopicContent()){
                return genBaseContent(o)
                        .pubAction("1".equals(o.getIsLove()) ? "TP20" : "TP21");
            }else{
                return genBaseContent(o)
                        .pubAction("1".equals(o.getIsLove()) ? "TM20" : "TM21");
            }
        }
        return null;
    }

    /**收藏*/
    public static LogBean doStore(TimeChineBean o){
        // Same shape as doLike, keyed on getHasStored(): "1" gives suffix 30 and anything else
        // gives 31.
        if(o != null){
            if(o.isSpaceContent()){
                return genBaseContent(o)
                        .pubAction("1".equals(o.getHasStored()) ? "SS30" : "SS31");
            }else if(o.isTopicContent()){
                return genBaseContent(o)
                        .pubAction("1".equals(o.getHasStored()) ? "TP30" : "TP31");
            }else{
                return genBaseContent(o)
                        .pubAction("1".equals(o.getHasStored()) ? "TM30" : "TM31");
            }
        }
        return null;
    }
    /**取消收藏*/
    public static LogBean doUnStore(TcCollectBean o){
        // Needs a target. The target's authorId fills spaceStationId, sourceId or topicId, and its
        // id fills contentId, broadcastId or essayId. If none of the three type checks matches,
        // the result is null.
        if(o != null && o.getTarget() != null){
            TcCollectBean.Target target = o.getTarget();
            if(o.isSpace()){
                return genBaseSc(target.getAuthorId(), target.getId())
                        .pubAction("SS31");
            }else if(o.isWeixin()){
                return genBaseTc(target.getId(), target.getAuthorId())
                        .pubAction("TM31");
            }else if(o.isTopic()){
                return genBaseTopic(target.getAuthorId(), target.getId())
                        .pubAction("TP31");
            }
        }
        return null;
    }

    /**回复*/
    public static LogBean doReply(TimeChineBean o){
        // o must be non-null; the type-prefix choice matches doRead, with suffix 40.
        return genBaseContent(o)
                .pubAction(o.isSpaceContent() ? "SS40" : o.isTopicContent() ? "TP40" : "TM40");
    }

    /**删除回复*/
    public static LogBean delReply(TimeChineBean o){
        // Suffix-41 counterpart of doReply, with the same non-null precondition.
        return genBaseContent(o)
                .pubAction(o.isSpaceContent() ? "SS41" : o.isTopicContent() ? "TP41" : "TM41");
    }

    /**关注或取消*/
    public static LogBean doFocusOrCancel(String userId, boolean doFocus){
        // The user id goes under sourceId, and doFocus picks TM60 over TM61.
        return genBase()
                .put2("sourceId", userId)
                .pubAction(doFocus ? "TM60" : "TM61");
    }

    /**关注或取消空间*/
    public static LogBean doFocusOrCancel4SpaceStation(String spaceId, boolean doFocus){
        return genBaseSc(spaceId)
                .pubAction(doFocus ? "SS60" : "SS61");
    }

    //-----------------------------------微语空间---------------------------------------

    public static LogBean createSpaceStation(String spaceId, String specialtyId){
        // A null or empty specialtyId is left out of the record.
        return genBaseSc(spaceId)
                .put2("specialtyId", specialtyId)
                .pubAction("SS1");
    }

    public static LogBean deleteSpaceStation(String spaceId){
        return genBaseSc(spaceId)
                .pubAction("SS2");
    }

    public static LogBean joinSpaceStation(String spaceId){
        return genBaseSc(spaceId)
                .pubAction("SS3");
    }

    /**
     * Produces the same record as joinSpaceStation.
     */
    public static LogBean joinSpaceStations(String spaceId){
        return genBaseSc(spaceId)
                .pubAction("SS3");
    }

    public static LogBean levelSpaceStation(String spaceId){
        return genBaseSc(spaceId)
                .pubAction("SS4");
    }

    //-------------------------------------内容发布-------------------------------------

    private static boolean isSpaceContentType(String type){
        return "10".equals(type);
    }
    private static boolean isTopicContentType(String type){
        return "12".equals(type);
    }

    /**
     * Returns one content record followed by one TP7 record per topic, each pairing that topic's
     * id with articleId; two topics give three records. When isSpaceType is false, spaceId is
     * stored under topicId, and a single topic's pair then replaces it.
     */
    public static List<LogBean> publishShow(boolean isSpaceType, String spaceId, String articleId, List<TopicBean> topics){
        List<LogBean> result = new ArrayList<>(4);
        String[] topicIds = toTopicIds(topics);
        if(isSpaceType){
            result.add(genBaseSc(spaceId, articleId)
                    .pubAction("SS5")
                    .put2("publishType", "userOriginal")
                    .put2(topicIds[0], topicIds[1]));
        }else{
            result.add(genBaseTopic(spaceId, articleId)
                    .pubAction("TP5")
                    .put2("publishType", "userOriginal")
                    .put2(topicIds[0], topicIds[1]));
        }
        if(!Utils.isEmpty(topics)){
            for (TopicBean topic : topics) {
                LogBean logBean = genBaseTopic(topic.getId(), articleId).pubAction("TP7");
                if(logBean != null){
                    result.add(logBean);
                }
            }
        }
        return result;
    }

    /**
     * Compares the old and edited topic lists. Topics only in the old list give TP8 records and
     * topics only in the new list give TP7; removals come first, and all use the edited bean's
     * article id. Membership uses List.contains, so it depends on TopicBean.equals. Example: old
     * {A,B} and new {B,C} give TP8 for A, then TP7 for C.
     */
    public static List<LogBean> publishEdit(PublishShowBean old, PublishShowBean bean){
        if(old == null || bean == null) return null;
        List<TopicBean> oldWithTopics = old.getWithTopics();
        List<TopicBean> newWithTopics = bean.getWithTopics();
        List<LogBean> result = new ArrayList<>();
        List<TopicBean> topicBeen = new ArrayList<>();
        if(!Utils.isEmpty(oldWithTopics)){
            if(!Utils.isEmpty(newWithTopics)){
                for (TopicBean oldWithTopic : oldWithTopics) {
                    if (!newWithTopics.contains(oldWithTopic)) {
                        //旧的关联话题在最新的里面不存在，视为移除topic
                        topicBeen.add(oldWithTopic);
                    }
                }
            }else{
                // With no new topics, every old topic counts as removed.
                topicBeen = new ArrayList<>(oldWithTopics);
            }
        }
        for (TopicBean topic : topicBeen) {
            result.add(genBaseTopic(topic.getId(), bean.getArticleId()).pubAction("TP8"));
        }
        // Reset before collecting additions, so removed topics are not reported again as added.
        topicBeen = new ArrayList<>();
        if(Utils.isEmpty(oldWithTopics)){
            if(!Utils.isEmpty(newWithTopics)){
                topicBeen = new ArrayList<>(newWithTopics);
            }
        }else if(!Utils.isEmpty(newWithTopics)){
            for (TopicBean withTopic : newWithTopics) {
                if(!oldWithTopics.contains(withTopic)){
                    //最新的关联话题在旧的里面不存在，视为新增topic
                    topicBeen.add(withTopic);
                }
            }
        }
        for (TopicBean topic : topicBeen) {
            result.add(genBaseTopic(topic.getId(), bean.getArticleId()).pubAction("TP7"));
        }
        // An unchanged topic set yields null rather than an empty list, the same as null inputs
        // above.
        if(result.isEmpty()){
            result = null;
        }
        return result;
    }


    public static List<LogBean> delShow(TimeChineBean o){
        // o must be non-null. Returns the content record followed by one TP6 record per attached
        // topic.
        List<LogBean> result = new ArrayList<>(4);
        String[] topicIds = toTopicIds(o.getTopics());
        if(o.isSpaceContent()){
            result.add(genBaseSc(o.spaceId, o.getArticleId())
                    .pubAction("SS6")
                    .put2("publishType", "userOriginal")
                    .put2(topicIds[0], topicIds[1]));
        }else{
            result.add(genBaseTopic(o.spaceId, o.getArticleId())
                    .pubAction("SS6")
                    .put2("publishType", "userOriginal")
                    .put2(topicIds[0], topicIds[1]));
        }
        if(!Utils.isEmpty(o.getTopics())){
            for (TopicBean topic : o.getTopics()) {
                LogBean logBean = genBaseTopic(topic.getId(), o.getArticleId()).pubAction("TP6");
                if(logBean != null){
                    result.add(logBean);
                }
            }
        }
        return result;
    }

    /**分享*/
    public static LogBean doShare(TimeChineBean o, int action){
        // Actions rejected by ShareMenuBean.isSharePlatformAction return null before
        // genBaseContent runs, so o is only dereferenced for accepted actions.
        if(!ShareMenuBean.isSharePlatformAction(action)){
            return null;
        }
        return genBaseContent(o)
                .put2("shareChannel", formatPlatform(action))
                .pubAction(o.isSpaceContent() ? "SS50" : o.isTopicContent() ? "TP50" : "TM50");
    }
    /**分享*/
    public static LogBean doSpaceShare(String spaceId, int action){
        if(!ShareMenuBean.isSharePlatformAction(action)){
            return null;
        }
        return genBaseSc(spaceId)
                .put2("shareChannel", formatPlatform(action))
                .pubAction( "SS3");
    }
    /**分享*/
    public static LogBean dodoSpaceInvite(String spaceId, int action){
        if(!ShareMenuBean.isSharePlatformAction(action)){
            return null;
        }
        return genBaseSc(spaceId)
                .put2("shareChannel", formatPlatform(action))
                .pubAction("SS51");
    }
    /**分享*/
    public static LogBean doTopicShare(String topicId, int action){
        if(!ShareMenuBean.isSharePlatformAction(action)){
            return null;
        }
        return genBaseTopic(topicId)
                .put2("shareChannel", formatPlatform(action))
                .pubAction("TP51");
    }

    //---------------------------------拉黑举报-----------------------------------
    @Retention(RetentionPolicy.SOURCE)
    public @interface PullBlackReason{}

    /**
     * doPullBlack stores its action argument under pullBlackReason; these are the PullBlackReason
     * values.
     */
    public static final String REASON_ERROR = "error";
    public static final String REASON_LOOKED = "looked";
    public static final String REASON_NOT_INTERESTED = "notInterested";

    public static LogBean doPullBlack(TimeChineBean o, String action){
        // o must be non-null; the action uses suffix 70 with the usual type prefix.
        return genBaseContent(o)
                .pubAction(o.isSpaceContent() ? "SS70" : o.isTopicContent() ? "TP70" : "TM70")
                .put2("pullBlackReason", action);
    }

    public static LogBean doSearch(String key, @SearchType String type){
        // A null or empty search key returns null; a null type just omits searchType.
        if(TextUtil.isEmpty(key)) return null;
        return genBase().pubAction("TM80")
                .put2("searchContent", key)
                .put2("searchType", type);
    }

    public static LogBean doSpaceStationHit(String spaceId){
        return genBaseSc(spaceId)
                .pubAction("SS13");
    }

    public static LogBean doPublicNoHit(String auditId){
        // Passing null as the broadcast id leaves only sourceId, which carries auditId.
        return genBaseTc(null, auditId)
                .pubAction("TM13");
    }
    public static LogBean doTopicHit(String topicId){
        return genBaseTopic(topicId)
                .pubAction("TP13");
    }

    public static LogBean doSearch4Result(String key, @SearchType String type,
                                          @SearchResultClickType String clickType, String clickId){
        // Same key rule as doSearch. A null clickType or clickId simply drops that field.
        if(TextUtil.isEmpty(key)) return null;
        return genBase().pubAction("TM81")
                .put2("searchContent", key)
                .put2("searchResultClickType", clickType)
                .put2("searchResultClickKey", clickId)
                .put2("searchType", type);
    }

    //--------------------------------------广告统计------------------------------------//

    public static LogBean genAdShow(String id){
        // adType and adPlatform are derived from the id by the two lookups below, and an unlisted
        // id gives "unKnow" for both. The id must be non-null, because switching on a null String
        // throws NullPointerException.
        return genBase().pubAction("60")
                .put2("adType", formatAdType(id))
                .put2("adPlatform", formatAdFrom(id))
                .put2("adId", id);
    }

    public static LogBean genAdClick(String id){
        return genBase().pubAction("61")
                .put2("adType", formatAdType(id))
                .put2("adPlatform", formatAdFrom(id))
                .put2("adId", id);
    }

    public static LogBean genAdSkip(String id){
        return genBase().pubAction("62")
                .put2("adType", formatAdType(id))
                .put2("adPlatform", formatAdFrom(id))
                .put2("adId", id);
    }

    private static String formatAdType(String id){
        // Each of the three ad slots has two ids, and formatAdFrom puts those two ids in different
        // platform groups.
        switch (id){
            case "831381107":
            case "4000593001470912":
                return "openScreen";
            case "931381587":
            case "9090496161119739":
                return "spaceRec";
            case "931381532":
            case "4090390399301843":
                return "spaceComment";
            default:
                return "unKnow";
        }
    }

    private static String formatAdFrom(String id){
        switch (id){
            case "831381107":
            case "931381587":
            case "931381532":
                return "headline";
            case "4000593001470912":
            case "9090496161119739":
            case "4090390399301843":
                return "GDTSDK";
            default:
                return "unKnow";
        }
    }

    //-------------------------------工具-------------------------------------
    private static LogBean genBase(){
        // Every record starts with these shared fields. Because LogBean drops null and empty
        // values, missing location, user or IP data leaves the key out rather than sending a
        // blank.
        LogBean logBean = new LogBean();
        Context context = MeiApplication.getContext();
        logBean.put("vectorType", "wowoApp");
        logBean.put("lat", Utils.getLocLatitude(context));
        logBean.put("lng", Utils.getLocLongitude(context));
        logBean.put("deviceModel", DeviceUtils.getDevicesModel());
        logBean.put("system", Build.VERSION.SDK_INT + "");
        logBean.put("sDeviceToken", DeviceUtils.getDevicesImei(context));
        logBean.put("sPlatform", "2");
        logBean.put("sVersion", "2.6.7");
        // nonce_str is the current time in milliseconds as text, so records built in the same
        // millisecond share it.
        logBean.put("nonce_str", System.currentTimeMillis() + "");
        logBean.put("uid", UserUtils.getUserId(context));
        logBean.put("uname", UserUtils.getUserName(context));
        logBean.put("flag", "1");
        // getIP may read the persisted value on first use; only setIP() starts the network fetch.
        logBean.put("ip", getIP());
        return logBean;
    }

    // maps the share platform index to the reported channel name
    private static String formatPlatform(int platform){
        // Any index outside 0 to 5 leaves platStr null.
        String platStr = null;
        switch (platform){
            case 0:
                platStr = "weChat";
                break;
            case 1:
                platStr = "weChatZone";
                break;
            case 2:
                platStr = "qq";
                break;
            case 3:
                platStr = "qqZone";
                break;
            case 4:
                platStr = "sinaWeibo";
                break;
            case 5:
                platStr = "whatsapp";
                break;
        }
        return platStr;
    }
}
