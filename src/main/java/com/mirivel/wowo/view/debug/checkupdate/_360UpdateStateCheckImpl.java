package com.mirivel.wowo.view.debug.checkupdate;

import com.mirivel.wowo.net.HttpUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 更新 360
 */

public class _360UpdateStateCheckImpl implements ICheck {
    private static final String SITE_URL =
            "https://zhushou.360.example/detail/index/soft_id/com.mirivel.wowo";
    private static final String REGEX_VERSION = "版本：[\\d.]++<";
    private static final String REGEX_UPDATE_TIME = "更新时间：[\\d-]++<";

    /**
     * The first part of str that matches regex, or null when nothing matches. Shared by the other
     * store checks.
     */
    public static String matcherStr(String str, String regex) {
        if (str == null) {
            return null;
        }
        Matcher matcher = Pattern.compile(regex).matcher(str);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    @Override
    public UpdateState getUpdateState() {
        UpdateState updateState = new UpdateState("360");
        updateState.siteUrl = SITE_URL;

        String html;
        try {
            html = HttpUtils.get().doGet(SITE_URL);
            Document dom = Jsoup.parse(html);
            Element body = dom.body();
            Element info_element = body.getElementsByClass("base-info").first();
            if (info_element != null) {
                String[] lines = info_element.toString().split("\n");
                // Every line is tried; a later match overwrites an earlier one.
                for (String str : lines) {
                    updateState.setVersionWithNoNull(matcherStr(str, REGEX_VERSION), "版本：", "<");
                    updateState.setUpdateTimeWithNoNull(matcherStr(str, REGEX_UPDATE_TIME), "更新时间：", "<");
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
