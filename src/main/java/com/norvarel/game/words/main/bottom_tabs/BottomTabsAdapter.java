/*
 * Supplies BottomTabsItemView children to BottomTabsView from a private copy of the tab model
 * list. Each position's view is created once, kept in a SparseArray and rebound to the current
 * model on every getView call, so refreshes reuse the same view objects. Taps are forwarded with
 * their position and model to an optional listener.
 */
package com.norvarel.game.words.main.bottom_tabs;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class BottomTabsAdapter extends BottomTabsBaseAdapter {
    interface OnTabClickListener {
        void onTabClick(int pos, BottomTabModel tab);
    }

    private Context context;

    private List<BottomTabModel> models;
    /**
     * Keyed by position; entries are never removed, so a view outlives list changes and keeps the
     * selection and badge state it already has.
     */
    private SparseArray<BottomTabsItemView> itemViews = new SparseArray<BottomTabsItemView>();

    private OnTabClickListener clickListener;
    /**
     * Assigned only here, so getSelectedIndex always returns -1, which
     * BottomTabsView.setSelectedIndex ignores.
     */
    private int selectedIndex = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    public BottomTabsAdapter(Context context) {
        this.context = context;
        this.models = new ArrayList<>();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the adapter;
     * notifyDataSetChanged makes an observing BottomTabsView rebuild its children.
     */
    public void setModels(List<BottomTabModel> models) {
        this.models.clear();
        this.models.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Reaches only views already created through getItemView; a view created later starts in
     * non-transparent mode.
     */
    public void setTransparentMode(boolean transparentMode) {
        for (int i = 0; i < itemViews.size(); i++) {
            BottomTabsItemView v = itemViews.valueAt(i);
            if (v != null)
                v.setTransparentMode(transparentMode);
        }
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        return models.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public BottomTabsItemView getItemView(final int position, View convertView, ViewGroup parent) {
        BottomTabsItemView itemView = itemViews.get(position);
        if (itemView == null) {
            itemView = new BottomTabsItemView(context);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The model is fetched at click time, so it is whatever setModels last put at
                    // this position.
                    if (clickListener != null)
                        clickListener.onTabClick(position, models.get(position));
                }
            });
            itemViews.put(position, itemView);
        }
        itemView.setModel(models.get(position));
        return itemView;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }
}
