/*
 * Edits rich-text HTML for a poster and returns it to the caller. toNative passes the existing
 * HTML, only when it is non-empty, and starts the editor for a result. The bar's menu button sends
 * back the editor's current HTML under the "html" key and finishes, and the caller reads it with
 * getResultHtml.
 */
package com.mirivel.wowo.android.poster.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.richeditor.RichEditor;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.ui.pickview.utils.TextUtil;
import com.mirivel.wowo.view.base.LifeActivity;

public class PosterEditTextActivity extends LifeActivity {

    public final static String STRING_HTML = "html";

    /**
     * Yields null when the result intent has no "html" extra.
     */
    public static String getResultHtml(Intent intent) {
        return intent.getStringExtra(STRING_HTML);
    }

    public static void toNative(Activity activity,
                                String html, int requestCode) {
        Intent intent = new Intent(activity, PosterEditTextActivity.class);
        if (!TextUtil.isEmpty(html)) {
            intent.putExtra(STRING_HTML, html);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_edit_text);

        WowoBar mWowoBar = (WowoBar) findViewById(R.id.wowobar);
        // The lambda reads mRichEdit when it is clicked, so assigning the field a few lines below
        // is enough.
        mWowoBar.mMenuTv.setOnClickListener(view -> {
            setResult(Activity.RESULT_OK, new Intent().putExtra(STRING_HTML, mRichEdit.getHtml()));
            finish();
        });

        mRichEdit = (RichEditor) findViewById(R.id.rich_edit);
        mRichEdit.setPadding(20, 20, 20, 20);
        // toNative omits empty HTML, so a new poster opens with an empty editor.
        if (getIntent().hasExtra(STRING_HTML)) {
            String html = getIntent().getStringExtra(STRING_HTML);
            if (!TextUtil.isEmpty(html)) {
                mRichEdit.setHtml(html);
            }
        }
    }

    private RichEditor mRichEdit;
    private Handler mHandler = new Handler();
}
