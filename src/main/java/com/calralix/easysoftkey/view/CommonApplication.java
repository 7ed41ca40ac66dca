/*
 * Panel showing a grid of frequently used apps with a down-arrow button. The constructor inflates
 * the layout, sets the arrow icon for the current theme, loads the list from FunctionList and
 * hands it, with the theme name, to AppGridAdapter. Arrow taps are passed to an optional
 * OnArrowDownClickListener.
 */
package com.calralix.easysoftkey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.bean.FunctionList;

import adapters.AppGridAdapter;
import app.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 常用应用列表
 */
public class CommonApplication extends LinearLayout implements View.OnClickListener {

    public final AppGridAdapter appAdapter;
    public final Context context;
    public final ImageButton arrowHolder;
    /**
     * The adapter's items field refers to this same list object.
     */
    public ArrayList<HashMap<String, Object>> commonApps;
    public OnArrowDownClickListener arrowDownListener;

    public CommonApplication(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.common_application, this, true);
        arrowHolder = (ImageButton) view.findViewById(R.id.arrow_holder);
        // Needs context and arrowHolder, which are assigned just above.
        updateArrowIcon();
        GridView gridView = (GridView) view.findViewById(R.id.common_app_gridview);

        // 常用应用列表初始化
        commonApps = FunctionList.getCommonApplication(context);

        appAdapter = new AppGridAdapter(context);
        appAdapter.items = commonApps;
        // The theme name is captured once here; updateArrowIcon rereads the theme, but nothing
        // here updates the adapter's copy.
        appAdapter.themeName = PrefsStore.getThemeName(context);
        gridView.setAdapter(appAdapter);

        arrowHolder.setOnClickListener(this);
    }

    public void updateArrowIcon() {
        String theme = PrefsStore.getThemeName(context);
        // Two stored theme names get the black arrow; any other theme, including null, gets the
        // white one, since equals is called on the decoded string.
        if (decode(0, 11, 6169).equals(theme) || decode(11, 22, 8791).equals(PrefsStore.getThemeName(context))) {
            arrowHolder.setImageResource(R.drawable.arrow_down_black);
        } else {
            arrowHolder.setImageResource(R.drawable.arrow_down_white);
        }
    }

    @Override
    public void onClick(View view) {
        // Only arrow_holder is handled; other ids do nothing, and a null listener is skipped.
        switch (view.getId()) {
            case R.id.arrow_holder:
                if (null != arrowDownListener) {
                    arrowDownListener.onArrowDown();
                }
                break;
        }

    }

    /**
     * Each char is the entry at start plus i XORed with key; the two ranges used split the 22
     * entries in half.
     */
    private static String decode(int start, int end, int key) {
        char[] buffer = new char[end - start];
        for (int i = 0; i < (end - start); ++i) {
            buffer[i] = (char)(obfuscatedData[start + i] ^ key);
        }

        return new String(buffer);
    }

    private static short[] obfuscatedData = {6253, 6257, 6268, 6260,
        6268, 6214, 6254, 6257, 6256, 6253, 6268, 8739, 8767, 8754, 8762,
        8754, 8712, 8763, 8754, 8762, 8760, 8761};

    public void setOnArrowDownClickListener(OnArrowDownClickListener listener) {
        arrowDownListener = listener;
    }
}
