/*
 * Parses a JSON object or array into a tree of Node, then flattens the unfolded part of that tree
 * into a list of Line entries that the adapter shows as one TextView each. Each unfolded container
 * yields an opening line, its children's lines and a closing line; a folded one yields just its
 * single line. Tapping an opening line flips folded on its node and rebuilds the whole list.
 * mTextSize is shared by every row, so a size change rebinds all of them and also changes the
 * indent.
 */
package com.mirivel.wowo.libaray.jsonviewer;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows a JSON text as an indented tree, one line per key or value. Tapping the line that opens
 * an object or an array folds it; tapping again unfolds it. With scaling enabled a pinch changes
 * the text size.
 */
public class JsonRecyclerView extends RecyclerView {

    private static final int COLOR_KEY = 0xFF92278F;
    private static final int COLOR_STRING = 0xFF3AB54A;
    private static final int COLOR_NUMBER = 0xFF25AAE2;
    private static final int COLOR_BOOLEAN = 0xFFF98280;
    private static final int COLOR_NULL = 0xFFF1592A;
    private static final int COLOR_BRACE = 0xFF4A4A4A;

    private final JsonAdapter mAdapter = new JsonAdapter();
    /**
     * Size in sp, used both for the text and for the indent width.
     */
    private float mTextSize = 12f;
    private boolean mScaleEnable = true;
    private ScaleGestureDetector mScaleDetector;

    public JsonRecyclerView(Context context) {
        this(context, null);
    }

