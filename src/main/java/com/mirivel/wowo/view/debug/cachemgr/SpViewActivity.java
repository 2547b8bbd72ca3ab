/*
 * Lists and edits every key of the SharedPreferences file named by the CacheBean passed in the
 * intent. onCreate reads all entries into SpValueBean rows for SpViewAdapter. A swipe remove
 * deletes the key from both the file and the list. An edit launches EditContentActivity with a
 * SpValueEditCheck and remembers the row in mPosition until onActivityResult writes the new value
 * back with the matching typed put call. The copy icon puts the current rows, as JSON, on the
 * clipboard.
 */
package com.mirivel.wowo.view.debug.cachemgr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.mirivel.wowo.R;
import com.mirivel.wowo.libaray.swipe_lib.SwipeLayout;
import com.mirivel.wowo.ui.ClickImageView;
import com.mirivel.wowo.ui.WowoBar;
import com.mirivel.wowo.util.ActivityUtils;
import com.mirivel.wowo.util.ClipboardUtils;
import com.mirivel.wowo.util.ToastUtil;
import com.mirivel.wowo.view.base.LifeActivity;
import com.mirivel.wowo.view.debug.adapter.SpValueBean;
import com.mirivel.wowo.view.debug.adapter.SpViewAdapter;

import java.util.ArrayList;
import java.util.Map;

public class SpViewActivity extends LifeActivity implements SpViewAdapter.OnEvent {

    /**
     * Starts this screen, passing the CacheBean as a serializable extra under the key that
     * onCreate reads.
     */
    public static void toNative(Context context, CacheBean data){
        ActivityUtils.startActivity(context, SpViewActivity.class, "CacheBean", data);
    }
    /**
     * Request code that ties an edit result back to onEdit.
     */
    public static final int EDIT_CONTENT_REQ = 900;

    private WowoBar mWowobar;
    private ClickImageView mCopyIv;
    private RecyclerView mRecyclerView;
    private SpViewAdapter mAdapter;
    private CacheBean mData;
    //上次编辑项
    private int mPosition = -1;
    /**
     * Runs the delayed hint steps on the main thread; onDestroy clears it.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWhileMode();
        super.onCreate(savedInstanceState);
        // Read before initView and bindView, since bindView shows mData.description and getDataSp
        // opens the file by mData.name.
        mData = (CacheBean) getIntent().getSerializableExtra("CacheBean");
        setContentView(R.layout.activity_debug_sp_view);
        initView();
        bindView();
        ArrayList<SpValueBean> datas = new ArrayList<>();
        // getAll returns each stored value as an object of its own type (Boolean, Float, Integer,
        // Long, String or a string set), which SpValueBean receives with its key.
        Map<String, ?> values = getDataSp().getAll();
        for (Map.Entry<String, ?> entry : values.entrySet()){
            String key = entry.getKey();
            Object value = values.get(key);
            datas.add(new SpValueBean(key, value));
        }
        mAdapter.reSetAndNotifyDatas(datas);
        // After one second, once rows are laid out, the first row's delete menu is shown briefly
        // as a hint.
        mHandler.postDelayed(this::showHelp, 1000);
    }

    private LinearLayoutManager mLinearLayoutManager;
    private void showHelp(){
        // Nothing is shown if no row has been laid out yet, for example when the file is empty.
        if(mLinearLayoutManager.getChildCount() == 0){
            return;
        }
        View child = mLinearLayoutManager.getChildAt(0);
        // Only a LinearLayout row holding a swipe_layout gets the hint: its delete menu opens,
        // then closes one second later.
        if(child instanceof LinearLayout){
            SwipeLayout swipeLayout = (SwipeLayout) child.findViewById(R.id.swipe_layout);
            if(swipeLayout != null){
                swipeLayout.openDeleteMenu();
                mHandler.postDelayed(() -> {
                    swipeLayout.closeDeleteMenu();
                }, 1000);
            }
        }
    }

    private void bindView(){
        mWowobar.mReturnTv.setText(mData.description);
    }

    private void initView(){
        mWowobar = (WowoBar) findViewById(R.id.wowobar);
        mCopyIv = (ClickImageView) findViewById(R.id.copy_iv);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Starts with no data; onCreate fills it after reading the file.
        mAdapter = new SpViewAdapter(getContext(), null);
        mAdapter.setOnEvent(this);
        mRecyclerView.setAdapter(mAdapter);

        mCopyIv.setOnClickListener(v -> {
            // Copies the adapter's current rows, so removed or edited entries are reflected.
            ClipboardUtils.copyText(getContext(), JSON.toJSONString(mAdapter.getDatas()));
            ToastUtil.refreshToast("已复制");
        });
    }

    @Override
    public void onRemove(int position, SpValueBean spValueBean) {
        // The key is removed from the file first, then the row at the same position is removed
        // from the adapter.
        getDataSp().edit().remove(spValueBean.key).apply();
        mAdapter.removeData(position);
        mAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onEdit(int position, SpValueBean spValueBean) {
        // Remembered because the result arrives later in onActivityResult, which looks the row up
        // by this position.
        mPosition = position;
        // The current value is passed as text, so an Integer 12 opens as "12", and the check
        // refuses anything that does not parse as Integer.
        EditContentActivity.toNative(this, new SpValueEditCheck(spValueBean), String.valueOf(spValueBean.value), EDIT_CONTENT_REQ);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on this screen's request code, a confirmed result and a pending row.
        if(requestCode == EDIT_CONTENT_REQ && resultCode == RESULT_OK && mPosition != -1){
            String editContent = EditContentActivity.getEditContent(data);
            SpValueBean spValueBean = mAdapter.getItem(mPosition);
            if(editContent == null){
                ToastUtil.refreshToast("编辑失败");
                return;
            }
            SharedPreferences.Editor editor = getDataSp().edit();
            try {
                // Writes with the put call that matches the stored type, so an Integer entry stays
                // an Integer. A clz not listed here writes nothing, but still applies and updates
                // the row.
                switch (spValueBean.clz) {
                    case "Boolean":
                        boolean b = Boolean.parseBoolean(editContent);
                        editor.putBoolean(spValueBean.key, b);
                        break;
                    case "Float":
                        float f = Float.valueOf(editContent);
                        editor.putFloat(spValueBean.key, f);
                        break;
                    case "Integer":
                        int i = Integer.valueOf(editContent);
                        editor.putInt(spValueBean.key, i);
                        break;
                    case "Long":
                        long l = Long.valueOf(editContent);
                        editor.putLong(spValueBean.key, l);
                        break;
                    case "String":
                        String str = String.valueOf(editContent);
                        editor.putString(spValueBean.key, str);
                        break;
                }
                editor.apply();
                // The row keeps the edited text rather than the parsed value.
                spValueBean.value = editContent;
                mAdapter.modifyData(mPosition, spValueBean);
                mAdapter.notifyItemChanged(mPosition);
            }catch (Exception e){
                e.printStackTrace();
                ToastUtil.refreshToast("编辑失败");
            }
            // Cleared after a handled result so that a later result without a new edit is ignored.
            mPosition = -1;
        }
    }

    private SharedPreferences getDataSp(){
        // Opens the file on each call with MODE_MULTI_PROCESS, which makes Android re-check it for
        // changes made by another process.
        return getSharedPreferences(mData.name, MODE_MULTI_PROCESS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending hint runnables so they do not run against a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
    }
}
