/*
 * Drives a single draggable list that mixes two title rows, the user's own tags (view type 0) and
 * tags that can be added (TYPE_SELECT), with each StringTag's adapter type choosing its row kind.
 * Tapping a selectable tag turns it into type 0 and inserts it just before the add-section title.
 * Tapping an editable own tag in delete mode turns it into TYPE_SELECT and appends it at the end.
 * Delete mode is shared state: starting a drag or tapping the title's edit label flips it and
 * refreshes the title and own-tag rows with a "delMode" payload. Taps and drag moves report
 * through OnEvent.onMyTagChange when a listener is set.
 */
package com.mirivel.wowo.android.know.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirivel.wowo.R;
import com.mirivel.wowo.android.know.bean.StringTag;
import com.mirivel.wowo.libaray.drag_recyclerview.DragAdapter;
import com.mirivel.wowo.ui.radius.RadiusTextView;
import com.mirivel.wowo.util.Utils;
import com.mirivel.wowo.util.ViewUtils;
import com.mirivel.wowo.view.adapter.recyclerview.holder.BaseHolder;

import java.util.Iterator;
import java.util.List;

public class EditMyTagAdapter extends DragAdapter<StringTag> {

    /**
     * View types read from StringTag.getAdapterType(); own tags use 0, which has no constant here.
     */
    public static final int TYPE_TITLE_MY = 2;
    public static final int TYPE_TITLE_ADD = 3;
    public static final int TYPE_SELECT = 4;

    /**
     * When true, editable own tags show the delete icon and the other background colour, and a tap
     * on one sends it back to the selectable pool.
     */
    private boolean mDelMode = false;
    private OnEvent mOnEvent;

    public EditMyTagAdapter(Context context, List<StringTag> datas) {
        super(context, datas);
    }

    @Override
    public boolean canMove(int fromPosition) {
        // Only own-tag rows (type 0) whose tag is editable can start a drag; titles and selectable
        // tags stay fixed.
        boolean ret = getItemViewType(fromPosition) == 0;
        if (ret) {
            StringTag fromTag = getItem(fromPosition);
            ret = fromTag != null && fromTag.canEdit();
        }
        // Picking up a tag switches delete mode on if it is off, so dragging and the delete icons
        // come together.
        if (ret && !mDelMode) {
            setEditMode(true);
        }
        return ret;
    }

    @Override
    public int getItemViewType(int position) {
        StringTag data = getItem(position);
        // A null item is treated as an own-tag row, type 0.
        return data != null ? data.getAdapterType() : 0;
    }

    /**
     * Title rows get a span of 4 and every other row 1, so in a grid of four columns a title takes
     * a whole row.
     */
    public int getSpanSize(int position) {
        int type = getItemViewType(position);
        if (type == EditMyTagAdapter.TYPE_TITLE_ADD || type == EditMyTagAdapter.TYPE_TITLE_MY) {
            return 4;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Without payloads, or with a payload other than "delMode", the row gets a full bind
        // through the parent.
        if (Utils.isEmpty(payloads)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // A "delMode" payload on an own-tag row only updates its delete icon and background,
            // leaving text and click listener as they are; other holders, such as the title, fall
            // through to the parent bind.
            if ("delMode".equals((String) payloads.get(0)) && holder instanceof Holder) {
                ((Holder) holder).delModeChange(getItem(position));
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }
    }

    @Override
    protected RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TITLE_MY:
            case TYPE_TITLE_ADD:
                return new TitleHolder(parent);
            case TYPE_SELECT:
                return new SelectHolder(parent);
            case 0:
                return new Holder(parent);
        }
        return null;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.bindBaseHolder(holder, position);
    }

    /**
     * Removes the tapped selectable tag, marks it as type 0 and re-inserts it at the index of the
     * TYPE_TITLE_ADD row, so it becomes the last own tag. For [TITLE_MY, a, TITLE_ADD, x, y],
     * tapping x at 3 gives [TITLE_MY, a, TITLE_ADD, y], the title is found at 2 and x goes there:
     * [TITLE_MY, a, x, TITLE_ADD, y].
     */
    public void addMyTag(int currentPosition, StringTag data) {
        removeData(currentPosition);
        notifyItemRemoved(currentPosition);

        //move to my tag list
        data.setAdapterType(0);
        int newPos = -1;
        // The search runs after the removal, so the index found already matches the shorter list.
        for (int i=0; i< mDatas.size(); i++) {
            StringTag stringTag = getItem(i);
            if (stringTag != null && stringTag.getAdapterType() == TYPE_TITLE_ADD) {
                newPos = i;
                break;
            }
        }
        // With no add-section title the tag stays removed and is not re-inserted.
        if (newPos != -1) {
            addData(newPos, data);
            notifyItemInserted(newPos);
        }
    }

    /**
     * Sends an own tag back to the pool: it becomes TYPE_SELECT and is appended after every other
     * row, so the last position is the one reported as inserted.
     */
    public void removeMyTag(int currentPosition, StringTag data) {
        removeData(currentPosition);
        notifyItemRemoved(currentPosition);

        data.setAdapterType(TYPE_SELECT);
        addData(data);
        notifyItemInserted(mDatas.size() - 1);
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        StringTag fromData = getItem(fromPosition);
        StringTag toData = getItem(toPosition);
        // Moves are refused unless both ends are own tags and the target is editable, so fixed
        // tags keep their places and no tag crosses a title.
        if (fromData == null || fromData.adapterType != 0) {
            return;
        }

        if (toData == null || toData.adapterType != 0) {
            return;
        }

        if (!toData.canEdit()) {
            return;
        }

        super.onMove(fromPosition, toPosition);
        if (mOnEvent != null) {
            mOnEvent.onMyTagChange();
        }
    }

