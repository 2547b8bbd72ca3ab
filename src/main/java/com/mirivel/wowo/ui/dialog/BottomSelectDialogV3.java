/*
 * Shows a bottom sheet that lists the items of any LoadMoreAdapter, laid out according to a Config
 * builder. The main constructor inflates the layout and lets setUpDialog install it as the content
 * view. It then applies the Config: list margins, root padding, drag hint, cancel button and title
 * margins. Last, it attaches the adapter with paging turned off. An item tap looks up the element
 * through the adapter and hands it, with the dialog, to the OnItemClick set by setOnItemClick.
 * Because the lambda reads mOnItemClick at click time, the listener can be set after construction.
 */
package com.mirivel.wowo.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.util.DisplayUtil;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.LoadMoreAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.SimpleLoadAdapter;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.List;

public class BottomSelectDialogV3<E> extends BottomSheetDialog implements View.OnClickListener{

    private static final String TAG = "BottomSelectDialogV3";

    protected LoadMoreAdapter<E> mAdapter;
    private OnItemClick<E> mOnItemClick;

    public BottomSelectDialogV3(@NonNull Context context, LoadMoreAdapter<E> adapter, Config config) {
        super(context);

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_buttom_select_v3, null, false);
        // This must run before the dialog-level findViewById calls for the drag and title views,
        // since those search the content view installed here.
        setUpDialog(root, config);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();

        // Item margins default to 0, so they are applied only when at least one is nonzero. The
        // cast requires the RecyclerView's parent to use LinearLayout params.
        if (config.itemsBottom != 0 || config.itemsTop != 0) {
            params.setMargins(0, config.itemsTop, 0, config.itemsBottom);
        }

        // config padding
        if (config.paddingTop != -1 || config.paddingBottom != -1) {
            // Padding is -1 by default, meaning the layout's own padding is kept. Once either side
            // is set, both values are applied together.
            root.findViewById(R.id.root_rl).setPadding(0, config.paddingTop, 0, config.paddingBottom);
        }

        // config drag
        if (!config.showDrag) {
            View dragTv = findViewById(R.id.drag_tv);
            dragTv.setVisibility(View.GONE);
        }

        // config cancel
        View cancelTv = root.findViewById(R.id.cancel_tv);
        // The cancel button is wired to this dialog's onClick, which dismisses it.
        if (!config.showCancel) {
            cancelTv.setVisibility(View.GONE);
        }else {
            cancelTv.setOnClickListener(this);
        }

        // config title
        TextView titleTv = findViewById(R.id.title_tv);
        ViewUtils.setTextWithVisible(titleTv, config.title);
        // Margins change only after setTitleMargin gives a non-negative top, and only if the
        // title's layout params support margins. Bottom is applied together with top.
        if (config.titleTop >= 0 && titleTv.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleTv.getLayoutParams();
            lp.topMargin = config.titleTop;
            lp.bottomMargin = config.titleBottom;
            titleTv.setLayoutParams(lp);
        }


        mAdapter = adapter;
        //屏蔽分页
        mAdapter.setShowLoadMore(false);
        // Each tap resolves the element with mAdapter.getItem(position) and passes it on with the
        // dialog.
        mAdapter.setOnItemClick(((v, position, id) -> {
            if (mOnItemClick != null) {
                mOnItemClick.onItemClick((mAdapter.getItem( position)), this);
            }
        }));

        recyclerView.setAdapter(mAdapter);
    }

    private int dp2px(int dp) {
        return DisplayUtil.dip2px(getContext(), dp);
    }

    public BottomSelectDialogV3(@NonNull Context context, List<E> mData, Class<? extends BaseHolder<E>> holder) {
        // Uses Config.get(), so the cancel button and drag hint show and no title is set. The
        // Class array lists Context and ViewGroup as the parameter types given to
        // SimpleLoadAdapter for the holder class.
        this(context, new SimpleLoadAdapter(context, mData, holder, new Class[]{Context.class, ViewGroup.class}), Config.get());
    }

    public BottomSelectDialogV3(@NonNull Context context, List<E> mData, Class<? extends BaseHolder<E>> holder, Config config) {
        this(context, new SimpleLoadAdapter(context, mData, holder, new Class[]{Context.class, ViewGroup.class}), config);
    }

    private void setUpDialog(View root, Config config) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);

        // Paints the content view's parent with the translucent colour. Any exception is
        // swallowed, so the dialog still shows with its default background.
        try {
            ViewParent parent = root.getParent();
            if (parent instanceof ViewGroup) {
               ((ViewGroup) parent).setBackgroundResource(R.color.translucent_allColor);
            }
        } catch (Exception e) {}

        // Touching outside the sheet cancels it.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_tv) {
            dismiss();
        }
    }

    public BottomSelectDialogV3<E> setOnItemClick(OnItemClick<E> onItemClick) {
        mOnItemClick = onItemClick;
        return this;
    }

    public interface OnItemClick<E> {
        void onItemClick(E data, BottomSheetDialog dialog);
    }

    /**
     * Defaults: cancel and drag shown, item margins 0. Padding and title margins use -1 as unset,
     * which leaves the layout's values alone.
     */
    public static class Config {
        private String title;
        private boolean showCancel = true;
        private boolean showDrag= true;
        private int itemsBottom;
        private int itemsTop;
        private int paddingTop = -1;
        private int paddingBottom = -1;
        private int titleTop = -1;
        private int titleBottom = -1;

        public static Config get() {
            return new Config();
        }

        public Config setPaddingTopBottom(int paddingTop, int paddingBottom) {
            this.paddingTop = paddingTop;
            this.paddingBottom = paddingBottom;
            return this;
        }

        public Config setShowCancel(boolean showCancel) {
            this.showCancel = showCancel;
            return this;
        }

        public Config setShowDrag(boolean showDrag) {
            this.showDrag = showDrag;
            return this;
        }

        public Config setTitle(String title) {
            this.title = title;
            return this;
        }

        public Config setTitleMargin(int titleTop, int titleBottom) {
            this.titleTop = titleTop;
            this.titleBottom = titleBottom;
            return this;
        }

        /**
         * Takes top first, then bottom.
         */
        public Config setItemsTopBottom(int itemsTop, int itemsBottom) {
            this.itemsBottom = itemsBottom;
            this.itemsTop = itemsTop;
            return this;
        }
    }
}
