/*
 * Builds a pull-out panel by inflating a grid layout into this LinearLayout and loading one of two
 * function lists chosen by mode. The list is bound to a PanelGridAdapter, which also gets the
 * layout's SurfaceView and the saved theme name. refreshPanel reloads the list and theme for a
 * mode and tells the adapter to redraw, so the view does not need to be rebuilt.
 */
package com.calralix.easysoftkey.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.hfdllwlkeji.qylgrdapp.R;
import adapters.NetworkStateRefresher;
import adapters.PanelGridAdapter;
import com.calralix.easysoftkey.bean.FunctionList;
import app.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拉出面板控件
 *
 */
public class Panel extends LinearLayout {
    /**
     * Created once in the constructor; refreshPanel swaps the adapter's items instead of replacing
     * the adapter.
     */
    public final PanelGridAdapter adapter;
    public final Context context;
    public ArrayList<HashMap<String, Object>> functionList;

    public Panel(Context mContext, int mode) {
        super(mContext);
        context = mContext;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View root = mInflater.inflate(R.layout.panel_gridview, this, true);
        //点击内部list时背景设定为透明
        GridView gridView = (GridView) root.findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Only modes 1 and 2 load a list; any other mode leaves functionList null, so the adapter
        // starts with no items.
        switch (mode) {
            case 1:
                functionList = FunctionList.getPanel1FunctionList(mContext);
                break;
            case 2:
                functionList = FunctionList.getPanel2FunctionList(mContext);
                break;
        }

        SurfaceView surfaceView = root.findViewById(R.id.surface_view);
        adapter = new PanelGridAdapter(mContext, surfaceView);
        adapter.skinName = PrefsStore.getThemeName(mContext);
        adapter.items = functionList;
        // Schedules a NetworkStateRefresher on the adapter's handler to run 100 ms after
        // construction.
        adapter.handler.postDelayed(new NetworkStateRefresher(adapter), 100L);

        gridView.setAdapter(adapter);
    }

    /**
     * For a mode other than 1 or 2 the previous list is kept, but the theme is still reread and
     * the grid is redrawn.
     */
    public final void refreshPanel(int mode) {
        switch (mode) {
            case 1:
                functionList = FunctionList.getPanel1FunctionList(context);
                break;
            case 2:
                functionList = FunctionList.getPanel2FunctionList(context);
                break;
        }
        adapter.items = functionList;
        adapter.skinName = PrefsStore.getThemeName(context);
        adapter.notifyDataSetChanged();
    }
}
