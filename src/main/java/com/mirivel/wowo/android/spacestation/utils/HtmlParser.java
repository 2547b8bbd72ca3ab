/*
 * Sends a parse-url request and turns its response into an ExtMedia for a listener.
 * attemptParseHtmlFromUrl starts the request under the caller's tag. The response adapter reports
 * the start through onParseStart. On either failure or success it calls the private callBack,
 * which hands onParseResult a non-null media, falling back to a link built from the requested url.
 */
package com.mirivel.wowo.android.spacestation.utils;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.android.know.bean.ExtMedia;
import com.mirivel.wowo.net.HttpReq;
import com.mirivel.wowo.net.IHttpRespAdapter;
import com.mirivel.wowo.net.expand.RequestManage;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;

import org.json.JSONObject;

public class HtmlParser {

    /**
     * Listener for one parse; when a null listener is passed, neither method is called and the
     * result is dropped.
     */
    public interface IHtmlParser {
        void onParseStart();
        void onParseResult(ExtMedia media);
    }

    /**
     * The tag lets the request be identified by the network layer; the url is captured for the
     * fallback link and for the media url.
     */
    public static void attemptParseHtmlFromUrl(final String tag, final String url, final IHtmlParser parser) {
        HttpReq.doHttp(RequestManage.newParseUrlReq(url).setTag(tag),
                new IHttpRespAdapter() {

            @Override
            public void onStart(int action) {
                if(parser != null){
                    parser.onParseStart();
                }
            }

            @Override
            public void onFailure(int action, String resultCode, String resultMsg, String tag) {
                callBack(null);
            }

            @Override
            public void onSuccess(int action, String resultJson) {
                // The media url comes from the response's "url" field; if the field is missing,
                // the JSON cannot be read, or the value is empty, the requested url is used
                // instead.
                String mediaUrl = null;
                try {
                    JSONObject json = new JSONObject(resultJson);
                    mediaUrl = json.getString("url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(TextUtil.isEmpty(mediaUrl)){
                    mediaUrl = url;
                }
                ExtMedia media = null;
                try {
                    // The whole response is also mapped onto ExtMedia; if that mapping throws,
                    // media stays null and callBack substitutes a link.
                    media = JSON.parseObject(resultJson, ExtMedia.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(media != null){
                    // The chosen url is written after mapping, so the media carries either the
                    // response's url or the requested one.
                    media.setMediaUrl(mediaUrl);
                }
                callBack(media);
            }

            // A null media means the request failed or its response could not be read. It is
            // replaced with a link for the original url so the caller still gets a result.
            private void callBack(ExtMedia media){
                if(media == null){
                    media = ExtMedia.genLinkExt(url);
                }
                if(parser != null){
                    parser.onParseResult(media);
                }
            }

        });

    }
}
