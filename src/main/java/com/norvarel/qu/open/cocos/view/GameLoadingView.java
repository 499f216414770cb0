/*
 * Shows a game's loading screen: icon, name, a tip line with byte progress, a gradient progress
 * bar, and a restart button that appears after an error. The constructor inflates the layout
 * without attaching it, adds it as this view's child, and styles the bar. setGameInfo fills the
 * name and the icon, and the icon file is fetched through DownManager and decoded into the image
 * view. showError stores a restart listener that one button press consumes: it calls restart,
 * hides the button and drops the listener, so later presses do nothing until showError runs again.
 */
package com.norvarel.qu.open.cocos.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.qu.open.cocos.R;
import com.norvarel.qu.open.cocos.data.GameAppInfo;
import com.norvarel.qu.open.cocos.interfaces.IGameLoadingView;
import com.norvarel.qu.open.cocos.interfaces.IGameRestartListener;
import com.norvarel.qu.open.single.download.DownManager;

import java.io.File;
import java.util.Locale;

public class GameLoadingView extends RelativeLayout implements IGameLoadingView {

    private ImageView mImageView;
    private TextView mAppName;
    private TextView mTextView;
    private ProgressViewLinear mProgress;
    private Context mContext;
    /**
     * This is the prefix passed into the progress template by updateProgress; no method here
     * changes it.
     */
    private String mCurrentTip = "资源加载中...";

    private AppCompatImageView mBtnRestart;
    private IGameRestartListener mGameRestartListener;

    public GameLoadingView(Context context) {
        super(context);

        mContext = context;

        // Inflated with a null root, so it is unattached until addView at the end of the
        // constructor.
        View view = inflate(context, R.layout.cocos_view_game_loading, null);

        mImageView = view.findViewById(R.id.game_loading_view_icon);
        mAppName = view.findViewById(R.id.game_loading_view_name);

        mBtnRestart = view.findViewById(R.id.game_error_reload);
        mBtnRestart.setOnClickListener(v -> {
            if (mGameRestartListener != null) {
                mGameRestartListener.restart();
                mBtnRestart.setVisibility(View.GONE);
                mGameRestartListener = null;
            }
        });

        mTextView = view.findViewById(R.id.game_loading_view_progress_text);
        mProgress = view.findViewById(R.id.game_loading_view_progress);

        mProgress.setBgColor(0xffffe7c8);
        mProgress.setRound(true);
        // The two-colour overload switches the bar into gradient mode, and setRound gives it
        // rounded ends.
        mProgress.setProgressColor(0xffffe63a, 0xffffa232);

        addView(view);
    }

    @Override
    public void setIcon(String url) {
        // Cached copies are allowed and only the success path is handled, so a failed fetch leaves
        // the current image in place.
        DownManager.with(getContext(), url).useCache(true).useUpdate(false)
                .onSuccess((File file, boolean fromCache) -> {
                    try {
                        // BitmapFactory.decodeFile returns null for an unreadable file, which
                        // clears the image; any exception is swallowed.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        mImageView.setImageBitmap(bitmap);
                    } catch (Exception e) {

                    }
                }).request();
    }

    @Override
    public void setGameInfo(GameAppInfo gameAppInfo) {
        if (gameAppInfo != null) {
            // An empty name or icon leaves the current text or image unchanged.
            if (!TextUtils.isEmpty(gameAppInfo.name)) {
                mAppName.setText(gameAppInfo.name);
            }

            if (!TextUtils.isEmpty(gameAppInfo.icon)) {
                setIcon(gameAppInfo.icon);
            }
        }
    }

    @Override
    public void showError(String tip, IGameRestartListener listener) {
        setTipText(tip);
        mGameRestartListener = listener;
        mBtnRestart.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTipText(String tip) {
        mTextView.setText(tip);
    }

    @Override
    public void updateProgress(long pro, long max) {
        // Bytes are shown as KB with two decimals, and Locale.US forces a dot separator. For
        // example, 1536 of 10240 gives 1.50KB/10.00KB.
        String progress = String.format(Locale.US,
                "%.2fKB/%.2fKB",
                pro * 1f / 1024f,
                max * 1f / 1024f);

        // The string resource takes the current tip and then the KB text as its two format
        // arguments.
        String tip = String.format(mContext.getString(R.string.cocos_runtime_download_updateProgress),
                mCurrentTip, progress);


        mTextView.setText(tip);
        // Integer percentage with the multiply done first. For example, 1536 of 10240 gives
        // 153600/10240 = 15. An unknown total (0) gives 0.
        mProgress.setProgress(max > 0 ? (int) (100 * pro / max) : 0, false);
    }

    @Override
    public View getView() {
        return this;
    }


}
