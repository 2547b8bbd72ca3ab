/*
 * Holds a RecyclerView's items in the mutable list mDatas and gives subclasses helpers to edit it,
 * look items up by position and bind them to BaseHolder views. Only reSetAndNotifyDatas notifies
 * the RecyclerView; the other add, remove and modify methods change mDatas alone, so callers must
 * send the matching notify call themselves. Image loading goes through a Glide RequestManager,
 * which one of the setGlideManger overloads must supply before getGlideManger, pauseLoadImg or
 * resumeLoadImg are used.
 */
package com.mirivel.wowo.view.adapter.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.bean.XArrayList;
import com.mirivel.wowo.util.LogUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<E> extends RecyclerView.Adapter {
    /**
     * Set during field initialisation from getTAG, so it holds the concrete subclass's simple
     * name.
     */
    protected final String TAG = getTAG();
    public ArrayList<E> mDatas = new XArrayList<>();

    protected RequestManager mGlideManger;
    public Context mContext;

    public BaseAdapter(Context context, List<E> list) {
        mContext = context;
        setData(list);
    }

    public BaseAdapter(Context context, E[] list) {
        mContext = context;
        setData(list);
    }

    public RequestManager getGlideManger() {
        return mGlideManger;
    }

    public void setGlideManger(FragmentActivity activity) {
        mGlideManger = Glide.with(activity);
    }

    public void setGlideManger(Activity activity) {
        mGlideManger = Glide.with(activity);
    }

    public BaseAdapter setGlideManger(Fragment fragment) {
        mGlideManger = Glide.with(fragment);
        return this;
    }

    public void setGlideManger(Context context) {
        mGlideManger = Glide.with(context);
    }

    public void pauseLoadImg() {
        mGlideManger.pauseRequests();
    }

    public void resumeLoadImg() {
        mGlideManger.resumeRequests();
    }

    /**
     * Signals removal of the old range first, then a full data-set change for the list that
     * replaces it. A null or empty list leaves the adapter empty.
     */
    public void reSetAndNotifyDatas(List<? extends E> list) {
        int size = mDatas.size();
        mDatas.clear();
        notifyItemRangeRemoved(0, size);
        if (list != null && list.size() > 0) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BaseHolder baseHolder = (BaseHolder) viewHolder;
        baseHolder.bindView(getItem(i));
    }

    public void setData(List<? extends E> list) {
        mDatas.clear();
        if (list != null)
            mDatas.addAll(list);
    }

    public void setData(E[] list) {
        mDatas.clear();
        if (list != null)
            for (E e : list) {
                mDatas.add(e);
            }
    }

    public void addData(List<? extends E> list) {
        if (list != null && list.size() > 0)
            mDatas.addAll(list);
    }

    public void addData(E[] list) {
        if (list != null && list.length > 0)
            for (E e : list) {
                mDatas.add(e);
            }
    }

    public void addData(E object) {
        if (object != null)
            mDatas.add(object);
    }

    public void addDataToFirst(E object) {
        if (object != null)
            mDatas.add(0, object);
    }

    public void addDataToFirst(List<E> list) {
        if (list != null)
            mDatas.addAll(0, list);
    }

    /**
     * pos may equal the size, which appends. An index out of range or a null object is ignored
     * without error.
     */
    public void addData(int pos, E object) {
        if (pos >= 0 && pos <= mDatas.size() && object != null)
            mDatas.add(pos, object);
    }

    public void addData(int pos, List<E> list) {
        if (pos >= 0 && pos <= mDatas.size() && list != null && list.size() > 0)
            mDatas.addAll(pos, list);
    }

    public void removeData(E object) {
        if (object != null) {
            boolean remove = mDatas.remove(object);
            LogUtils.v(TAG, "移除:" + remove);
        }
    }

    /**
     * Returns null for an index out of range instead of throwing.
     */
    public E removeData(int pos) {
        if (pos >= 0 && pos < mDatas.size())
            return mDatas.remove(pos);
        return null;
    }

    public void clearData() {
        mDatas.clear();
    }

    public List<E> getDatas() {
        return mDatas;
    }

    public int getDatasSize() {
        return mDatas.size();
    }


    /**
     * Replaces the first element equal to object and keeps its index. When no element is equal,
     * nothing changes.
     */
    public void modifyData(E object) {
        if (mDatas.contains(object)) {
            int i = mDatas.indexOf(object);
            {
                if (i != -1) {
                    mDatas.remove(i);
                    mDatas.add(i, object);
                }
            }
        }
    }


    public void modifyData(int pos, E object) {
        if (pos >= 0 && pos < mDatas.size() && object != null) {
            mDatas.remove(pos);
            mDatas.add(pos, object);
        }
    }

    /**
     * On an empty list this asks for index -1, which getItem answers with null.
     */
    public E getLastItem() {
        return getItem(mDatas.size() - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public E getItem(int position) {
        if (position >= 0 && position < mDatas.size())
            return mDatas.get(position);
        return null;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    // 设置文本的文字，如果为空则隐藏
    public boolean setTextWithVisible(TextView textView, String content) {
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.GONE);
            return true;
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
            return false;
        }
    }


    /**
     * Drops the context and all items, so methods that read mContext must not be called
     * afterwards.
     */
    public void releaseData() {
        mContext = null;
        if (mDatas != null) {
            mDatas.clear();
        }
    }

    public String getTAG() {
        return getClass().getSimpleName();
    }

    /**
     * Skips binding when position i has no item. The click listener reads the holder's adapter
     * position at tap time, so after items shift it still passes the current item. A holder no
     * longer in the adapter yields null, and the tap is ignored.
     */
    public void bindBaseHolder(RecyclerView.ViewHolder viewHolder, int i) {
        E data;
        if ((data = getItem(i)) == null)
            return;
        if (viewHolder instanceof BaseHolder) {
            BaseHolder baseHolder = (BaseHolder) viewHolder;
            baseHolder.bindView(data);
            if (baseHolder.onNeedBindClickEvent()) {
                baseHolder.itemView.setOnClickListener(v -> {
                    E item = getItem(viewHolder.getAdapterPosition());
                    if (item != null)
                        baseHolder.onClick(v, item);
                });
            }
        }
    }
}
