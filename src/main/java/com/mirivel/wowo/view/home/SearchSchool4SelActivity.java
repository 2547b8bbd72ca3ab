package com.mirivel.wowo.view.home;

import android.content.Intent;
import android.view.View;

import com.mirivel.wowo.bean.CheckSchoolBean;

/**
 * School search that returns the picked school under the "select" extra instead of binding it
 * (used by SelectSchoolActivity).
 */
public class SearchSchool4SelActivity extends SearchSchoolActivity {

    @Override
    protected void onListItemClick(View view, int position, long id, CheckSchoolBean item) {
        setResult(RESULT_OK, new Intent().putExtra("select", item));
        finish();
    }
}
