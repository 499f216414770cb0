/*
 * Lays out the adapter's tab views in one row of equal widths and draws a divider line near the
 * top. setAdapter subscribes to the adapter so that data changes rebuild the children, then
 * applies the adapter's selected index. Selection is tracked as an index; changing it notifies the
 * old and the new child through TabSelectionListener, unless interception is on.
 */
package com.norvarel.game.words.main.bottom_tabs;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.game.words.R;

public class BottomTabsView extends ViewGroup{

    private Paint dividerPaint;
    private BottomTabsBaseAdapter adapter;
    /**
     * -1 means nothing is selected; it is kept across refreshTabs, so it refers to a position, not
     * to a particular view.
     */
    private int selectedIndex = -1;

    /**
     * While true, setSelectedIndex ignores every call.
     */
    private boolean intercepting = false;
    private boolean showDivider = true;

    public BottomTabsView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public BottomTabsView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    private void initPaint(){
        dividerPaint = new Paint();
        setBackgroundColor(Color.parseColor("#ffffff"));
        dividerPaint.setColor(getResources().getColor(R.color.color_spx_line));
        dividerPaint.setAntiAlias(true);
    }

    /**
     * Each call registers a new observer on the given adapter, and none is removed from an earlier
     * adapter. Passing null keeps the current children.
     */
    public void setAdapter(BottomTabsBaseAdapter adapter){
        this.adapter = adapter;
        if(this.adapter != null){
            this.adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    refreshTabs();
                    requestLayout();
                }

                @Override
                public void onInvalidated() {
                    refreshTabs();
                    invalidate();
                }
            });
            refreshTabs();
            setSelectedIndex(adapter.getSelectedIndex());
        }
        requestLayout();
    }

    /**
     * Removes every child and re-adds one view per position; with BottomTabsAdapter these are the
     * cached views, so their selected state carries over. Does nothing without an adapter.
     */
    public void refreshTabs(){
        if(this.adapter != null){
            removeAllViews();
            int count = adapter.getCount();
            for(int i = 0; i < count; i++){
                View v = adapter.getView(i, null, this);
                addView(v);
            }
        }
    }

    public void setSelectedIndex(int idx){
        if(intercepting){return;}
        int count = getChildCount();
        // Indices that are out of range or repeated are ignored. On the first selection
        // selectedIndex is -1, getChildAt returns null and no deselect is sent.
        if(idx >= 0 && idx < count && selectedIndex != idx){
            View selectedChild = getChildAt(selectedIndex);
            if(selectedChild != null && selectedChild instanceof TabSelectionListener){
                ((TabSelectionListener) selectedChild).onSelectionChanged(false);
            }
            selectedChild = getChildAt(idx);
            if(selectedChild != null && selectedChild instanceof TabSelectionListener){
                ((TabSelectionListener) selectedChild).onSelectionChanged(true);
            }
            this.selectedIndex = idx;
        }
    }

    public void setShowDivider(boolean showDivider){
        this.showDivider = showDivider;
        invalidate();
    }

    public void setIntercept(boolean intercept){
        this.intercepting = intercept;
    }

    public int getSelectIndex(){
        return selectedIndex;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Zero children is treated as one to avoid dividing by zero. Example: 1080px over 4 tabs
        // gives each child 270px.
        int count = getChildCount() == 0 ? 1 : getChildCount();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) / count, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        measureChildren(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b){
        int w = r - l;
        int h = b - t;
        int childCount = getChildCount();
        if(childCount != 0){
            int left = 0;
            // Integer division: 1000px over 3 tabs gives 333px each, leaving the last pixel on the
            // right empty.
            int childWidth = w / childCount;

            for(int i = 0; i < childCount; i++){
                View child = getChildAt(i);
                if(child == null){return;}
                // Re-measures a child whose width does not match its share, as when children
                // change without a new measure pass.
                if(childWidth != child.getMeasuredWidth()){
                    int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                    int heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
                    child.measure(widthSpec, heightSpec);
                }
                int cw = child.getMeasuredWidth();
                child.layout(left, 0, left + cw, h);
                left += cw;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas){
        // Drawn after the children, so the line lies over them, 1px from the top.
        super.dispatchDraw(canvas);
        if(showDivider){
            canvas.drawLine(0, 1, getWidth(), 1, dividerPaint);
        }else{
            // Start and end points are the same, so no divider line appears.
            canvas.drawLine(0, 1, 0, 1, dividerPaint);
        }
    }

    /**
     * Implemented by tab views; BottomTabsBaseAdapter requires the views it returns to implement
     * it.
     */
    public static interface TabSelectionListener{

        public void onSelectionChanged(boolean selected);
    }
}