    public void setDelMode(boolean delMode) {
        this.mDelMode = delMode;
    }

    public void setOnEvent(OnEvent onEvent) {
        mOnEvent = onEvent;
    }

    /**
     * Acts only when the mode really changes. The range starts at 0 and covers getMyTagSize() + 1
     * rows, that is the my-tags title and every own tag, so the title relabels its edit button and
     * each own tag redraws its delete state.
     */
    private void setEditMode(boolean editMode) {
        if (editMode == mDelMode) {
            return;
        }
        setDelMode(editMode);
        notifyItemRangeChanged(0, getMyTagSize() + 1, "delMode");
    }

    /**
     * Counts rows before the first TYPE_TITLE_ADD row and subtracts one for the my-tags title. For
     * [TITLE_MY, a, b, TITLE_ADD, x] it counts 3 and returns 2; with no such title it counts every
     * row.
     */
    private int getMyTagSize() {
        int ret = 0;
        Iterator<StringTag> it = mDatas.iterator();
        while (it.hasNext()) {
            StringTag next = it.next();
            if (next.adapterType == TYPE_TITLE_ADD) {
                break;
            }
            ret++;
        }
        ret -= 1;
        return ret;
    }

    class Holder extends BaseHolder<StringTag> {

        private RadiusTextView contentTv;
        private ImageView delIv;

        public Holder(ViewGroup parent) {
            super(EditMyTagAdapter.this.mContext, parent, R.layout.adapter_know_tag_edit);
        }

        @Override
        public void initView(View itemView) {
            contentTv = (RadiusTextView) findViewById(R.id.content_tv);
            delIv = (ImageView) findViewById(R.id.del_iv);
        }

        @Override
        public void bindView(final StringTag data) {
            contentTv.setText(data.getModuleName());

            contentTv.setOnClickListener(v -> {
                // Tapping moves an editable tag out only in delete mode and with a listener set;
                // otherwise the tap is ignored.
                if (!mDelMode || mOnEvent == null || !data.canEdit()) {
                    return;
                }
                StringTag item = data;
                // The position is read at tap time, since earlier moves and removals shift rows
                // after binding.
                int currentPosition = getAdapterPosition();
                removeMyTag(currentPosition, item);
                mOnEvent.onMyTagChange();
            });
            delModeChange(data);
        }

        public void delModeChange(StringTag data) {
            // The icon shows only for editable tags in delete mode; otherwise it is gone and the
            // background switches to the other colour.
            boolean visible = mDelMode && data != null && data.canEdit();
            ViewUtils.setViewVisible(delIv, visible ? View.VISIBLE : View.GONE);
            contentTv.getDelegate().setBackgroundColor(visible ? 0xffeeeeee : 0xfff6e24b);
        }
    }

    class SelectHolder extends BaseHolder<StringTag> {
        private RadiusTextView contentTv;

        public SelectHolder(ViewGroup parent) {
            super(EditMyTagAdapter.this.mContext, parent, R.layout.adapter_know_tag_edit_select);
        }

        @Override
        public void initView(View itemView) {
            contentTv = (RadiusTextView) findViewById(R.id.content_tv);
        }

        @Override
        public void bindView(StringTag data) {
            contentTv.setText(data.getModuleName());

            contentTv.setOnClickListener(v -> {
                // Read at tap time, as rows above may have been added or removed since binding.
                int currentPosition = getAdapterPosition();

                addMyTag(currentPosition, data);
                if (mOnEvent != null) {
                    mOnEvent.onMyTagChange();
                }
            });
        }
    }

    class TitleHolder extends BaseHolder<StringTag> {

        TextView title;
        TextView desc_tv;
        TextView edit_tv;
        View dismiss_iv;

        public TitleHolder(ViewGroup parent) {
            super(EditMyTagAdapter.this.mContext, parent, R.layout.adapter_know_tag_title);
        }

        @Override
        public void initView(View itemView) {
            title = (TextView) findViewById(R.id.title_tv);
            desc_tv = (TextView) findViewById(R.id.desc_tv);
            edit_tv = (TextView) findViewById(R.id.edit_tv);
            dismiss_iv = findViewById(R.id.dismiss_iv);
        }

        @Override
        public void bindView(StringTag data) {
            // The my-tags title shows the edit label and dismiss icon; the label reads done while
            // delete mode is on and edit otherwise, and tapping it toggles the mode.
            if (data.getAdapterType() == TYPE_TITLE_MY) {
                title.setText("我的推荐");
                desc_tv.setText("可以拖拽排序");
                edit_tv.setVisibility(View.VISIBLE);
                dismiss_iv.setVisibility(View.VISIBLE);
                edit_tv.setText(mDelMode ? "完成" : "编辑");
                edit_tv.setOnClickListener(v -> setEditMode(!mDelMode));
            } else {
                // The add-section title hides both controls.
                title.setText("添加专业");
                desc_tv.setText("点击添加专业");
                edit_tv.setVisibility(View.GONE);
                dismiss_iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callbacks to the host; onMyTagChange follows changes to the own-tag list made by this
     * adapter's taps and drag moves.
     */
    public interface OnEvent {
        void onMyTagChange();
        void onRemove(int position, StringTag data);
    }
}
