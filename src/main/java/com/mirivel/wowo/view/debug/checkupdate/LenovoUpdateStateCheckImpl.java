/*
 * Scrapes the app's Lenovo store page. It takes the first intro-wrapper inside the detail-wrapper
 * element, splits its HTML into lines, and pulls version and update time from each line. A missing
 * element throws inside the try, so the result then holds only the name, the site URL, and the
 * exception message in mark.
 */
package com.mirivel.wowo.view.debug.checkupdate;

import com.mirivel.wowo.net.HttpUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 更新 联想
 */

public class LenovoUpdateStateCheckImpl implements ICheck {
    private static final String TAG = "LenovoUpdateStateCheckImpl";
    private static final String SITE_URL =
            "https://3g.lenovomm.com/redsea/com.mirivel.wowo";

    /**
     * Both patterns need a space just inside each bracket, as in > 1.2.3 <. The replace calls
     * remove > and < together with their spaces, leaving 1.2.3.
     */
    private static final String REGEX_VERSION = "> [\\d.]++ <";
    private static final String REGEX_UPDATE_TIME = "> [\\d-]++ <";


    @Override
    public UpdateState getUpdateState() {
        UpdateState updateState = new UpdateState("lenovo");
        updateState.siteUrl = SITE_URL;

        String html;
        try {
            html = HttpUtils.get().doGet(SITE_URL);
            Document dom = Jsoup.parse(html);
            Element body = dom.body();
            Element detail_wrapper = body.getElementById("detail-wrapper");
            Elements info = detail_wrapper.getElementsByClass("intro-wrapper");
            String[] lines = info.get(0).toString().split("\n");
            // A later matching line overwrites any value set by an earlier one.
            for (String str : lines) {
                String time = _360UpdateStateCheckImpl.matcherStr(str, REGEX_UPDATE_TIME);
                if (time != null) {
                    updateState.setUpdateTime(time.replace("> ", "").replace(" <", ""));
                }
                String version = _360UpdateStateCheckImpl.matcherStr(str, REGEX_VERSION);
                if (version != null) {
                    updateState.setVersion(version.replace("> ", "").replace(" <", ""));
                }
            }
        } catch (Exception e) {
            updateState.mark = e.getMessage();
            e.printStackTrace();
        }

        return updateState;
    }



}
