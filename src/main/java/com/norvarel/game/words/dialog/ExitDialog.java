/*
 * Shows the exit prompt with today's coin total, its money worth and hint texts, and forwards
 * three button taps to listeners set by the caller. The constructor inflates the layout and binds
 * the views once. setData then fills them from a CoinDailyInfo, or shows a zero state when given
 * null. In the first hint line each run of digits is enlarged, bolded and colored, using digit
 * ranges found by scanning the text. The second hint is split at its first digit into a label and
 * a number, which go to two separate views.
 */
package com.norvarel.game.words.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.game.words.R;
import com.norvarel.game.words.request.model.CoinDailyInfo;
import com.norvarel.qukan.dialog.BaseDialog;

import java.util.ArrayList;

public class ExitDialog extends BaseDialog {
    private TextView totalCoinText;
    private TextView totalCoinWorthText;
    private TextView descLine1Text;
    private ViewGroup descLine2View;
    private TextView descLine3Text;
    private TextView coinCanGetText;
    private TextView getStrText;

    private View.OnClickListener makeCoinListener;
    private View.OnClickListener leaveListener;
    private View.OnClickListener closeListener;

    public ExitDialog(@NonNull Context context) {
        super(context, R.style.AlphaDialog);
        // Back dismisses the dialog, but a tap outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dlg_exit_alter);
        initViews();
    }

    private void initViews() {
        this.totalCoinText = this.findViewById(R.id.tv_total_coin);
        this.totalCoinWorthText = this.findViewById(R.id.tv_total_coin_worth);
        this.descLine1Text = this.findViewById(R.id.tv_desc_line_1);
        this.descLine2View = this.findViewById(R.id.tv_desc_line_2);
        this.descLine3Text = this.findViewById(R.id.tv_desc_line_3);
        this.coinCanGetText = this.findViewById(R.id.tv_coin_can_get);
        this.getStrText = this.findViewById(R.id.tv_get_str);
        // Each button reads its listener field at tap time, so the setters below can be called
        // after construction, and a tap does nothing while its listener is unset.
        this.findViewById(R.id.tv_make_coin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (makeCoinListener != null) {
                    makeCoinListener.onClick(v);
                }
            }
        });
        this.findViewById(R.id.tv_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leaveListener != null) {
                    leaveListener.onClick(v);
                }
            }
        });
        this.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
    }

    public void setData(CoinDailyInfo coinDailyInfo) {
        // With no data, the third line replaces the first two hint lines and every number shows
        // zero.
        if (coinDailyInfo == null) {
            this.descLine1Text.setVisibility(View.GONE);
            this.descLine2View.setVisibility(View.GONE);
            this.descLine3Text.setVisibility(View.VISIBLE);
            this.totalCoinText.setText(String.valueOf(0));
            String worthStr = getContext().getResources().getString(R.string.format_str_total_coin_worth, 0f);
            this.totalCoinWorthText.setText(worthStr);
            this.descLine1Text.setText("0");
            this.coinCanGetText.setText("0");
        } else {
            this.descLine1Text.setVisibility(View.VISIBLE);
            this.descLine2View.setVisibility(View.VISIBLE);
            this.descLine3Text.setVisibility(View.GONE);
            this.totalCoinText.setText(String.valueOf(coinDailyInfo.coinDaily));
            // Coins convert to worth at 10000 per unit: 25000 coins pass 2.5 to the format string.
            String worthStr = getContext().getResources().getString(R.string.format_str_total_coin_worth, (coinDailyInfo.coinDaily * 1f / 10000));
            this.totalCoinWorthText.setText(worthStr);
            // When the text is empty, the view keeps whatever text it already held.
            if (!TextUtils.isEmpty(coinDailyInfo.primaryText)) {
                this.descLine1Text.setText(highlightNumbers(coinDailyInfo.primaryText));
            }
            if (!TextUtils.isEmpty(coinDailyInfo.secondaryText)) {
                // For example, "Get 300 coins" puts "Get " in the label view and "300 coins" in
                // the amount view.
                String[] parts = splitNumberText(coinDailyInfo.secondaryText);
                this.getStrText.setText(parts[0]);
                this.coinCanGetText.setText(parts[1]);
            }
        }
    }

    private SpannableString highlightNumbers(String inputText) {
        // Converts 17sp to pixels for this display, because AbsoluteSizeSpan built from an int
        // takes pixels.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                17f,
                getContext().getResources().getDisplayMetrics());
        SpannableString text = new SpannableString(inputText);
        ArrayList<TextRange> textRanges = findDigitRanges(inputText);
        for (TextRange textRange: textRanges) {
            // Every digit run gets three spans over the same range (size, bold and color), so in
            // "Win 20 of 100" both "20" and "100" are highlighted.
            text.setSpan(new AbsoluteSizeSpan((int) textSize),
                    textRange.start,
                    textRange.start + textRange.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            text.setSpan(new StyleSpan(Typeface.BOLD),
                    textRange.start,
                    textRange.start + textRange.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#EF856B")),
                    textRange.start,
                    textRange.start + textRange.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    // Splits the text at its first digit; without any digit the whole text goes to the second part.
    private String[] splitNumberText(String targetString) {
        String[] parts = new String[]{"", ""};
        if (!TextUtils.isEmpty(targetString)) {
            char[] chars = targetString.toCharArray();
            // firstDigit stays 0 both when there is no digit and when the text starts with a digit.
            // In both cases the first part is empty.
            int firstDigit = 0;
            for (int i = 0; i < chars.length; i++) {
                if (Character.isDigit(chars[i])) {
                    firstDigit = i;
                    break;
                }
            }
            parts[0] = targetString.substring(0, firstDigit);
            parts[1] = targetString.substring(firstDigit, chars.length);
        }
        return parts;
    }

    /**
     * Scans once, opening a range at the first digit of a run and closing it at the next
     * non-digit; for example, "ab12c3" gives (2, 2) and (5, 1).
     */
    private ArrayList<TextRange> findDigitRanges(String inputText) {
        ArrayList<TextRange> ranges = new ArrayList<>();
        // Null or empty text gives an empty list, so highlightNumbers adds no spans.
        if (!TextUtils.isEmpty(inputText)) {
            char[] chars = inputText.toCharArray();
            boolean continuous = false;
            int start = 0;
            int length = 0;
            for (int i = 0; i < chars.length; i++) {
                if (Character.isDigit(chars[i])) {
                    if (!continuous) {
                        continuous = true;
                        start = i;
                    }
                    length++;
                } else if (continuous) {
                    ranges.add(new TextRange(start, length));
                    continuous = false;
                    start = 0;
                    length = 0;
                }
            }
            // A run that reaches the end of the text is closed here, because no non-digit follows
            // to close it.
            if (continuous) {
                ranges.add(new TextRange(start, length));
            }
        }
        return ranges;
    }

    public void setMakeCoinListener(View.OnClickListener listener) {
        this.makeCoinListener = listener;
    }

    public void setLeaveListener(View.OnClickListener listener) {
        this.leaveListener = listener;
    }

    public void setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
    }

    /**
     * A digit run stored as its start index and character count; highlightNumbers turns it into
     * the end-exclusive range from start to start + length.
     */
    static class TextRange {
        int start = 0;
        int length = 0;

        TextRange(int start, int length) {
            this.start = start;
            this.length = length;
        }
    }

}
