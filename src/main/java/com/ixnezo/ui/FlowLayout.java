/*
 * Places its children left to right in rows, starting a new row when the next child would run past
 * the right padding. It also turns a list of tags into toggleable CheckBox buttons. setData
 * creates one CheckBox per tag through newBtn, stores the tag on that button and keeps the buttons
 * in mBtns. The click handler and both getSelected methods read that list. A tag whose text equals
 * TAG_ALL_TEXT acts as a select-all button, and clicks keep it in step with the other buttons.
 */
package com.ixnezo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ixnezo.bean.BaseTag;
import com.ixnezo.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：自动多行布局<br />
 */
public class FlowLayout extends ViewGroup {

    /**
     * Text that marks the select-all tag. It is compared with each tag's getTag() text.
     */
    protected static String TAG_ALL_TEXT = "全部";

    protected static String TAG_ALL_ID = "0";

    /**
     * Set to the first tag seen whose text is TAG_ALL_TEXT. The click handler finds the select-all
     * button by looking up this object.
     */
    private BaseTag TAG_ALL;

    private List<CheckBox> mBtns;
    /**
     * Both spacings default to 5dp converted to pixels, and setOffset replaces them.
     */
    private float mVerticalSpacing = DimenUtils.dip2px(getContext(), 5);
    private float mHorizontalSpacing = DimenUtils.dip2px(getContext(), 5);
    protected Context mContext;

    public FlowLayout(Context context) {
        super(context, null);
        mContext = context;
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setOffset(float horizontalSpacing, int verticalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
        mVerticalSpacing = verticalSpacing;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes only from the spec. resolveSize with a wanted size of 0 returns the spec
        // size under EXACTLY and 0 under AT_MOST or UNSPECIFIED.
        int selfWidth = resolveSize(0, widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int childLeft = paddingLeft;
        int childTop = paddingTop;
        int maxHeight = 0;

        final int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, lp.width);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, lp.height);
            child.measure(childWidthSpec, childHeightSpec);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // The tallest child in the current row sets that row's height. It is updated before
            // the wrap test, so a child that wraps also counts toward the height of the row it
            // leaves.
            if (maxHeight < childHeight)
                maxHeight = childHeight;

            // Wrap test example: with selfWidth 300, right padding 10 and childLeft 200, a child
            // 100 wide gives 310 > 300, so it moves to the next row.
            if (childLeft + childWidth + paddingRight > selfWidth) {
                // the child starts a new line, so it takes up room at its start
                childLeft = (int) (paddingLeft + childWidth + mHorizontalSpacing);
                childTop += maxHeight + mVerticalSpacing;

                maxHeight = childHeight;
            } else {
                childLeft += childWidth + mHorizontalSpacing;
            }
        }

