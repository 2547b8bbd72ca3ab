/*
 * Scrapes the app's appchina mobile detail page for its published version and update time,
 * returned in an UpdateState named appChina. The HTML of the first App_SpreadContent element is
 * split into lines, and each line is tried against both patterns through matcherStr. Any exception
 * leaves those fields unset and puts its message in mark.
 */
package com.mirivel.wowo.view.debug.checkupdate;

import com.mirivel.wowo.net.HttpUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 更新 appchina
 */

public class AppChinaUpdateStateCheckImpl implements ICheck {
    private static final String site_url =
            "http://m.appchina.com/app/com.mirivel.wowo";
    /**
     * Matches digits and dots between > and <. A line holding >1.2.3< gives 1.2.3 once the two
     * brackets are stripped.
     */
    private static final String regex_version = ">[\\d.]++<";
    private static final String regex_update_time = ">[\\d-]++<";


    @Override
    public UpdateState getUpdateState() {
        UpdateState updateState = new UpdateState("appChina");
        updateState.siteUrl = site_url;

        String html;
        try {
            html = HttpUtils.get().doGet(site_url);
            Document dom = Jsoup.parse(html);
            Element body = dom.body();
            Element detail_element = body.getElementsByClass("App_SpreadContent").first();
            if (detail_element != null){
                String[] lines = detail_element.toString().split("\n");
                // Every line is tried, so a later match overwrites an earlier one. Lines without a
                // match change nothing, because the setters ignore null.
                for (String str : lines) {
                    updateState.setVersionWithNoNull(
                            _360UpdateStateCheckImpl.matcherStr(str, regex_version), ">", "<");
                    updateState.setUpdateTimeWithNoNull(
                            _360UpdateStateCheckImpl.matcherStr(str, regex_update_time), ">", "<");
                }
            }

        } catch (Exception e) {
            updateState.mark = e.getMessage();
            e.printStackTrace();
        }
        return updateState;
    }


}
