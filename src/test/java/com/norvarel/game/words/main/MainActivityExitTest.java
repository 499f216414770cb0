/*
 * Covers the back key of MainActivity after the splash: the exit popup filled from /x/coin/daily,
 * its buttons, and a daily cap stored as date_count under exit_intercept_times. afterSplash, press
 * and back are the shared steps, and server hits show when the coin info was fetched.
 */
package com.norvarel.game.words.main;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.game.words.AppServer;
import com.norvarel.game.words.R;
import com.norvarel.game.words.dialog.ExitDialog;
import com.norvarel.game.words.main.bottom_tabs.BottomTabsView;
import com.norvarel.game.words.util.ActivityUtil;
import com.norvarel.stubserver.GameServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityExitTest {

    private static GameServer server;

    @BeforeClass
    public static void startServer() {
        server = AppServer.start();
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Back after the splash fetches the coin info and shows it; make coin opens the task tab, leave finishes. */
    @Test
    public void backShowsCoinPopupWhoseButtonsOpenTaskTabAndLeave() {
        MainActivity activity = afterSplash();
        ExitDialog dialog = back(activity);
        assertEquals(1, server.hits("/x/coin/daily"));
        // 25000 coins give ≈2.50元, the same rule as 12345 giving ≈1.23元 in ExitDialogTest.
        assertEquals("25000", text(dialog, R.id.tv_total_coin));
        assertEquals("≈2.50元", text(dialog, R.id.tv_total_coin_worth));
        CharSequence line1 = ((TextView) dialog.findViewById(R.id.tv_desc_line_1)).getText();
        assertEquals("今天已赚 120 金币", line1.toString());
        StyleSpan[] bold = ((Spanned) line1).getSpans(0, line1.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        // The span covers 5 to 8, just the three digits of 120, so the spaces around them stay
        // plain.
        assertEquals(5, ((Spanned) line1).getSpanStart(bold[0]));
        assertEquals(8, ((Spanned) line1).getSpanEnd(bold[0]));
        // The secondary text is split before its first digit: the part up to and including the
        // space goes to tv_get_str, the rest to tv_coin_can_get.
        assertEquals("明天还可以领 ", text(dialog, R.id.tv_get_str));
        assertEquals("3000 金币", text(dialog, R.id.tv_coin_can_get));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_desc_line_3).getVisibility());

        // Make coin closes the popup and selects tab 0, the task tab; leave later finishes the
        // activity directly.
        dialog.findViewById(R.id.tv_make_coin).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(0, ((BottomTabsView) activity.findViewById(R.id.btv_bottom)).getSelectIndex());

        dialog = back(activity);
        dialog.findViewById(R.id.tv_leave).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The third popup of a day is the last; then back only toasts and a second back right after finishes. */
    @Test
    public void afterThirdPopupBackToastsAndDoublePressFinishes() {
        MainActivity activity = afterSplash();
        String today = ActivityUtil.getTodayDate();
        // Seeding today's count as 2 makes this back the third popup, stored as today_3.
        PreferenceUtil.putString(activity, "exit_intercept_times", today + "_2");
        ExitDialog dialog = back(activity);
        assertEquals(today + "_3", PreferenceUtil.getString(activity, "exit_intercept_times", ""));
        dialog.findViewById(R.id.close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // The hit count stays at 1 through both presses, so the capped back makes no request.
        press(activity);
        assertEquals("再次点击关闭游戏", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.hits("/x/coin/daily"));
        assertFalse(activity.isFinishing());
        press(activity);
        assertTrue(activity.isFinishing());
        assertEquals(1, server.hits("/x/coin/daily"));
    }

    /** A failed coin request still shows the popup with zeros and its message line, and a count from another day restarts at 1. */
    @Test
    public void failedRequestShowsZeroPopup() {
        server.setAnswer("/x/coin/daily", null);
        MainActivity activity = afterSplash();
        // A count of 3 from a past date does not block the popup; since the date differs the count
        // restarts, and today_1 is stored.
        PreferenceUtil.putString(activity, "exit_intercept_times", "19990101_3");
        ExitDialog dialog = back(activity);
        assertEquals("0", text(dialog, R.id.tv_total_coin));
        assertEquals("≈0.00元", text(dialog, R.id.tv_total_coin_worth));
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_desc_line_1).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_desc_line_2).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_desc_line_3).getVisibility());
        assertEquals("暂时无法显示今日金币信息", text(dialog, R.id.tv_desc_line_3));
        assertEquals(ActivityUtil.getTodayDate() + "_1",
                PreferenceUtil.getString(activity, "exit_intercept_times", ""));
    }

    /**
     * Back during the splash shows no toast and makes no coin request; five seconds of looper time
     * then end the splash.
     */
    private static MainActivity afterSplash() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(activity);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, server.hits("/x/coin/daily"));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_splash).getVisibility());
        return activity;
    }

    /**
     * A full back press needs both a DOWN and an UP event; sending them through the activity lets
     * its own key handling see them.
     */
    private static void press(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Polls up to 5 s for the latest dialog to be a showing ExitDialog, giving the coin request
     * time to answer.
     */
    private static ExitDialog back(MainActivity activity) {
        press(activity);
        assertTrue(AppServer.loopUntil(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return (ExitDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
