// Stand-in for cydeep flowlayout's FlowLayout (library not served): one TextView per tag, laid out in rows.
// In edit mode a deletable tag ends in "×": a tap there deletes it, a tap elsewhere is a tag click; with
// drag and drop enabled a long press drags it onto another tag's place.
package com.cydeep.flowlibrarylib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydeep.flowlibrarylib.listener.OnTagClickListener;

import java.util.List;

public class FlowLayout extends ViewGroup {
    private static final String DELETE_MARK = "  ×";
    private final int spacing;
    private List<TagInfo> tagInfos;
    private boolean isEdit;
    private boolean dragEnabled;
    private OnTagClickListener listener;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public List<TagInfo> getTagInfos() {
        return tagInfos;
    }

    public void setTags(List<TagInfo> tags) {
        tagInfos = tags;
        refresh();
    }

    /** Adds the tag at the end, or at the front when {@code last} is false. */
    public void addTag(TagInfo tag, boolean last) {
        tagInfos.add(last ? tagInfos.size() : 0, tag);
        refresh();
    }

    public void deleteTag(TagInfo tag) {
        tagInfos.remove(tag);
        refresh();
    }

    public void enableDragAndDrop() {
        dragEnabled = true;
        refresh();
    }

    public void setIsEdit(boolean edit) {
        isEdit = edit;
        refresh();
    }

    /** Back to the plain read-only look: no edit mode, no dragging. */
    public void setDefault() {
        isEdit = false;
        dragEnabled = false;
        refresh();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        removeAllViews();
        if (tagInfos == null) return;
        for (final TagInfo tag : tagInfos) {
            final TextView view = new TextView(getContext());
            final boolean deletable = isEdit && tag.type == 0;
            view.setText(deletable ? tag.tagName + DELETE_MARK : tag.tagName);
            view.setPadding(spacing, spacing / 2, spacing, spacing / 2);
            view.setBackgroundColor(0xFFF2F2F2);
            final float[] downX = {-1};
            view.setOnTouchListener((v, event) -> {
                downX[0] = event.getX();
                return false;
            });
            view.setOnClickListener(v -> {
                boolean onMark = downX[0] >= v.getWidth() - v.getPaddingRight() - view.getPaint().measureText(DELETE_MARK);
                downX[0] = -1;
                if (deletable && onMark) {
                    deleteTag(tag);
                    if (listener != null) listener.onTagDelete(tag);
                } else if (listener != null) {
                    listener.onTagClick(tag);
                }
            });
            if (deletable && dragEnabled) {
                view.setOnLongClickListener(v -> v.startDrag(null, new DragShadowBuilder(v), tag, 0));
                view.setOnDragListener((v, event) -> {
                    if (event.getAction() == DragEvent.ACTION_DROP) moveTo((TagInfo) event.getLocalState(), tag);
                    return true;
                });
            }
            addView(view);
        }
    }

    private void moveTo(TagInfo dragged, TagInfo target) {
        int index = tagInfos.indexOf(target);
        tagInfos.remove(dragged);
        tagInfos.add(index, dragged);
        refresh();
        if (listener != null) listener.a();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : width - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int height = placeRows(maxWidth, false) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        placeRows(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /** Walks the tags row by row, laying them out if asked; returns the height the rows take. */
    private int placeRows(int maxWidth, boolean layout) {
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (layout) child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
        return y + rowHeight;
    }
}
