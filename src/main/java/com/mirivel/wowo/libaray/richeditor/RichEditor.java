/*
 * Hosts an HTML editing page built from a string inside the WebView, with a script object RE that
 * Java drives through evaluateJavascript and that reports changes through a JavaScript interface
 * named RichEditorBridge. Java keeps its own copy of the HTML in mContents: setHtml and
 * insertImage update it at once, and each report from the page replaces it on the main thread.
 * Script calls made before onPageFinished are queued in mPending and run in order once the page
 * has loaded.
 */
package com.mirivel.wowo.libaray.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于 WebView 的富文本编辑器：页面里是一个 contenteditable 的区域，内容以 HTML 读写。页面中每次编辑都会
 * 把最新 HTML 回传，getHtml 返回的是最近一次的内容。页面加载完成前的操作会排队，加载后依次执行。
 */
public class RichEditor extends WebView {
    /**
     * RE.insertImage finds the new image by matching src after execCommand, so every image with
     * that same src gets the new alt text.
     */
    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
            + "<style>body{margin:0;padding:0;font-size:15px;color:#333;word-wrap:break-word;}"
            + "#editor{min-height:100%;outline:0;}img{max-width:100%;height:auto;}</style></head><body>"
            + "<div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var RE={};RE.editor=document.getElementById('editor');"
            + "RE.callback=function(){RichEditorBridge.onTextChange(RE.editor.innerHTML);};"
            + "RE.editor.addEventListener('input',RE.callback);"
            + "RE.setHtml=function(h){RE.editor.innerHTML=h;RE.callback();};"
            + "RE.setInputEnabled=function(e){RE.editor.contentEditable=String(e);};"
            + "RE.focus=function(){RE.editor.focus();var r=document.createRange();r.selectNodeContents(RE.editor);"
            + "r.collapse(false);var s=window.getSelection();s.removeAllRanges();s.addRange(r);};"
            + "RE.insertImage=function(u,a){var sel=window.getSelection();"
            + "if(!sel.rangeCount||!RE.editor.contains(sel.getRangeAt(0).commonAncestorContainer)){RE.focus();}"
            + "document.execCommand('insertImage',false,u);"
            + "var imgs=RE.editor.getElementsByTagName('img');for(var i=0;i<imgs.length;i++){if(imgs[i].getAttribute('src')==u){imgs[i].setAttribute('alt',a);}}"
            + "RE.callback();};"
            + "</script></body></html>";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<String> mPending = new ArrayList<>();
    /**
     * Set once the page has loaded; from then on exec runs scripts at once instead of queueing
     * them.
     */
    private boolean mPageReady;
    /**
     * Never null: every writer maps null to the empty string.
     */
    private String mContents = "";

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // This name must match RichEditorBridge as called by RE.callback in PAGE.
        addJavascriptInterface(new Bridge(), "RichEditorBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mPageReady = true;
                for (String js : mPending) {
                    // Queued scripts run in the order they were added, so a setHtml followed by
                    // insertImage keeps that order.
                    evaluateJavascript(js, null);
                }
                mPending.clear();
            }
        });
        // With this base URL, relative image paths in the HTML resolve against the app's assets.
        loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "UTF-8", null);
    }

    public String getHtml() {
        return mContents;
    }

    public void setHtml(String html) {
        mContents = html == null ? "" : html;
        // JSON encoding turns the HTML into a quoted, escaped JavaScript string, so quotes and
        // line breaks in it cannot end the script call; RE.setHtml then echoes the content back
        // through the bridge.
        exec("RE.setHtml(" + JSON.toJSONString(mContents) + ");");
    }

    public void setInputEnabled(boolean enabled) {
        // The boolean prints as true or false, which RE.setInputEnabled turns into the
        // contentEditable string.
        exec("RE.setInputEnabled(" + enabled + ");");
    }

    public void focusEditor() {
        // requestFocus gives the WebView input focus; RE.focus then puts the caret at the end of
        // the content.
        requestFocus();
        exec("RE.focus();");
    }

    /**
     * 在光标处插入图片（未聚焦时在末尾）。
     */
    public void insertImage(String url, String alt) {
        // The local copy places the image at the end, while the page inserts it at the caret; the
        // page's next report through the bridge replaces this copy with the page's actual HTML.
        mContents = mContents + "<img src=\"" + escapeAttr(url) + "\" alt=\"" + escapeAttr(alt) + "\">";
        exec("RE.insertImage(" + JSON.toJSONString(url) + "," + JSON.toJSONString(alt) + ");");
    }

    private static String escapeAttr(String value) {
        // Escapes &, the double quote and <, which are enough to keep the value inside a
        // double-quoted attribute.
        return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private void exec(String js) {
        if (mPageReady) {
            evaluateJavascript(js, null);
        } else {
            mPending.add(js);
        }
    }

    private class Bridge {
        @JavascriptInterface
        public void onTextChange(String html) {
            // Bridge calls arrive on a WebView background thread, so the write is posted to the
            // main thread, where the other writes to mContents happen.
            mHandler.post(() -> mContents = html == null ? "" : html);
        }
    }
}
