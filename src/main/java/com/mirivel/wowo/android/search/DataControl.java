/*
 * Searches several sources for one key and groups the matches into titled sections for a search
 * screen. init preloads the friend list and two fixed official entries on a background AsyncTask.
 * It then reads each contact's local C2C messages one conversation at a time, starting from the
 * main thread. doSearch cancels any earlier search and fills one result list per section in the
 * background: contacts, history and functions are filtered locally, while collections and the full
 * search go over HTTP. It then hands getSearchResult to OnLoadCallback. mType selects one section,
 * or all of them when 0, and also decides how many results each section may hold.
 */
package com.mirivel.wowo.android.search;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.callback.ICompletedExecute;
import com.mirivel.wowo.android.chat.ChatUtils;
import com.mirivel.wowo.android.chat.bean.CoinUserPro;
import com.mirivel.wowo.android.chat.bean.OfficalUserPro;
import com.mirivel.wowo.android.search.bean.EverySearchArrayList;
import com.mirivel.wowo.android.search.bean.EverySearchChatHistoryBean;
import com.mirivel.wowo.android.timechine.bean.TcCollectBean;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.bean.timechine.BaseSearchBean;
import com.mirivel.wowo.bean.timechine.TimeChineSearchAll;
import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.net.RequestBean;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DataControl {
    private static final String TAG = "DataControl";
    /**
     * Section filter: 0 loads every section, and any other value loads only the section with that
     * number. A non-zero value also lifts that section's cap in getLoadMaxCount.
     */
    private int mType;
    /**
     * Kept so that a newer doSearch or destroy can cancel the search still running.
     */
    private AsyncTask<Void,Void,Void> mTask;
    private OnLoadCallback mOnLoadCallback;
    /**
     * Last key given to doSearch; getSearchResult also uses it to build the title of the
     * full-search section.
     */
    private String searchKey;
    /**
     * Sources filled by init; the contact and history searches find nothing until init has filled
     * them.
     */
    private List<FriendProfile> mContactsDatas;
    /**
     * Each inner list holds the text messages of one contact's conversation, in fetch order.
     */
    private List<List<TextMessage>> mChatHistoryDatas;
    private List<FriendProfile> mWowoDatas;

    /**
     * One result list per section, overwritten by every doSearch through setDatas.
     */
    private List<FriendProfile> mResultFriends;
    private List<EverySearchChatHistoryBean> mResultChatHistorys;
    private List<FriendProfile> mResultWowos;
    private List<TcCollectBean> mResultTcCollects;
    private List<BaseSearchBean> mResultAllTcs;

    public String getSearchKey() {
        return searchKey;
    }

    public void clearSearchKey() {
        searchKey = null;
    }

    public DataControl(int type, OnLoadCallback callback) {
        mType = type;
        mOnLoadCallback = callback;
        mContactsDatas = new XArrayList<>();
        mChatHistoryDatas = new XArrayList<>();
        mWowoDatas = new XArrayList<>();
        mResultFriends = new XArrayList<>();
        mResultChatHistorys = new XArrayList<>();
        mResultWowos = new XArrayList<>();
        mResultTcCollects = new XArrayList<>();
        mResultAllTcs = new XArrayList<>();
    }

    // types: 1 contacts, 2 chat history, 3 wowo functions, 4 collects, 6 all time chine
    public List<EverySearchArrayList<Object>> getSearchResult(){
        // Sections are appended in a fixed order and empty ones are skipped, so the list holds
        // zero to five entries; type 5 is never produced.
        List<EverySearchArrayList<Object>> results = new ArrayList<>();
        pullResult(results,mResultFriends,1,"联系人");
        pullResult(results,mResultChatHistorys,2,"聊天记录");
        pullResult(results,mResultWowos,3,"功能");
        pullResult(results,mResultTcCollects,4,"我的收藏");
        pullResult(results,mResultAllTcs,6,EverySearchArrayList.genTcTypeText(searchKey));
        return results;
    }

    /**
     * The raw List parameter lets one helper take every result type; a null or empty list adds no
     * section.
     */
    private void pullResult(List<EverySearchArrayList<Object>> results,List dts,int type,String title){
        if (!Utils.isEmpty(dts)){
            EverySearchArrayList<Object> arrayList = new EverySearchArrayList<>();
            arrayList.setType(type);
            arrayList.setTypeText(title);
            arrayList.addAll(dts);
            results.add(arrayList);
        }
    }

    private void clearDatas(){
        mContactsDatas.clear();
        mChatHistoryDatas.clear();
        mWowoDatas.clear();
        mResultFriends.clear();
        mResultChatHistorys.clear();
        mResultWowos.clear();
        mResultTcCollects.clear();
        mResultAllTcs.clear();
    }

    /**
     * Replaces a's contents with b's. A null or empty b leaves a empty, so a search that found
     * nothing clears the previous matches instead of keeping them.
     */
    private void setDatas(List a,List b){
        a.clear();
        if (!Utils.isEmpty(b)){
            a.addAll(b);
        }
    }

    /**
     * 初次预加载数据
     * @param listener
     */
    public void init(final ICompletedExecute listener){
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Clearing first drops both old sources and old results, so calling init again
                // does not duplicate contacts.
                clearDatas();
                // Contacts are loaded for section 2 as well, because history is read per contact.
                if (shouldLoad(1) || shouldLoad(2)){
                    Map<String, List<FriendProfile>> data = FriendshipInfo.getInstance().getFriends();
                    if (data != null && data.size() != 0) {
                        // Friends come grouped in a map, and every non-empty group is flattened
                        // into one list.
                        for (List<FriendProfile> temp : data.values()) {
                            if (!Utils.isEmpty(temp)) {
                                mContactsDatas.addAll(temp);
                            }
                        }
                    }
                }

                if (shouldLoad(3)){
                    // The functions section matches only these two fixed entries, by name.
                    mWowoDatas.add(new OfficalUserPro());
                    mWowoDatas.add(new CoinUserPro());
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread after the background load.
                if (shouldLoad(2)){
                    List<FriendProfile> contacts = new ArrayList<>();
                    if (!Utils.isEmpty(mContactsDatas)){
                        contacts.addAll(mContactsDatas);
                    }
                    // The official entry is added so its conversation is scanned too.
                    contacts.add(new OfficalUserPro());
                    // Only when at least one friend was found; with no friends, init completes
                    // without reading any history.
                    if (!Utils.isEmpty(mContactsDatas)){
                        recursionInitHistoryData(MeiApplication.getContext(), contacts, 0, mChatHistoryDatas,(b, o, s) -> initFinish());
                    }else{
                        initFinish();
                    }
                }else{
                    initFinish();
                }
            }

            // Always reports success; a null listener is allowed.
            private void initFinish(){
                if (listener != null){
                    listener.onCompleted(true,null, null);
                }
            }
        }.execute();
    }

    /**
     * Walks the contacts in order: each local-message callback, success or error, starts the next
     * index, so only one read is in flight at a time. With 3 contacts the calls go 0, 1, 2, then
     * index 3 reaches the size and the listener fires once.
     */
    private void recursionInitHistoryData(Context context, List<FriendProfile> contacts, int index, List<List<TextMessage>> data,final ICompletedExecute listener) {
        if (index >= contacts.size()) {
            listener.onCompleted(true,null,null);
            return;
        }
        FriendProfile tmp = contacts.get(index);
        int next = index + 1;
        if (tmp != null) {
            // Integer.MAX_VALUE asks for every locally stored message of this C2C conversation.
            ChatUtils.getLocalMessage(context, TIMManager.getInstance().getConversation(TIMConversationType.C2C, tmp.getIdentify()), Integer.MAX_VALUE, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {
                    // A failed read skips this contact instead of ending the chain.
                    onCompleted();
                }


                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    if (!Utils.isEmpty(timMessages)){
                        List<TextMessage> tms = new XArrayList<>();
                        for (int i = 0; i < timMessages.size(); i++) {
                            TIMMessage tim = timMessages.get(i);
                            Message message = MessageFactory.getMessage(tim);
                            if (message instanceof TextMessage) {
                                TextMessage tmpTx = (TextMessage) message;
                                // position is the message's index in the fetched list, and a
                                // single-match history result reuses it; hisUid records whose
                                // conversation it came from.
                                tmpTx.position = i;
                                tmpTx.hisUid = tmp.getIdentify();
                                tms.add(tmpTx);
                            }
                        }
                        // Conversations without any text message add no entry.
                        if (tms.size() != 0){
                            data.add(tms);
                        }
                    }
                    onCompleted();
                }

                void onCompleted(){
                    recursionInitHistoryData(context, contacts, next, data,listener);
                }
            });
        }
    }

    public void doSearch(final String key){
        // Stored before the task starts, so the titles built in getSearchResult use this key.
        this.searchKey = key;
        // cancel(true) stops the previous task between sections, because each background step
        // checks isCancelled before running.
        if (mTask != null) mTask.cancel(true);
        mTask = new AsyncTask<Void,Void,Void>() {
            @Override
            protected void onPreExecute() {
                // Called on the main thread before any background work.
                if (mOnLoadCallback != null) mOnLoadCallback.onLoadStart();
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (!isCancelled() && shouldLoad(1)){
                    setDatas(mResultFriends,searchContacts(key));
                }
                if (!isCancelled() && shouldLoad(2)){
                    setDatas(mResultChatHistorys,searchChatHistory(key));
                }
                if (!isCancelled() && shouldLoad(3)){
                    setDatas(mResultWowos,searchWowoOfficial(key));
                }
                if (!isCancelled() && shouldLoad(4)){
                    setDatas(mResultTcCollects,searchCollectDatas(key));
                }
                if (!isCancelled() && shouldLoad(6)){
                    setDatas(mResultAllTcs,searchTcAll(key));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Results reach the callback on the main thread, collected from all five result
                // lists.
                if (!mTask.isCancelled() && mOnLoadCallback != null){
                    mOnLoadCallback.onLoadResult(getSearchResult());
                }
            }
        }.execute();
    }

    /**
     * With mType 0 every section from 1 to 6 loads; with mType 2 only chat history does.
     */
    private boolean shouldLoad(int itemType){
        return mType == 0 || mType == itemType;
    }

    /**
     * Caps per section in the combined view: 5 for contacts, history and functions, 3 for
     * collections, none for others. The section picked by mType is uncapped. Example: mType 0 and
     * itemType 4 gives 3; mType 4 and itemType 4 gives Integer.MAX_VALUE.
     */
    private int getLoadMaxCount(int itemType){
        int value;
        switch (itemType){
            case 1:
            case 2:
            case 3:
                value = 5;
                break;
            case 4:
                value = 3;
                break;
            default:
                value = Integer.MAX_VALUE;
                break;
        }
        return mType == itemType ? Integer.MAX_VALUE : value;
    }

    private List<FriendProfile> searchContacts(String key){
        return searchContacts(mContactsDatas,key);
    }

    /**
     * Case-sensitive substring match on the display name that stops once the cap is reached;
     * friends with a null name are skipped. A null or empty source returns null, which setDatas
     * turns into an empty result.
     */
    private List<FriendProfile> searchContacts(List<FriendProfile> source,String key){
        if (!Utils.isEmpty(source)){
            int maxCount = getLoadMaxCount(1);
            List<FriendProfile> result = new ArrayList<>();
            for (FriendProfile friend : source){
                String name = friend.getName();
                if (name != null && name.contains(key)){
                    result.add(friend);
                    if (result.size() >= maxCount) break;
                }
            }

            return result;
        }

        return null;
    }

    /**
     * Builds one result per conversation: the matching messages are counted, and the first match
     * stands for the whole conversation.
     */
    private List<EverySearchChatHistoryBean> searchChatHistory(String key){
        if (!Utils.isEmpty(mChatHistoryDatas)){
            int count = getLoadMaxCount(2);
            List<EverySearchChatHistoryBean> result = new ArrayList<>();
            for (List<TextMessage> sub : mChatHistoryDatas){
                List<TextMessage> traget = new ArrayList<>();
                for (TextMessage m : sub){
                    String content = m.getContent(MeiApplication.getContext());
                    if (content.contains(key)) traget.add(m);
                }
                int targetCount = traget.size();
                if (targetCount == 0) continue;
                TextMessage textMessage = traget.get(0);
                EverySearchChatHistoryBean temp = new EverySearchChatHistoryBean(textMessage);
                temp.matchCount = targetCount;
                // position is copied only when exactly one message matches. Example: 4 messages
                // with 2 containing the key give matchCount 2 and no copied position.
                if (targetCount == 1) temp.position = textMessage.position;
                // The summary line is built from the match count and the key.
                temp.content = targetCount + "条与“" + key + "”相关聊天记录";
                result.add(temp);
                // The cap counts conversations, not messages.
                if (result.size() >= count) break;
            }
            return result;
        }
        return null;
    }
    private List<FriendProfile> searchWowoOfficial(String key){
        return searchContacts(mWowoDatas,key);
    }

    private List<TcCollectBean> searchCollectDatas(String key){
        // Collections come from the server; "list" names the response field whose array is parsed.
        RequestBean requestBean = RequestManage.newGetMyTcCollectReq(MeiApplication.getContext(), "all");
        requestBean.setEntityObj("list");
        requestBean.addParams("search",key);
        // Asks for 3 items in the combined view and 10 when only collections are shown.
        requestBean.addPageCountParams(0,mType == 0 ? 3 : 10);
        return doHttpWithParseArray(requestBean,TcCollectBean.class);
    }

    /**
     * The server answers with groups of results, which are flattened into one list. The method
     * returns an empty list rather than null when the request or parse fails.
     */
    private List<BaseSearchBean> searchTcAll(String key){
        RequestBean requestBean = RequestManage.newSearchTCAll(MeiApplication.getContext(), key);
        TimeChineSearchAll searchAll = doHttpWithParseObject(requestBean, TimeChineSearchAll.class);
        List<BaseSearchBean> temp = new ArrayList<>();
        if (searchAll != null && !Utils.isEmpty(searchAll.getList())){
            for (List<BaseSearchBean> tmp : searchAll.getList()){
                if (!Utils.isEmpty(tmp)){
                    temp.addAll(tmp);
                }
            }
        }
        return temp;
    }


    /**
     * Blocks on the calling background thread. Returns null on the "cancelRequest" marker, a code
     * other than "0", an empty, "{}" or "[]" payload, or any exception, which is printed. When
     * entityObj is set, only that top-level field is parsed with fastjson; otherwise the whole
     * body is.
     */
    private <E> List<E> doHttpWithParseArray(RequestBean requestBean,Class<E> tClass) {
        try {
            String result = HttpUtils.get().doHttpRequest(requestBean);
            if (!"cancelRequest".equals(result)) {
                JSONObject all = new JSONObject(result);
                if ("0".equals(all.getString("code"))) {
                    result = requestBean.entityObj == null || TextUtils.isEmpty(requestBean.entityObj) ?
                            result : all.getString(requestBean.entityObj);
                    if (TextUtils.isEmpty(result) || result.equals("{}") || result.equals("[]")) {
                        return null;
                    }
                    return JSON.parseArray(result, tClass);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as doHttpWithParseArray, but parses a single object of tClass.
     */
    private <E> E doHttpWithParseObject(RequestBean requestBean,Class<E> tClass) {
        try {
            String result = HttpUtils.get().doHttpRequest(requestBean);
            if (!"cancelRequest".equals(result)) {
                JSONObject all = new JSONObject(result);
                if ("0".equals(all.getString("code"))) {
                    result = requestBean.entityObj == null || TextUtils.isEmpty(requestBean.entityObj) ?
                            result : all.getString(requestBean.entityObj);
                    if (TextUtils.isEmpty(result) || result.equals("{}") || result.equals("[]")) {
                        return null;
                    }
                    return JSON.parseObject(result, tClass);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Cancels any running search and empties every source and result list, so init must run again
     * before local sections can match.
     */
    public void destroy(){
        if (mTask != null) mTask.cancel(true);
        clearDatas();
    }

    /**
     * Both methods run on the main thread, from onPreExecute and onPostExecute of the search task.
     */
    public interface OnLoadCallback{
        public void onLoadStart();
        public void onLoadResult(List<EverySearchArrayList<Object>> data);
    }
}
