/*
 * Fetches the store's detail page through HttpUtils, parses it with Jsoup and searches the first
 * element of class app_content, one line of its outer HTML at a time, for tag text shaped like a
 * version and like a date. Each match goes into the returned UpdateState together with the page
 * address. Without that element, neither setter is called.
 */
package com.mirivel.wowo.view.debug.checkupdate;

import com.mirivel.wowo.net.HttpUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 更新 魅族
 */

public class MeizuUpdateStateCheckImpl implements ICheck {
    private static final String SITE_URL =
            "https://app.meizu.example/apps/public/detail?package_name=com.mirivel.wowo";
    /**
     * Neither pattern carries a label: >1.2.3< fits only the version pattern, and a span of digits
     * and hyphens fits only the date pattern, because each character class leaves out the other's
     * separator.
     */
    private static final String REGEX_VERSION = ">[\\d.]++<";
    private static final String REGEX_UPDATE_TIME = ">[\\d-]++<";

    @Override
    public UpdateState getUpdateState() {
        UpdateState updateState = new UpdateState("meizu");
        updateState.siteUrl = SITE_URL;

        String html;
        try {
            html = HttpUtils.get().doGet(SITE_URL);
            Document dom = Jsoup.parse(html);
            Element body = dom.body();
            Element detail_element = body.getElementsByClass("app_content").first();
            if (detail_element != null) {
                String[] lines = detail_element.toString().split("\n");
                // Every line is tried; a later match overwrites an earlier one.
                for (String str : lines) {
                    updateState.setVersionWithNoNull(
                            _360UpdateStateCheckImpl.matcherStr(str, REGEX_VERSION), ">", "<");
                    updateState.setUpdateTimeWithNoNull(
                            _360UpdateStateCheckImpl.matcherStr(str, REGEX_UPDATE_TIME), ">", "<");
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
