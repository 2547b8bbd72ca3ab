/*
 * Gets the store's details page through HttpUtils, parses it with Jsoup and goes through the outer
 * HTML of the first element of class details one line at a time. On each line matcherStr looks for
 * the labelled version and update date. The matches are recorded in the returned UpdateState next
 * to the page address. Without that element, nothing is matched and no error is kept.
 */
package com.mirivel.wowo.view.debug.checkupdate;

import com.mirivel.wowo.net.HttpUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 更新 小米
 */

public class XiaoMiUpdateStateCheckImpl implements ICheck {
    private static final String SITE_URL =
            "https://app.mi.example/details?id=com.mirivel.wowo";
    /**
     * These matches begin at the label rather than at >, for example 版本号：1.2.3<, so the label and
     * < are the ends passed along with each match.
     */
    private static final String REGEX_VERSION = "版本号：[\\d.]++<";
    private static final String REGEX_UPDATE_TIME = "更新时间：[\\d-]++<";

    @Override
    public UpdateState getUpdateState() {
        UpdateState updateState = new UpdateState("xiaomi");
        updateState.siteUrl = SITE_URL;

        String html;
        try {
            html = HttpUtils.get().doGet(SITE_URL);
            Document dom = Jsoup.parse(html);
            Element body = dom.body();
            Element detail_element = body.getElementsByClass("details").first();
            if (detail_element != null) {
                String[] lines = detail_element.toString().split("\n");
                // Every line is tried; a later match overwrites an earlier one.
                for (String str : lines) {
                    updateState.setVersionWithNoNull(
                            _360UpdateStateCheckImpl.matcherStr(str, REGEX_VERSION), "版本号：", "<");
                    updateState.setUpdateTimeWithNoNull(
                            _360UpdateStateCheckImpl.matcherStr(str, REGEX_UPDATE_TIME), "更新时间：", "<");
                }
            }
        } catch (Exception e) {
            // Network or parsing failures are kept in mark; the version stays null.
            updateState.mark = e.getMessage();
            e.printStackTrace();
        }
        return updateState;
    }
}
