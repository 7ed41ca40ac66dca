/*
 * A vertical strip of 28 letter rows ('#', A to Z, '*') pinned to the right edge, plus a centred
 * bubble that shows the letter under the finger. The constructor builds all child views, and
 * onSizeChanged records the height of one row. onTouchEvent divides the touch y by that height to
 * pick a row, highlights it, shows its letter in the bubble and scrolls the picking activity's
 * list to the first entry under that letter. The activity is reached through the listener, so
 * setOnAlphabetSelecteListener must be given an AlphabetSelectListener before the strip is
 * touched.
 */
package com.calralix.easysoftkey.indexer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hfdllwlkeji.qylgrdapp.R;

import java.util.HashMap;

/**
 * 右侧字母浮动控件
 */
public class AlphabetIndexer extends RelativeLayout {
    /**
     * Character codes XORed with a key; each decode(start, end, key) call in the constructor
     * slices a run of these 14 entries, so its indexes must stay inside the table.
     */
    private static short[] encodedStrings = {4057, 4024, 4024, 4024, 4024, 4024, 4024, 7668, 7569, 7663, 7574, 7648, 7652, 7570};
    /**
     * Declared as the interface type but cast to AlphabetSelectListener in onTouchEvent to reach
     * the activity; it stays null until the setter runs.
     */
    public OnAlphabetSelectListener listener;
    // 当前选中的View
    public TextView selectedView;
    // 右侧Layout
    public LinearLayout letterColumn;
    // 字母条目对应TextView
    public HashMap viewLetters;
    /**
     * Builds a string of end - start chars, each being the table entry at start + index XORed with
     * key; start must not exceed end, or the array size is negative.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
    public AlphabetIndexer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化配置变量
        normalColor = Color.parseColor(decode(0 , 7 , 4090));
        // Color.parseColor throws IllegalArgumentException on text that is not a colour, so each
        // table slice must stay paired with its key.
        selectedColor = Color.parseColor(decode(7 , 14 , 7639));
        // Text sizes are in scaled pixels, the default unit of setTextSize, while barWidth and
        // bubbleSize are dp converted to pixels; at density 2.0 the bar is 60 px and the bubble
        // 160 px.
        letterSize = 9;
        final float density = getResources().getDisplayMetrics().density;
        // 空间变量
        barWidth = (int) (30 * density);
        bubbleSize = (int) (80 * density);
        bubbleTextSize = 22;
        // 中心显示框
        bubbleTextColor = Color.WHITE;
        // 气泡外形
        bubbleBackground = getResources().getDrawable(R.drawable.bg_center_text);
        // 初始化HashMap
        viewLetters = new HashMap(28);
        // 初始化字母表
        final char letters[] = new char[28];
        // Index 0 holds '#', the group for labels starting with a digit, and index 27 holds '*',
        // the group for other non-letters; these match the keys used by buildAppIndex.
        letters[0] = '#';
        letters[27] = '*';
        // Codes 65 to 90 are 'A' to 'Z'. i advances with code, so 'A' lands at index 1 and 'Z' at
        // index 26.
        for (int i = 1, code = 65; code <= 90; code++) {
            letters[i] = (char) code;
        	i++;
        }
        // 初始化右侧Layout
        letterColumn = new LinearLayout(getContext());
        letterColumn.setOrientation(LinearLayout.VERTICAL);
        // The column is barWidth pixels wide, full height and aligned right; onTouchEvent relies
        // on this layout to test whether a down falls inside the bar.
        final RelativeLayout.LayoutParams letterColumnLayoutParams = new RelativeLayout.LayoutParams(barWidth, LayoutParams.MATCH_PARENT);
        letterColumnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        letterColumn.setLayoutParams(letterColumnLayoutParams);
        addView(letterColumn);
        
        
        
        // 初始化字母控件
        final int length = letters.length;
        // Each row has height 0 and weight 1, so the 28 rows split the column height equally; that
        // equal split lets onTouchEvent map y to a row by plain division.
        for (int i2 = 0; i2 < length; i2++) {
            final char letter = letters[i2];
            final TextView letterTextView = new TextView(getContext());
            LinearLayout.LayoutParams lpTextView = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,0);
            // 权重
            lpTextView.weight = 1;
            lpTextView.gravity = Gravity.CENTER;
            letterTextView.setLayoutParams(lpTextView);
            letterTextView.setText(String.valueOf(letter));
            letterTextView.setTextColor(normalColor);
            letterTextView.setTextSize(letterSize);
            // 字母文本居中显示
            letterTextView.setGravity(Gravity.CENTER);
            // 字母View与字母TextView关联
            viewLetters.put(letterTextView, letter);
            // Rows are added in the order of letters, so child index i of letterColumn shows
            // letters[i].
            letterColumn.addView(letterTextView);
        }
        // The bubble is added after the column, so it is drawn above it. It starts INVISIBLE until
        // a row is picked.
        bubbleView = new TextView(getContext());
        
        final RelativeLayout.LayoutParams bubbleLayoutParams = new RelativeLayout.LayoutParams(bubbleSize,bubbleSize);
        bubbleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bubbleView.setLayoutParams(bubbleLayoutParams);
        bubbleView.setTextSize(bubbleTextSize);
        bubbleView.setTextColor(bubbleTextColor);
        bubbleView.setBackgroundDrawable(bubbleBackground);
        bubbleView.setGravity(Gravity.CENTER);
        bubbleView.setVisibility(View.INVISIBLE);
        addView(bubbleView);
    }
    // 气泡TextView
    public TextView bubbleView;
    // 按钮正常文本色
    public int normalColor;
    // 按钮选择文本色
    public int selectedColor;
    // 右侧Bar宽
    public int barWidth;
    // 气泡宽高尺寸
    public int bubbleSize;
    
    public float bubbleTextSize;
    
    public Drawable bubbleBackground;
    // 气泡显示文本颜色
    public int bubbleTextColor;
    // 按钮字号
    public float letterSize;
    // 每个字母占用高度
    public int itemHeight;
    /**
     * One measured row height stands for all rows because they share the height equally.
     * itemHeight is 0 until this runs, and onTouchEvent divides by it, so touches are expected
     * only after layout.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 初始化每项高度
        itemHeight = letterColumn.getChildAt(0).getMeasuredHeight();
    }
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int action = motionEvent.getAction();
        switch (action) {

        case MotionEvent.ACTION_DOWN: {
            // The gesture is claimed only if it starts inside the rightmost barWidth pixels;
            // returning false here means no later events of that gesture arrive. A claimed down
            // goes on below to the row under the finger, so a tap alone selects its letter.
            if (x < getWidth() - barWidth) {
                return false;
            }
        }
        
        default:
            // Any action other than UP and CANCEL picks row y / itemHeight; with itemHeight 20
            // and y 45, that is row 2, 'B'.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL ) {
            	int y = (int) motionEvent.getY();
                // Integer division truncates toward zero, so a y slightly above the top (say -5
                // with itemHeight 20) still maps to row 0. An index past row 27 has no child, and
                // getChildAt returns null for it.
                TextView textView = (TextView) letterColumn.getChildAt(y / itemHeight);
                if (textView == null) {
                    return true;
                }
                // The work runs only when the row changes, so moving within one row neither
                // re-highlights nor re-scrolls the list.
                if (textView != selectedView) {
                    if (selectedView != null) {
                        // 讲之前选中的文本色置为正常值
                        selectedView.setTextColor(normalColor);
                    }
                    // 此次选中的View
                    selectedView = textView;
                    selectedView.setTextColor(selectedColor);
                    bubbleView.setVisibility(VISIBLE);
                    bubbleView.setText(((Character) viewLetters.get(textView)).toString());

                    // 列表滚动到该字母的第一项
                    char letter = (Character) viewLetters.get(textView);
                    // positionLetters.indexOf gives the first list position carrying this letter,
                    // or -1 when no app falls under it.
                    PickApplicationActivity activity = ((AlphabetSelectListener) listener).activity;
                    activity.listView.setSelection(activity.indexHolder.positionLetters.indexOf(letter));
                    
                }
                return true;
            }
        // For UP and CANCEL the default branch falls through to here. The bubble is hidden and the
        // highlight cleared, and the gesture is still consumed.
        case MotionEvent.ACTION_UP:    
        case MotionEvent.ACTION_CANCEL: {
            bubbleView.setVisibility(INVISIBLE);
            if (selectedView != null) {
                selectedView.setTextColor(normalColor);
                selectedView = null;
            }
            return true;
        }

        }
    }
    public void setOnAlphabetSelecteListener(OnAlphabetSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Declares no methods and only carries a reference; onTouchEvent expects the
     * AlphabetSelectListener implementation.
     */
    public static interface OnAlphabetSelectListener {
    }
}
