/*
 * Lets the user change the function slots of one of two panels in a settings grid. onCreate reads
 * the panel type from the fragment arguments. onCreateView loads a lookup map of all functions and
 * that panel's list, shows the matching page-switch key, and binds the list to a
 * SettingItemAdapter. Tapping a cell records its position and opens FunctionListActivity with
 * request code 0. onActivityResult puts the chosen function into that slot, saves the list to
 * shared preferences, and refreshes both floating-window panels.
 */
package com.calralix.easysoftkey.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dotools.umlibrary.UMPostUtils;
import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.activity.FunctionListActivity;
import adapters.SettingItemAdapter;
import com.calralix.easysoftkey.bean.FunctionList;
import com.calralix.easysoftkey.fragment.PanelSettingFragment;
import app.util.DeviceUtils;
import app.util.EditorCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PanelSetting extends Fragment {
    public FragmentActivity activity;
    public ArrayList<HashMap<String, Object>> functionList;
    /**
     * Maps a function name to its item; it is filled in onCreateView and read in onActivityResult
     * to turn the returned name into a list entry.
     */
    public HashMap<String, HashMap<String, Object>> functionMap = new HashMap<>();
    public int panelType;
    public SettingItemAdapter adapter;
    public ImageView advanceKey;
    public ImageView backKey;
    public View rootView;
    /**
     * Grid position tapped last; it is set just before the picker opens, so the result knows which
     * slot to replace.
     */
    public int selectedPosition;
    public GridView gridView;
    
    /**
     * Owner whose pager the advance and back keys switch; it must be set before either key is
     * tapped.
     */
    public PanelSettingFragment settingFragment;
    private static short[] encodedChars = new short[]{-32320, -32307, -32299, -32317, -32295, -32296, -32269, -32289, -32311, -32296, -32296, -32315, -32318, -32309, -24698, -24687, -24676, -24699, -24683, -28341, -28352, -28349, -28338, -28339, -28352, -28301, -28337, -28349, -28350, -28342, -28347, -28341, -23875, -23892, -23901, -23896, -23903, -23809, -23918, -23893, -23880, -23901, -23890, -23879, -23900, -23902, -23901, -26758, -26773, -26780, -26769, -26778, -26821, -26795, -26772, -26753, -26780, -26775, -26754, -26781, -26779, -26780, 27424, 27431, 27437, 27436, 27441};
    
    /**
     * Builds a string from encodedChars, from offset1 up to but not including offset2, XOR-ing
     * each short with decoder1 and keeping the low 16 bits as a char; for example, offsets 0 and
     * 14 give a 14-character string.
     */
    private static String decodeString(int offset1, int offset2, int decoder1) {
        char[] aChars = new char[offset2 - offset1];
        for (int i1 = 0; i1 < offset2 - offset1; ++i1) {
            aChars[i1] = (char)(decoder1 ^ encodedChars[offset1 + i1]);
        }
        return new String(aChars);
    }

    /**
     * Handles only request code 0, which is the one the grid click uses, and RESULT_OK; all other
     * results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 0) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            UMPostUtils.INSTANCE.onEvent(activity.getApplicationContext(), decodeString(0, 14, -32340));
            // The picker returns a function name as a string extra, which is looked up in
            // functionMap; a name missing from the map puts null into the slot.
            String functionName = data.getStringExtra(decodeString(14, 19, -24592));
            HashMap<String, Object> hashmap = functionMap.get(functionName);
            // The in-memory list changes before saving, so this grid shows the new choice even if
            // serialization below throws.
            functionList.set(selectedPosition, hashmap);
            // Both panels save to the same preferences file in private mode, each under its
            // own key, so saving one leaves the other intact.
            switch (panelType) {
                case 1:
                    try {
                        android.content.SharedPreferences.Editor editor = activity.getSharedPreferences(decodeString(19, 32, -28372), Context.MODE_PRIVATE).edit();
                        editor.putString(decodeString(47, 62, -26870), DeviceUtils.serializeList(functionList));
                        EditorCompat.applyChanges(editor);
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                    break;
                case 2:
                    try {
                        android.content.SharedPreferences.Editor editor = activity.getSharedPreferences(decodeString(19, 32, -28372), Context.MODE_PRIVATE).edit();
                        editor.putString(decodeString(32, 47, -23859), DeviceUtils.serializeList(functionList));
                        EditorCompat.applyChanges(editor);
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                    break;
            }
            // Both floating-window panels reload their lists through FunctionList, and then this
            // settings grid redraws with the edited list.
            FloatWindow floatWindow = FloatWindow.getInstance(activity);
            floatWindow.firstPanel.refreshPanel(1);
            floatWindow.secondPanel.refreshPanel(2);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this.getActivity();
        Bundle bundle = this.getArguments();
        // getArguments must not be null here; if the key is missing, getInt returns 0, which
        // matches neither case in onCreateView.
        panelType = bundle.getInt(decodeString(62, 67, 27497));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        functionMap = FunctionList.getFunctionList(activity);

        rootView = inflater.inflate(R.layout.panel_setting, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        advanceKey = (ImageView) rootView.findViewById(R.id.panel_advance_key);
        backKey = (ImageView) rootView.findViewById(R.id.panel_back_key);
        // Panel 1 makes only the advance key visible and panel 2 only the back key; the other key
        // keeps whatever visibility the layout gives it.
        switch (panelType) {
            case 1:
                functionList = FunctionList.getPanel1FunctionList(activity);
                advanceKey.setVisibility(View.VISIBLE);
                break;
            case 2:
                functionList = FunctionList.getPanel2FunctionList(activity);
                backKey.setVisibility(View.VISIBLE);
                break;
        }
        advanceKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves the owner's pager to page 1; the back key below moves it to page 0.
                settingFragment.pager.setCurrentItem(1);
            }
        });
        backKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingFragment.pager.setCurrentItem(0);
            }
        });
        adapter = new SettingItemAdapter(activity);
        adapter.items = functionList;
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                Intent intent = new Intent(activity, FunctionListActivity.class);
                // Started from this fragment, so the result comes back to onActivityResult here
                // with request code 0.
                startActivityForResult(intent, 0);
            }
        });
        return rootView;
    }
}
