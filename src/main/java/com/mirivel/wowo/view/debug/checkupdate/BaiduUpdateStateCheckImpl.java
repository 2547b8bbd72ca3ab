/*
 * Fetches the app's Baidu mobile store page and reads only the version, from the lines of the
 * first element with class detail; this class never sets the update time. With no such element,
 * the result carries just the name and site URL. A failed request stores the exception message in
 * mark.
 */
package com.mirivel.wowo.view.debug.checkupdate;

import com.mirivel.wowo.net.HttpUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 更新 百度
 */

public class BaiduUpdateStateCheckImpl implements ICheck{
    private static final String SITE_URL =
            "https://shouji.baidu.com/software/26571747.html";
    /**
     * Matches text such as >版本: 1.2.3<. The prefix and the closing bracket are then stripped to
     * leave 1.2.3.
     */
    private static final String REGEX_VERSION = ">版本: [\\d.]++<";



    @Override
    public UpdateState getUpdateState() {
        UpdateState updateState = new UpdateState("baidu");
        updateState.siteUrl = SITE_URL;

        String html;
        try {
            html = HttpUtils.get().doGet(SITE_URL);
            Document dom = Jsoup.parse(html);
            Element body = dom.body();
            Element info_element = body.getElementsByClass("detail").first();
            if (info_element != null) {
                String[] lines = info_element.toString().split("\n");
                for (String str : lines) {
                    updateState.setVersionWithNoNull(
                            _360UpdateStateCheckImpl.matcherStr(str, REGEX_VERSION), ">版本: ", "<");
                }
            }


        } catch (Exception e) {
            updateState.mark = e.getMessage();
            e.printStackTrace();
        }

        return updateState;
    }

}
