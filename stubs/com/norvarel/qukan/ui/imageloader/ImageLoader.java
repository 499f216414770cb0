/* Stand-in for the maker's qukan image loader (not available here): entry point of image requests. */
package com.norvarel.qukan.ui.imageloader;

import android.content.Context;

import com.norvarel.qukan.ui.imageloader.api.request.ImageRequest;

/**
 * Starts image requests: {@code ImageLoader.with(context).load(urlOrResId).into(imageView)}.
 */
public class ImageLoader {

    public static ImageRequest with(Context context) {
        return new ImageRequest(context);
    }
}
