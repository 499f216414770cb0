/*
 * Draws one tab: an icon, an optional label beneath it, and a badge or a red dot near the icon's
 * top-right corner. setModel binds a BottomTabModel and registers the view in TabRegistry under
 * the tab name, through which the TabBadgeHost badge and selected-icon methods can be reached. The
 * icon URL is chosen from the selection state, transparent mode and an optional override, then
 * loaded with ImageLoader. Layout is done by hand: the icon and label are centered as one block,
 * and the badge and dot are placed relative to the icon.
 */
package com.norvarel.game.words.main.bottom_tabs;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ResourceUtil;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.game.words.R;
import com.norvarel.game.words.badge.TabBadgeHost;
import com.norvarel.game.words.registry.TabRegistry;
import com.norvarel.qukan.ui.imageloader.ImageLoader;
import com.norvarel.qukan.ui.imageloader.api.request.ImageRequest;

public class BottomTabsItemView extends ViewGroup implements TabBadgeHost,
    BottomTabsView.TabSelectionListener {

    /**
     * Negative, so the label sits 2dp up and overlaps the icon's bottom edge; computed once when
     * the class loads, from the App context.
     */
    private final static  int labelOffset                            = ScreenUtil
            .dp2px(App.get(), -2);
    /**
     * Side length of the square red dot.
     */
    private final static  int dotSize                                = ScreenUtil
            .dp2px(App.get(), 7);
    private               BottomTabModel  model;
    private               ImageView       iconView;
    private               TextView        labelView;
    private               TextView        badgeView;
    private               View            dotView;
    private               boolean         transparentMode          = false;
    private               boolean         selected                 = false;
    /**
     * Icon side lengths in pixels, set in initViews: 30dp when a label shows, 43dp when the label
     * is hidden.
     */
    private               int             iconSize                 = 0;
    private               int             iconSizeNoLabel          = 0;
    private               boolean         labelHidden              = false;
    /**
     * Set by setSelectedIcon and cleared by clearSelectedIcon; while set with a non-empty URL, it
     * takes priority over all model icons.
     */
    private               boolean         hasSelectedIconOverride;
    private               String          selectedIconOverrideUrl;
    private               Context         context;

    public BottomTabsItemView(Context context){
        this(context, null);
    }

    public BottomTabsItemView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public BottomTabsItemView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * A null model is ignored and leaves the previous binding. Empty content hides the label and
     * switches to the larger icon size.
     */
    public void setModel(BottomTabModel model){
        if(model != null){
            this.model = model;
            this.labelHidden = TextUtils.isEmpty(model.content);
            TabRegistry.getInstance().register(this.model.name, this);
            updateContent();
        }
    }

    /**
     * Children are added icon, label, badge, dot; later children draw on top, so the badge and dot
     * overlay the icon.
     */
    private void initViews(){
        removeAllViews();
        this.iconView = new ImageView(context);
        this.badgeView = new TextView(context);
        this.dotView = new View(context);
        this.labelView = new TextView(context);
        addView(iconView);
        addView(labelView);
        addView(badgeView);
        addView(dotView);

        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        badgeView.setTextColor(Color.WHITE);

        int paddingHorizontal = ScreenUtil.dp2px(4);
        int paddingBottom = ScreenUtil.dp2px(1);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setPadding(paddingHorizontal, 0, paddingHorizontal, paddingBottom);
        badgeView.setBackgroundResource(R.drawable.tab_red_pop_num);
        badgeView.setTextSize(8);
        badgeView.setVisibility(GONE);

        dotView.setBackgroundResource(R.drawable.tab_red_dot);
        dotView.setLayoutParams(new ViewGroup.LayoutParams(dotSize, dotSize));
        dotView.setVisibility(GONE);

        labelView.setId(View.generateViewId());
        labelView.setTextColor(Color.parseColor("#ffffff"));
        labelView.setTextSize(12);

        this.iconSize = ScreenUtil.dp2px(context, 30);
        this.iconSizeNoLabel = ScreenUtil.dp2px(context, 43);
    }

    /**
     * iconView received default ViewGroup layout params from addView, so lp is non-null here;
     * model must already be set.
     */
    private void updateContent(){
        LayoutParams lp = iconView.getLayoutParams();
        lp.width = labelHidden ? iconSizeNoLabel : iconSize;
        lp.height = labelHidden ? iconSizeNoLabel : iconSize;
        iconView.setLayoutParams(lp);

        labelView.setText(model.content);
        labelView.setVisibility(labelHidden ? GONE : VISIBLE);

        updateIconAndLabel();

        requestLayout();
    }

    /**
     * Acts only on a real change, so the same icon is not loaded again.
     */
    public void setTransparentMode(boolean transparentMode){
        if(this.transparentMode != transparentMode){
            this.transparentMode = transparentMode;
            updateIconAndLabel();
        }
    }

    /**
     * Priority is a non-empty override URL, then the click icon when selected, else the normal
     * icon; in both model cases transparent mode picks the transparent variant. Example: selected
     * in transparent mode with no override reads iconClickTransparentUrl, which a builder-made
     * model has as null, so nothing loads and the previous image stays. The label is white in
     * transparent mode and grey otherwise.
     */
    public void updateIconAndLabel(){
        if(this.model != null){
            String iconUrl = null;
            if(this.hasSelectedIconOverride && !TextUtils.isEmpty(this.selectedIconOverrideUrl)){
                iconUrl = this.selectedIconOverrideUrl;
            }else if(this.selected){
                iconUrl = this.transparentMode ?
                        this.model.iconClickTransparentUrl :
                        this.model.iconClickUrl;
            }else{
                iconUrl = this.transparentMode ?
                        this.model.iconTransparentUrl :
                        this.model.iconUrl;
            }

            setTabIcon(iconUrl);
            this.labelView
                    .setTextColor(Color.parseColor(this.transparentMode ? "#ffffff" : "#5D646E"));
        }
    }

    /**
     * Type 1 shows the text on the number background and type 2 on the text background, both
     * hiding the dot; with empty text either type leaves the views unchanged. Any other type hides
     * the badge and shows the dot, ignoring the text.
     */
    @Override
    public void setBadge(int type, String text){
        if(type == 1){
            if(!TextUtils.isEmpty(text)){
                this.badgeView.setText(text);
                this.badgeView.setVisibility(VISIBLE);
                this.badgeView.setBackgroundResource(R.drawable.tab_red_pop_num);
                this.dotView.setVisibility(GONE);
            }
        }else if(type == 2){
            if(!TextUtils.isEmpty(text)){
                this.badgeView.setText(text);
                this.badgeView.setVisibility(VISIBLE);
                this.badgeView.setBackgroundResource(R.drawable.tab_red_pop_text);
                this.dotView.setVisibility(GONE);
            }
        }else{
            this.badgeView.setVisibility(GONE);
            this.dotView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideBadge(){
        this.badgeView.setVisibility(GONE);
        this.dotView.setVisibility(GONE);
    }

    @Override
    public void setSelectedIcon(String iconUrl){
        // An empty URL still sets the flag but is skipped in updateIconAndLabel, which then falls
        // back to the model icons.
        this.hasSelectedIconOverride = true;
        this.selectedIconOverrideUrl = iconUrl;
        updateIconAndLabel();
    }

    @Override
    public void clearSelectedIcon(){
        this.hasSelectedIconOverride = false;
        updateIconAndLabel();
    }

    /**
     * An empty URL loads nothing, so the icon keeps whatever image it already had. For a "res:"
     * URL the four-character prefix is stripped and the rest is looked up as a drawable name.
     */
    private void setTabIcon(String url){
        if(!TextUtils.isEmpty(url)){
            ImageRequest loader = ImageLoader.with(context);
            // "res:" prefix names a bundled resource instead of a remote image
            if(url.startsWith("res:")){
                loader
                        .load(ResourceUtil.getDrawableId(url.substring(4)));
            }else if(TextUtils.isEmpty(url)){
                loader.load(this.model.iconUrl);
            }else{
                loader.load(url);
            }
            loader.into(iconView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Children may take up to the full size given; this view always reports exactly the spec
        // sizes, whatever their modes.
        int widthSpec = MeasureSpec
                .makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                        MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec
                .makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                        MeasureSpec.AT_MOST);
        measureChildren(widthSpec, heightSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b){
        // Example at density 3 with a label: iconWidth 90, labelOffset -6 and a label height of 42
        // give itemHeight 126; in a 150px-tall view paddingVertical is 12, so the icon spans 12 to
        // 102 and the label 96 to 138.
        int rawHeight = b - t;
        int rawWidth = r - l;

        int iconWidth = labelHidden ? iconSizeNoLabel : iconSize;
        // Only children with a zero measured width or height are measured here, bounded by this
        // view's size.
        measureIfNeeded(iconView, rawWidth, rawHeight);
        measureIfNeeded(labelView, rawWidth, rawHeight);
        measureIfNeeded(badgeView, rawWidth, rawHeight);
        measureIfNeeded(dotView, rawWidth, rawHeight);

        int itemHeight = iconWidth + (labelHidden ? 0 : labelOffset + labelView.getMeasuredHeight());
        int paddingVertical = (rawHeight - itemHeight) / 2;
        int centerX = rawWidth / 2;
        int badgeOffsetX = ScreenUtil.dp2px(context, 11);
        int badgeOffsetY = ScreenUtil.dp2px(context, 1);

        iconView.layout(centerX - iconWidth / 2, paddingVertical,
                centerX + iconWidth / 2, paddingVertical + iconWidth);
        labelView
                .layout(centerX - labelView.getMeasuredWidth() / 2,
                        paddingVertical + iconWidth + labelOffset,
                        centerX + labelView.getMeasuredWidth() / 2,
                        paddingVertical + iconWidth + labelOffset + labelView
                                .getMeasuredHeight());
       // The badge's left edge sits 11dp inside the icon's right edge and 1dp below its top, so it
       // overlaps the icon's corner and extends right by its own width.
       badgeView
                .layout(centerX + iconView.getMeasuredWidth() / 2 - badgeOffsetX,
                        paddingVertical + badgeOffsetY,
                        centerX + iconView.getMeasuredWidth() / 2 - badgeOffsetX + badgeView
                                .getMeasuredWidth(),
                        paddingVertical + badgeOffsetY + badgeView.getMeasuredHeight());
        // The dot starts at the icon's right edge, level with its top.
        dotView.layout(centerX + iconWidth / 2, paddingVertical,
                centerX + iconWidth / 2 + dotSize,
                paddingVertical + dotSize);
    }

    private void measureIfNeeded(View target, int rawWidth, int rawHeight){
        if(target.getMeasuredWidth() == 0 || target.getMeasuredHeight() == 0){
            int widthSpec = MeasureSpec.makeMeasureSpec(rawWidth, MeasureSpec.AT_MOST);
            int heightSpec = MeasureSpec.makeMeasureSpec(rawHeight, MeasureSpec.AT_MOST);
            target.measure(widthSpec, heightSpec);
        }
    }

    @Override
    public void onSelectionChanged(boolean selected){
        if(this.selected != selected){
            this.selected = selected;
            if(model.popShown && selected){
                model.popShown = false;
            }
            updateIconAndLabel();
        }
    }
}
