/*
 * ListView adapter base that holds its rows in a mutable list and offers helpers to add, insert,
 * remove and replace rows, plus Glide image loading. Only reSetAndNotifyDatas refreshes the view;
 * after any other change the caller must call notifyDataSetChanged. Insert helpers silently ignore
 * null input and out-of-range indexes. After releaseData drops the list, further calls fail.
 */
package com.mirivel.wowo.view.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandAdapter<E> extends BaseAdapter {

    /**
     * Public and also returned directly by getDatas, so edits made outside the adapter change its
     * rows too.
     */
    public ArrayList<E> mDatas;
    /**
     * Null until one of the setGlideManger overloads runs; pauseLoadImg and resumeLoadImg need it
     * to be set.
     */
    protected RequestManager mGlideManger;
    protected Context mContext;
    private final String TAG = "ExpandAdapter";

    public ExpandAdapter(Context context, List<E> data) {
        mDatas = new XArrayList<>();
        mContext = context;
        setData(data);
    }

    public ExpandAdapter(Context context, E[] data) {
        mDatas = new XArrayList<>();
        mContext = context;
        setData(data);
    }

    public RequestManager getGlideManger() {
        return mGlideManger;
    }

    public void setGlideManger(Activity context) {
        this.mGlideManger = Glide.with(context);
    }

    public void setGlideManger(FragmentActivity context) {
        this.mGlideManger = Glide.with(context);
    }

    public void setGlideManger(Fragment fragment) {
        this.mGlideManger = Glide.with(fragment);
    }

    public void setGlideManger(Context context) {
        this.mGlideManger = Glide.with(context);
    }

    public void pauseLoadImg() {
        mGlideManger.pauseRequests();
    }

    public void resumeLoadImg() {
        mGlideManger.resumeRequests();
    }

    public void reSetAndNotifyDatas(List<E> datas) {
        // Null or empty input keeps the current rows and skips the notify.
        if (null != datas && datas.size() > 0) {
            mDatas.clear();
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void setData(List<E> data) {
        // Replaces all rows; null input leaves the list empty.
        mDatas.clear();
        if (null != data) {
            mDatas.addAll(data);
        }
    }

    public void setData(E[] data) {
        mDatas.clear();
        if (null != data) {
            for (E e : data) {
                mDatas.add(e);
            }
        }
    }

    public void addData(List<E> data) {
        if (null != data && data.size() > 0) {
            mDatas.addAll(data);
        }
    }

    public void addData(E[] data) {
        if (null != data && data.length > 0) {
            for (E e : data) {
                mDatas.add(e);
            }
        }
    }

    public void addData(E e) {
        if (null != e) {
            mDatas.add(e);
        }
    }

    public void addDataToFirst(E e) {
        if (null != e) {
            mDatas.add(0,e);
        }
    }

    public void addDataToFirst(List<E> e) {
        if (null != e) {
            mDatas.addAll(0,e);
        }
    }
    /**
     * 根据index添加内容
     *
     * @param index
     * @param e
     */
    public void addData(int index, E e) {
        // An index equal to the size appends; anything outside 0 to size is ignored.
        if (index >= 0 && index <= mDatas.size()) {
            if (null != e) {
                mDatas.add(index, e);
            }
        }
    }

    public void addData(int index, List<E> data) {
        if (index >= 0 && index <= mDatas.size()) {
            if (null != data && data.size() > 0) {
                mDatas.addAll(index, data);
            }
        }
    }

    public void removeData(E data){
        if(data != null){
            mDatas.remove(data);
        }
    }

    public void removeData(int position){
        if(position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
        }
    }

    public void clearData() {
        mDatas.clear();
    }

    public List<E> getDatas() {
        return mDatas;
    }

    public void modifyData(E e) {
        // Swaps e in at the first index that indexOf finds for an equal element, so the position
        // is kept.
        if (mDatas.contains(e)) {
            int i = mDatas.indexOf(e);
            if (i != -1) {
                mDatas.remove(i);
                mDatas.add(i, e);
            }
        }
    }

    public void modifyData(int index, E e) {
        // Only the lower bound is checked; index must be below the size, or remove throws
        // IndexOutOfBoundsException.
        if (index >= 0 && e != null) {
            mDatas.remove(index);
            mDatas.add(index, e);
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public E getLastItem(){
        E item = null;
        try{
            // Reads index 0; on an empty list the exception is swallowed and null is returned.
            item = mDatas.get(0);
        }catch (Exception e){
        }
        return item;

    }

    @Override
    public E getItem(int position) {
        E item = null;
        // Positions out of range yield null instead of throwing.
        if (position >= 0 && position < mDatas.size()) {
            item = mDatas.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions, so a row's id changes when rows are inserted or removed before
        // it.
        return i;
    }

    /**
     * 根据内容设置TextView是否可显示
     *
     * @param textview 文本布局
     * @param msgString 文本内容
     */
    public void setTextWithVisible(TextView textview, String msgString) {
        if (TextUtils.isEmpty(msgString)) {
            textview.setVisibility(View.GONE);
        } else {
            textview.setVisibility(View.VISIBLE);
            textview.setText(msgString);
        }
    }

    public void setImgWithVisible(ImageView imageView, String url){
        if(TextUtils.isEmpty(url)){
            imageView.setVisibility(View.GONE);
        }else{
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderUtil.displayImage(url,imageView);
        }
    }

    public void releaseData() {
        // Afterwards getCount and every data helper hit a null list, so the adapter must not be
        // used again.
        mContext = null;
        if (mDatas != null) {
            mDatas.clear();
            mDatas = null;
        }
    }

    public String getTAG() {
        return getClass().getSimpleName();
    }
}
