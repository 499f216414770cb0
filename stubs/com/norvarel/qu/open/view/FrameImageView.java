/* Stand-in for the maker's game SDK (not available here): the image of the floating menu. */
package com.norvarel.qu.open.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The logo image of the floating game menu.
 */
public class FrameImageView extends ImageView {

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
