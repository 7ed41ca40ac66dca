/*
 * Shows the recently used applications row and picks a black or white down arrow from the saved
 * theme name. Its grid is filled from FunctionList.getCommonApplication through an AppGridAdapter,
 * which also gets the theme. Taps on the arrow go to an optional OnArrowDownClickListener.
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
import adapters.AppGridAdapter;
import com.calralix.easysoftkey.bean.FunctionList;
import app.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 最近使用应用控件
 *
 */
public class RecentApplication extends LinearLayout implements View.OnClickListener {
    /**
     * Optional; while it is null, arrow taps do nothing.
     */
    public OnArrowDownClickListener arrowDownListener;

    public RecentApplication(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View root = mInflater.inflate(R.layout.common_application, this, true);

        ImageButton arrowDown = (ImageButton) root.findViewById(R.id.arrow_holder);
        //这两种样式使用黑色箭头,其他使用白色箭头
        String mStyle = PrefsStore.getThemeName(context);
        // Both style names come from decodeString and are compared with the stored theme name; any
        // other theme, including a null one, gets the white arrow.
        String firstBlackArrowStyle = decodeString(0, 11, 34);
        String secondBlackArrowStyle = decodeString(11, 22, 1368);
        if ((firstBlackArrowStyle.equals(mStyle) || secondBlackArrowStyle.equals(PrefsStore.getThemeName(context)))) {
            arrowDown.setImageResource(R.drawable.arrow_down_black);
        } else {
            arrowDown.setImageResource(R.drawable.arrow_down_white);
        }

        GridView applications = (GridView) root.findViewById(R.id.common_app_gridview);

        ArrayList<HashMap<String, Object>> apps = FunctionList.getCommonApplication(context);
        AppGridAdapter adapter = new AppGridAdapter(context);
        adapter.items = apps;
        adapter.themeName = PrefsStore.getThemeName(context);
        applications.setAdapter(adapter);

        arrowDown.setOnClickListener(this);
    }

    private static short[] encodedChars = new short[]{86, 74, 71, 79, 71, 125, 85, 74, 75, 86, 71, 1324, 1328, 1341, 1333, 1341, 1287, 1332, 1341, 1333, 1335, 1334};
    /**
     * Returns the characters of encodedChars in the half-open range from offset1 to offset2, each
     * XOR-ed with decoder1; the calls above use ranges 0 to 11 and 11 to 22, which give two
     * 11-character names.
     */
    private static String decodeString(int offset1, int offset2, int decoder1) {
        char[] aChars = new char[offset2 - offset1];
        for (int i1 = 0; i1 < offset2 - offset1; ++i1) {
            aChars[i1] = (char)(decoder1 ^ encodedChars[offset1 + i1]);
        }
        return new String(aChars);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The arrow is the only view given this click listener, but the id is still checked before
        // forwarding.
        if (id == R.id.arrow_holder) {
            if (arrowDownListener != null) {
                arrowDownListener.onArrowDown();
            }
        }
    }

    public void setOnArrowDownClickListener(OnArrowDownClickListener listener) {
        arrowDownListener = listener;
    }
}