    public JsonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(mAdapter);
        // Each scale step multiplies the current size, so steps compound: 12sp pinched by 1.5
        // becomes 18sp, and setTextSize clamps the result.
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setTextSize(mTextSize * detector.getScaleFactor());
                return true;
            }
        });
    }

    /**
     * @throws JSONException when the text is not a JSON object or array
     */
    public void bindJson(String json) throws JSONException {
        // A null text is treated as empty and the text is trimmed; a scalar such as 42 parses but
        // is rejected below.
        Object value = new JSONTokener(json == null ? "" : json.trim()).nextValue();
        if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
            throw new JSONException("not a json object or array: " + json);
        }
        // The root has no key and counts as last, so its closing brace gets no comma.
        mAdapter.setRoot(buildNode(null, value, 0, true));
    }

    public void setTextSize(float sizeSp) {
        // Kept within a readable range while pinching.
        mTextSize = Math.max(8f, Math.min(30f, sizeSp));
        mAdapter.notifyDataSetChanged();
    }

    public void setScaleEnable(boolean enable) {
        mScaleEnable = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Multi-touch goes only to the scale detector and is consumed, so a pinch does not scroll
        // the list; with scaling off every touch goes to the list.
        if (mScaleEnable && e.getPointerCount() > 1) {
            mScaleDetector.onTouchEvent(e);
            return true;
        }
        return super.onTouchEvent(e);
    }

    /**
     * One key or value of the parsed JSON. key is null for array elements and the root, last marks
     * the final entry in its parent and decides the trailing comma, and children is non-null only
     * for objects and arrays, even empty ones.
     */
    private static class Node {
        String key;
        Object value;
        int level;
        boolean last;
        boolean folded;
        List<Node> children;

        boolean isContainer() {
            return children != null;
        }
    }

    /**
     * Builds depth first, one level deeper per nesting. For an object, last comes from counting
     * keys: with keys a, b and c the pre-incremented counter equals the size 3 only on c. Values
     * are read with get, so a JSON null arrives as JSONObject.NULL.
     */
    private Node buildNode(String key, Object value, int level, boolean last) throws JSONException {
        Node node = new Node();
        node.key = key;
        node.value = value;
        node.level = level;
        node.last = last;
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            node.children = new ArrayList<>();
            Iterator<String> keys = object.keys();
            int i = 0;
            int size = object.length();
            while (keys.hasNext()) {
                String k = keys.next();
                node.children.add(buildNode(k, object.get(k), level + 1, ++i == size));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            node.children = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Example: in [1,2] only the element at i 1 is last.
                node.children.add(buildNode(null, array.get(i), level + 1, i == array.length() - 1));
            }
        }
        return node;
    }

    /**
     * One shown line: the node it belongs to and whether it is the closing brace of a container.
     */
    private static class Line {
        Node node;
        boolean closing;

        Line(Node node, boolean closing) {
            this.node = node;
            this.closing = closing;
        }
    }

    /**
     * mLines is the flat, shown form of mRoot; positions shift whenever a node folds, so the list
     * is rebuilt from the root each time.
     */
    private class JsonAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Node mRoot;
        private final List<Line> mLines = new ArrayList<>();

        void setRoot(Node root) {
            mRoot = root;
            rebuild();
        }

        private void rebuild() {
            mLines.clear();
            if (mRoot != null) {
                addLines(mRoot);
            }
            notifyDataSetChanged();
        }

        private void addLines(Node node) {
            // Example: {"a":1} unfolded gives three lines, the opening brace, "a": 1 and the
            // closing brace; folded it gives one line.
            mLines.add(new Line(node, false));
            if (node.isContainer() && !node.folded) {
                for (Node child : node.children) {
                    addLines(child);
                }
                mLines.add(new Line(node, true));
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Default color for uncolored text such as colons, commas and open braces; the colored
            // spans override it.
            textView.setTextColor(COLOR_BRACE);
            return new ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            Line line = mLines.get(position);
            Node node = line.node;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            // Indent is level times the text size in pixels times 1.2, so it grows with pinching:
            // level 2 at 12sp with scaledDensity 3 gives 2 * 12 * 3 * 1.2 = 86.4, truncated to 86
            // px.
            int indent = (int) (node.level * mTextSize * getResources().getDisplayMetrics().scaledDensity * 1.2f);
            textView.setPadding(indent, 0, 0, 0);
            textView.setText(line.closing ? closingText(node) : lineText(node));
            // Rows are recycled, so rows that are not opening lines must clear the listener and
            // clickability left over from an earlier bind.
            if (node.isContainer() && !line.closing) {
                textView.setOnClickListener(v -> {
                    // Folding keeps the children in the node, so unfolding restores the same
                    // subtree with each child's own folded flag.
                    node.folded = !node.folded;
                    rebuild();
                });
            } else {
                textView.setOnClickListener(null);
                textView.setClickable(false);
            }
        }

        private CharSequence closingText(Node node) {
            String brace = node.value instanceof JSONObject ? "}" : "]";
            // An unfolded container's comma goes on its closing line.
            return node.last ? brace : brace + ",";
        }

        private CharSequence lineText(Node node) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (node.key != null) {
                append(builder, "\"" + node.key + "\"", COLOR_KEY);
                builder.append(": ");
            }
            if (node.isContainer()) {
                boolean isObject = node.value instanceof JSONObject;
                if (node.folded) {
                    // A folded object shows {...} and a folded array shows its element count, such
                    // as [3]; the comma is added here because no closing line follows.
                    append(builder, isObject ? "{...}" : "[" + node.children.size() + "]", COLOR_BRACE);
                    if (!node.last) {
                        builder.append(",");
                    }
                } else {
                    builder.append(isObject ? "{" : "[");
                }
            } else {
                Object value = node.value;
                // Both a Java null and JSONObject.NULL are shown as null.
                if (value == null || value == JSONObject.NULL) {
                    append(builder, "null", COLOR_NULL);
                } else if (value instanceof String) {
                    // The string is wrapped in quotes as it is, with no escaping of its contents.
                    append(builder, "\"" + value + "\"", COLOR_STRING);
                } else if (value instanceof Boolean) {
                    append(builder, String.valueOf(value), COLOR_BOOLEAN);
                } else if (value instanceof Number) {
                    append(builder, String.valueOf(value), COLOR_NUMBER);
                } else {
                    append(builder, String.valueOf(value), Color.BLACK);
                }
                if (!node.last) {
                    builder.append(",");
                }
            }
            return builder;
        }

        private void append(SpannableStringBuilder builder, String text, int color) {
            // Colors only the text just appended, from its start to the new end.
            int start = builder.length();
            builder.append(text);
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        @Override
        public int getItemCount() {
            return mLines.size();
        }
    }
}