        // The last row's height is added after the loop, since inside the loop heights are added
        // only on a wrap. With no children the result is just the top and bottom padding.
        int wantedHeight = childTop + maxHeight + paddingBottom;
        int measureHeight = resolveSize(wantedHeight, heightMeasureSpec);
        setMeasuredDimension(selfWidth, measureHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width the parent assigned at layout time.
        int selfWidth = r - l;
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int paddingRight = getPaddingRight();

        int maxHeight = 0;
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // GONE children are skipped here and take no space in the rows.
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if (maxHeight < childHeight)
                maxHeight = childHeight;

            if (childLeft + childWidth + paddingRight > selfWidth) {
                childLeft = getPaddingLeft();
                childTop += maxHeight + mVerticalSpacing;
                maxHeight = childHeight;
            }

            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            childLeft += childWidth + mHorizontalSpacing;
        }
    }

    public void setData(List<? extends BaseTag> tags, int resourceBg, int resourceTextColor, float textSize, int paddingLeft, int paddingTop,
            int paddingRight, int paddingBottom, LayoutParams layoutParams) {
        // Null or empty input returns early and leaves the existing buttons and mBtns as they are.
        if (tags == null || tags.size() == 0) return;
        // mBtns is replaced on each call. A tag whose button already exists is not re-added, so
        // that button is left out of the new list even though it stays in the layout.
        mBtns = new ArrayList<CheckBox>();
        for (BaseTag tag : tags) {
            newBtn(tag, resourceBg, resourceTextColor, textSize, paddingLeft, paddingTop, paddingRight, paddingBottom, layoutParams);
        }
    }

    public void clearSelected() {
        if (mBtns == null) return;
        for (CheckBox btnTemp : mBtns) {
            btnTemp.setChecked(false);
        }
    }

    public String getSelectedName(boolean isClean) {
        String tag = "";
        // Returns null when there are no buttons. Returns "" when the select-all button is checked
        // and isClean is true. Otherwise returns the checked tag texts joined by commas, leaving
        // out the select-all text: with A and C checked it gives "A,C", and with none checked it
        // gives "".
        if (mBtns == null || mBtns.size() == 0) return null;
        BaseTag t;
        boolean hasBtnAll = false;
        for (CheckBox c : mBtns) {
            t = (BaseTag)c.getTag();
            if (c.isChecked()) {
                if (TAG_ALL_TEXT.equals(t.getTag())) {
                    if (!hasBtnAll)
                        hasBtnAll = true;
                    continue;
                }
                tag += t.getTag() + ",";
            }
        }
        if (hasBtnAll && isClean)
            return "";
        if (tag.endsWith(","))
            tag = tag.substring(0, tag.length() - 1);
        return tag;
    }

    /**
     * Follows the same rules as getSelectedName but joins each tag's getID() instead of its text.
     */
    public String getSelectedID(boolean isClean) {
        String tag = "";
        if (mBtns == null || mBtns.size() == 0) return null;
        BaseTag t;
        boolean hasBtnAll = false;
        for (CheckBox c : mBtns) {
            t = (BaseTag)c.getTag();
            if (c.isChecked()) {
                if (TAG_ALL_TEXT.equals(t.getTag())) {
                    if (!hasBtnAll)
                        hasBtnAll = true;
                    continue;
                }
                tag += t.getID() + ",";
            }
        }
        if (hasBtnAll && isClean)
            return "";
        if (tag.endsWith(","))
            tag = tag.substring(0, tag.length() - 1);
        return tag;
    }

    @SuppressLint("NewApi")
    private void newBtn(final BaseTag tag, int resourceBg, int resourceTextColor, float textSize, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, LayoutParams layoutParams) {
        if (tag == null) return;
        if (TAG_ALL == null && TAG_ALL_TEXT.equals(tag.getTag())) TAG_ALL = tag;
        // findViewWithTag searches the parent's tree and matches tags with equals. A match means
        // the tag already has a button, so nothing is created. The parent must be a View here, so
        // the layout has to be attached before setData runs.
        CheckBox c = (CheckBox)((View)getParent()).findViewWithTag(tag);
        if (c == null) {
            final CheckBox btn = new CheckBox(mContext);
            btn.setText(tag.getTag());
            btn.setTag(tag);
            btn.setTextSize(textSize);
            btn.setBackground(getResources().getDrawable(resourceBg));
            btn.setTextColor(getResources().getColorStateList(resourceTextColor));
            btn.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            btn.setLayoutParams(layoutParams);
            // A transparent button drawable hides the check mark, so only the background and text
            // color show whether the button is checked.
            btn.setButtonDrawable(new ColorDrawable(0));
            addView(btn);
            mBtns.add(btn);
            btn.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled itself when onClick runs, so isChecked
                    // returns the new state.
                    boolean isChecked = btn.isChecked();
                    if (isChecked) {
                        if (TAG_ALL_TEXT.equals(tag.getTag())) {
                            for (CheckBox c : mBtns) {
                                c.setChecked(true);
                            }
                        } else {
                            // Counts checked buttons after this click. Example with four buttons
                            // (select-all plus A, B and C) where A and C are checked: checking B
                            // gives a count of 3, which equals size - 1, so select-all is checked
                            // too.
                            int count = 0;
                            for (CheckBox c : mBtns) {
                                if (c.isChecked())
                                    count++;
                            }
                            CheckBox c = (CheckBox)((View)getParent()).findViewWithTag(TAG_ALL);
                            if (c != null && count == mBtns.size() - 1) {
                                c.setChecked(true);
                            }
                        }
                    } else {
                        if (TAG_ALL_TEXT.equals(tag.getTag())) {
                            for (CheckBox c : mBtns) {
                                c.setChecked(false);
                            }
                        } else {
                            // Example with all four buttons checked: unchecking B leaves
                            // select-all, A and C checked, a count of 3, so select-all is cleared
                            // as well.
                            int count = 0;
                            for (CheckBox c : mBtns) {
                                if (c.isChecked())
                                    count++;
                            }
                            CheckBox c = (CheckBox)((View)getParent()).findViewWithTag(TAG_ALL);
                            if (c != null && count == mBtns.size() - 1) {
                                c.setChecked(false);
                            }
                        }
                    }
                }

            });
        }
    }
}
