/*
 * Abstract adapter contract for BottomTabsView: getView must return a View that also listens for
 * selection changes, and getSelectedIndex gives the index applied when the adapter is attached.
 */
package com.norvarel.game.words.main.bottom_tabs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BottomTabsBaseAdapter<T extends android.view.View & com.norvarel.game.words.main.bottom_tabs.BottomTabsView.TabSelectionListener> extends BaseAdapter
{
    @Override
    public abstract T getView(int position, View convertView, ViewGroup parent);

    public abstract int getSelectedIndex();
}
