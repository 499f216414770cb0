package com.norvarel.game.words.dialog;

import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.norvarel.game.words.AppServer;
import com.norvarel.game.words.R;
import com.norvarel.game.words.request.model.CoinDailyInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    /** Each digit run of the primary text, one at the end included, is highlighted; a secondary text without digits goes whole to the second view. */
    @Test
    public void highlightsEveryDigitRunAndSplitsAtFirstDigit() {
        ExitDialog dialog = new ExitDialog(RuntimeEnvironment.getApplication());
        CoinDailyInfo info = new CoinDailyInfo();
        info.coinDaily = 12345;
        info.primaryText = "1a22";
        info.secondaryText = "金币";
        dialog.setData(info);

        assertEquals("≈1.23元", text(dialog, R.id.tv_total_coin_worth));
        Spanned line1 = (Spanned) ((TextView) dialog.findViewById(R.id.tv_desc_line_1)).getText();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17f,
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics());
        for (Class<?> kind : new Class<?>[]{AbsoluteSizeSpan.class, StyleSpan.class, ForegroundColorSpan.class}) {
            Object[] spans = line1.getSpans(0, line1.length(), kind);
            assertEquals(2, spans.length);
            int[][] ranges = {{line1.getSpanStart(spans[0]), line1.getSpanEnd(spans[0])},
                    {line1.getSpanStart(spans[1]), line1.getSpanEnd(spans[1])}};
            java.util.Arrays.sort(ranges, (a, b) -> a[0] - b[0]);
            assertEquals("[[0, 1], [2, 4]]", java.util.Arrays.deepToString(ranges));
        }
        assertEquals(size, line1.getSpans(0, 1, AbsoluteSizeSpan.class)[0].getSize());
        assertEquals(0xFFEF856B, line1.getSpans(2, 4, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals("", text(dialog, R.id.tv_get_str));
        assertEquals("金币", text(dialog, R.id.tv_coin_can_get));
    }

    private static String text(ExitDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
