/*
 * Scrapes the app's page on a mobile store site for version and update time, under the name uc.
 * The HTML of the infoBox element is split into lines, and each line is tried against both
 * patterns. A missing infoBox throws, and the message lands in mark.
 */
package com.mirivel.wowo.view.debug.checkupdate;

import com.mirivel.wowo.net.HttpUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * 更新 UC
 */

public class UcUpdateStateCHeckImpl implements ICheck{
    private static final String TAG = "UcUpdateStateCHeckImpl";
    private static final String SITE_URL =
            "https://wap.25pp.com/android/detail_6660309/";
    /**
     * Neither pattern needs a closing delimiter. > 版本1.2.3 becomes 1.2.3, and for 更新时间： followed
     * by digits and dashes only the digits and dashes are kept.
     */
    private static final String REGEX_VERSION = "> 版本[\\d.]++";
    private static final String REGEX_UPDATE = "更新时间：[\\d-]++";



    @Override
    public UpdateState getUpdateState() {
        UpdateState updateState = new UpdateState("uc");
        updateState.siteUrl = SITE_URL;

        String html;
        try {
            html = HttpUtils.get().doGet(SITE_URL);
            Document dom = Jsoup.parse(html);
            Element body = dom.body();
            Element info_element = body.getElementById("infoBox");
            String[] lines = info_element.toString().split("\n");
            for (String str : lines) {
                updateState.setUpdateTimeWithNoNull(
                        _360UpdateStateCheckImpl.matcherStr(str, REGEX_UPDATE), "更新时间：");
                updateState.setVersionWithNoNull(_360UpdateStateCheckImpl.matcherStr(str, REGEX_VERSION),
                        "> 版本");
            }

        } catch (Exception e) {
            updateState.mark = e.getMessage();
            e.printStackTrace();
        }
        return updateState;
    }
}
