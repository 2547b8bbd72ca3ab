/*
 * Supplies ViewPager pages built from a list of items. instantiateItem asks the subclass for a
 * BaseHolder, binds the item at that position and adds the holder's root view to the container.
 * That root view is the key that isViewFromObject and destroyItem use. The data methods change the
 * list held in mDatas and then call notifyDataSetChanged. Because getItemPosition answers
 * POSITION_NONE, every page is rebuilt from the new data after each change.
 */
package com.mirivel.wowo.view.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * View 页面的 ViewPager 适配器：每页由 onCreateViewHolder 建一个 BaseHolder 并绑定数据。
 */
public abstract class BasePagerAdapter<E> extends PagerAdapter {
    protected Context mContext;
    protected List<E> mDatas;
    /** 页面中加载图片用的 Glide，由 setGlideManger 设置 */
    protected RequestManager mGlideManger;

    public BasePagerAdapter(Context context, List<E> datas) {
        mContext = context;
        // A null list becomes an empty one, so the size and data calls never meet null; a non-null
        // list is kept as given, not copied.
        mDatas = datas != null ? datas : new ArrayList<E>();
    }

    /**
     * The second argument receives the page position passed on by instantiateItem.
     */
    protected abstract BaseHolder<E> onCreateViewHolder(ViewGroup parent, int viewType);

    public void setGlideManger(Context context) {
        mGlideManger = Glide.with(context);
    }

    public void setGlideManger(Fragment fragment) {
        mGlideManger = Glide.with(fragment);
    }

    public RequestManager getGlideManger() {
        return mGlideManger;
    }

    public int getDatasSize() {
        return mDatas.size();
    }

    /** 加一项并刷新 */
    public void addData(E data) {
        mDatas.add(data);
        notifyDataSetChanged();
    }

    /** 加一组并刷新 */
    public void addData(List<E> datas) {
        // A null list adds nothing, but the pages are still refreshed.
        if (datas != null) mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    /** 清空并刷新 */
    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public List<E> getDatas() {
        return mDatas;
    }

    /** 换成新的数据并刷新 */
    public void setData(List<E> datas) {
        mDatas = datas != null ? datas : new ArrayList<E>();
        notifyDataSetChanged();
    }

    public E getItem(int position) {
        // Positions outside the list give null, and that null is what bindView then receives.
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    /** 删除一项并刷新 */
    public void removeData(int position) {
        if (position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // After any change every page counts as gone, so even a page whose position did not move
        // is rebuilt with its new item.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseHolder<E> holder = onCreateViewHolder(container, position);
        holder.bindView(getItem(position));
        container.addView(holder.itemView);
        // Returning the view itself lets isViewFromObject compare with == and lets destroyItem
        // cast the key back to View.
        return holder.itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
