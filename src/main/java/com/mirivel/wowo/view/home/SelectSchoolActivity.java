/*
 * Lets the user pick a school and hands it back to the caller instead of binding it. The search
 * field only opens SearchSchool4SelActivity for a result. A school chosen there or in this list is
 * returned under the "select" extra with RESULT_OK, and this screen then finishes.
 */
package com.mirivel.wowo.view.home;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.bean.CheckSchoolBean;

public class SelectSchoolActivity extends BindMySchoolActivity {

    @Override
    protected void initView() {
        mSearchEd = (TextView) findViewById(R.id.search_ed);
        mSearchEd.setOnClickListener((v) -> {
            Intent intent = new Intent(SelectSchoolActivity.this, SearchSchool4SelActivity.class);
            startActivityForResult(intent, 1000);
        });
    }

    /**
     * Reads the school returned under "select"; data must not be null.
     */
    public static CheckSchoolBean getSelectSchool(Intent data) {
        return (CheckSchoolBean) data.getSerializableExtra("select");
    }

    @Override
    protected void onListItemClick(View view, int position, long id, CheckSchoolBean item) {
        setResult(RESULT_OK, new Intent().putExtra("select", item));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && requestCode == 1000 && resultCode == RESULT_OK) {
            CheckSchoolBean schoolBean = getSelectSchool(data);
            setResult(RESULT_OK, new Intent().putExtra("select", schoolBean));
            finish();
        }
    }

}
