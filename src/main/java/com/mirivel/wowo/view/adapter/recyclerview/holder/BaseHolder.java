/*
 * Base for RecyclerView item holders that bind one item of type E to an item view. Every
 * constructor passes the view to RecyclerView.ViewHolder and then calls the subclass's initView,
 * so view lookups run inside the base constructor, before any subclass field initializers. The
 * constructors differ in how the view is built and whether a Glide RequestManager and Context are
 * stored. getHolderGlideManger supplies a manager on demand when none was stored.
 */
package com.mirivel.wowo.view.adapter.recyclerview.holder;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mirivel.wowo.MeiApplication;

/**
 *  view holder基类
 */
public abstract class BaseHolder<E> extends RecyclerView.ViewHolder {

    /**
     * Stays null after the ViewGroup and View constructors; getHolderGlideManger and getResString
     * then fall back to other contexts.
     */
    public Context mmContext;
    protected RequestManager mmRm;
    /**
     * Read through onNeedBindClickEvent; false unless the four-argument layout constructor or
     * setSupportClickEvent sets it.
     */
    private boolean mBindClickEvent;

    public void setRm(RequestManager rm) {
        mmRm = rm;
    }

    public void setContext(Context context) {
        mmContext = context;
    }

    public BaseHolder(ViewGroup group) {
        // The parent group itself becomes the item view, and no RequestManager is stored.
        super(group);
        initView(itemView);
    }

    public BaseHolder(View itemView) {
        super(itemView);
        setRm(Glide.with(itemView.getContext()));
        initView(itemView);
    }

    public BaseHolder(Context context, View itemView) {
        super(itemView);
        mmContext = context;
        setRm(Glide.with(mmContext));
        initView(itemView);
    }

    @Deprecated
    public BaseHolder(Context context, @LayoutRes int resId) {
        // The null RequestManager is replaced later by getHolderGlideManger.
        this(null, context, resId);
    }

    @Deprecated
    public BaseHolder(RequestManager rm, Context context, @LayoutRes int resId) {
        super(LayoutInflater.from(context).inflate(resId, null));
        mmRm = rm;
        mmContext = context;
        initView(itemView);
    }

    public BaseHolder(RequestManager rm, Context context, View itemView) {
        super(itemView);
        mmRm = rm;
        mmContext = context;
        initView(itemView);
    }

    public BaseHolder(Context context, ViewGroup parent, @LayoutRes int resId) {
        this(context, parent, resId, false);
    }

    public BaseHolder(Context context, ViewGroup parent, @LayoutRes int resId, boolean isSupportClickEven) {
        // Inflates against parent without attaching. The View constructor stores a manager for the
        // view's context, which the next line replaces with one for context.
        this(LayoutInflater.from(context).inflate(resId, parent, false));
        mmRm = Glide.with(context);
        mmContext = context;
        mBindClickEvent = isSupportClickEven;
    }

    /**
     * 子view需要调用
     */
    public abstract void initView(View v);

    public <T extends View> T findViewById(@IdRes int resId) {
        return itemView.findViewById(resId);
    }

    public RequestManager getHolderGlideManger() {
        if (mmRm == null) {
            // Prefers the stored context, otherwise the item view's, and caches the manager so
            // later calls reuse it.
            Context context = mmContext != null ? mmContext : itemView.getContext();
            setRm(Glide.with(context));
        }
        return mmRm;
    }

    /**
     * 绑定数据给view
     */
    public abstract void bindView(E data);

    /**
     * Default does nothing; a subclass that needs partial updates must override it.
     */
    public void bindView(E data, Object payload) {

    }

    /**
     * Holder中的控件是否进行事件绑定，默认为否
     */
    public boolean onNeedBindClickEvent() {
        return mBindClickEvent;
    }

    public void setSupportClickEvent(boolean supportClickEvent) {
        this.mBindClickEvent = supportClickEvent;
    }

    /**
     * 子类实现onClick方法
     *
     * @param view  被点击的view
     * @param data  数据
     */
    public void onClick(View view, E data) {
    }

    public String getResString(Context context, int resId) {
        if (context == null) {
            // A null context falls back to the application context.
            context = MeiApplication.getContext();
        }
        return context.getResources().getString(resId);
    }
}
