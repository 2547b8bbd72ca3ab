/*
 * Fetches book data from the server in two ways. The chapter list goes through HttpReq with a
 * callback. A single chapter's info is fetched with HttpUtils and parsed with fastjson into a
 * RespData wrapper. Each request carries the caller's tag.
 */
package com.mirivel.wowo.android.ireader.model.remote;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.MeiApplication;
import com.mirivel.wowo.android.ireader.model.bean.ChapterInfoBean;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.HttpUtils;
import com.mirivel.wowo.net.RespData;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;

import java.io.IOException;

/**
 * 远程Repository
 */
public class RemoteRepository {

    private static final String TAG ="RemoteRepository";

    public static void getBookChapters(String tag,String bookId,HttpReq.ReqResponse callback){
        HttpReq.doHttp(RequestManage.newBookChapterListReq(MeiApplication.getContext(),bookId).setTag(tag),callback);
    }

    /**
     * The response comes back as the return value of doHttpRequest, so the calling thread waits
     * for the network.
     */
    public static ChapterInfoBean getChapterInfo(String tag, String bookId, String chapterId) {
        try {
            ChapterInfoBean chapterInfoBean= null;

            String json = HttpUtils.get().doHttpRequest(RequestManage.newGetBookChapterInfoReq(MeiApplication.getContext(),bookId,chapterId).setTag(tag));
            // An empty body skips parsing and returns null.
            if(!TextUtil.isEmpty(json)){
                ChapterInfoBeanRespData chapterInfoBeanRespData = JSON.parseObject(json, ChapterInfoBeanRespData.class);
                chapterInfoBean = chapterInfoBeanRespData.getData();
            }
            return chapterInfoBean;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, which is printed and swallowed, so callers get null
        // for both a network failure and an empty body.
        return null;
    }

    /**
     * Empty subclass gives fastjson a concrete class that fixes the ChapterInfoBean type argument.
     */
    public static class ChapterInfoBeanRespData extends RespData<ChapterInfoBean>{
    }
}
