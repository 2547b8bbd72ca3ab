/*
 * A modal dialog that shows a DownloadProgress bar and a size label. It has no title and a
 * translucent window background, and a touch outside does not close it. Callers drive the bar
 * through setMax and setProgress, which forward straight to the progress view.
 */
package com.mirivel.wowo.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.ui.DownloadProgress;
import com.mirivel.wowo.util.ViewUtils;

public class DownloadDialog extends Dialog{

    private DownloadProgress mProgressBar;

    public DownloadDialog(Context content,String size) {
        super(content);
        // Window features have to be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.translucent_allColor);             //背景透明
        setCanceledOnTouchOutside(false);//触摸屏幕不消失
        View root = LayoutInflater.from(getContext()).inflate(R.layout.download_progress_layout, null);
        setContentView(root);
        initView(root,size);
        setCanceledOnTouchOutside(false);
    }

    private void initView(View view,String size) {
        mProgressBar = (DownloadProgress) view.findViewById(R.id.download_progress);
        // A null size is shown as "(null)" by Java string concatenation.
        ViewUtils.setText((TextView)view.findViewById(R.id.size_tv), "(" + size +")");

    }

    public void setMax(int max){
        mProgressBar.setMax(max);
    }

    public void setProgress(int progress){
        mProgressBar.setProgress(progress);
    }
}
