/*
 * Shows a grid of function entries and returns the one the user taps to the calling screen.
 * onCreate fetches a map of entries from FunctionList.getFunctionList and adds them to
 * functionItems in a fixed order, looking each one up by a key that decodeString builds from
 * encodedStrings. SettingGridAdapter shows that list in the grid. A tap reads one string from the
 * tapped entry, sets it as an extra on a RESULT_OK intent and finishes. The close button finishes
 * without setting a result, so the caller gets Android's default RESULT_CANCELED. onResume and
 * onPause report to UMPostUtils.
 */
package com.calralix.easysoftkey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.dotools.umlibrary.UMPostUtils;
import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.bean.FunctionList;
import com.calralix.easysoftkey.view.PanelSetting;

import app.popup.FeatureFlags;

import java.util.ArrayList;
import java.util.HashMap;

import adapters.SettingGridAdapter;

public class FunctionListActivity extends BaseActivity {
    /**
     * Consecutive slices of this table, from index 0 up to 140, are each decoded with their own
     * key in onCreate. A slice such as [0, 4) gives a key 4 characters long.
     */
    private static short[] encodedStrings = {26849, 26879, 26864, 26879, 22117, 22119, 22122, 22113, 22116, 22125,
            22103, 22118, 22125, 22140, 22143, 22119, 22138, 22115, 28034, 28059, 28056, 28033, 28057, 28049, 28075,
            28033, 28036, 31505, 31515, 31510, 31492, 31519, 31515, 31518, 31504, 31519, 31491, 28734, 28771, 28724,
            28708, 28729, 28705, 28709, 28723, 28708, 30329, 30331, 30327, 30335, 30312, 30331, 32751, 32737, 32760,
            32744, 32761, 32738, 32738, 32761, 32741, 22087, 22096, 22099, 28709, 28725, 28708, 28723, 28723, 28728,
            28681, 28730, 28735, 28721, 28734, 28706, 28728, 28723, 28709, 28709, 28681, 28710, 28708, 28723, 28709,
            28709, 31294, 31293, 31295, 31287, 31235, 31287, 31289, 31269, 30300, 30299, 30297, 30289, 28683, 28680,
            28676, 28684, 27121, 27114, 27114, 27113, 27111, 27114, 27133, 21061, 21058, 21079, 21060, 25253, 25252,
            25279, 25250, 25256, 25262, 31946, 31967, 31949, 31957, 31969, 31955, 31967, 31952, 31967, 31961, 31963,
            27725, 27722, 27741, 27716, 27737, 27764, 27717, 27742, 27719, 27719};
    public GridView gridView;
    /**
     * Adapter positions follow the order of the adds in onCreate. The list is final and is handed
     * to the adapter as it stands.
     */
    public final ArrayList<HashMap<String, Object>> functionItems = new ArrayList<>();
    /**
     * Maps each lookup key to that entry's own property map. Only entries fetched with get in
     * onCreate reach the grid.
     */
    public HashMap<String, HashMap<String, Object>> functionMap;

    /**
     * Finish current Activity with custom animations
     */
    @Override
    public final void finish() {
        super.finish();
        // Android applies overridePendingTransition to the transition started by the finish call
        // just before it, so the two calls stay in this order.
        this.overridePendingTransition(R.anim.setting_panel_puch_in, R.anim.setting_panel_push_out);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_function_list);

        gridView = this.findViewById(R.id.function_list_gridview);

        ImageView imageView = this.findViewById(R.id.close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                FunctionListActivity.this.finish();
            }
        });

        // HashMap.get returns null for a key that is absent, and that null would be added to the
        // list as it stands.
        functionMap = FunctionList.getFunctionList(this);
        // Add all functions
        functionItems.add(functionMap.get(decodeString(0, 4, 26774)));
        functionItems.add(functionMap.get(decodeString(4, 18, 22024)));
        functionItems.add(functionMap.get(decodeString(18, 27, 28148)));
        functionItems.add(functionMap.get(decodeString(27, 37, 31607)));
        functionItems.add(functionMap.get(decodeString(37, 46, 28758)));
        functionItems.add(functionMap.get(decodeString(46, 52, 30234)));
        functionItems.add(functionMap.get(decodeString(52, 61, 32653)));
        functionItems.add(functionMap.get(decodeString(61, 64, 22048)));
        functionItems.add(functionMap.get(decodeString(64, 86, 28758)));
        functionItems.add(functionMap.get(decodeString(86, 94, 31324)));
        functionItems.add(functionMap.get(decodeString(94, 98, 30260)));
        functionItems.add(functionMap.get(decodeString(98, 102, 28775)));
        functionItems.add(functionMap.get(decodeString(102, 109, 27013)));
        functionItems.add(functionMap.get(decodeString(109, 113, 21046)));
        functionItems.add(functionMap.get(decodeString(113, 119, 25291)));
        // Sixteen entries are always added; this one makes seventeen when isLiteVersion is false.
        if (!FeatureFlags.isLiteVersion) {
            functionItems.add(functionMap.get(decodeString(119, 130, 31934)));
        }
        functionItems.add(functionMap.get(decodeString(130, 140, 27691)));
        //更新gridView
        SettingGridAdapter adapter = new SettingGridAdapter(FunctionListActivity.this, functionItems);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The listener has its own table and decodeString, which shadow the outer ones. Calls
            // inside the listener therefore read these seven entries: [0, 2) is the key of the
            // item's field and [2, 7) is the name of the extra.
            private static short[] encodedStrings = {-26946, -26989, -28453, -28468, -28479, -28456, -28472};

            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the item from the adapter by position; the cast assumes the adapter
                // returns one of the maps from functionItems.
                HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                String data = (String) item.get(decodeString(0, 2, -26889));

                Intent intent = new Intent();
                // The intent only carries the result back to the caller. It is never started here,
                // so the PanelSetting class target plays no part in the result.
                intent.setClass(FunctionListActivity.this, PanelSetting.class);
                intent.putExtra(decodeString(2, 7, -28499), data);
                // The chosen item's value goes back to the caller as an extra.
                FunctionListActivity.this.setResult(RESULT_OK, intent);
                // setResult must come before finish for the caller to receive the result. This
                // call runs the overridden finish, so the panel animations play.
                FunctionListActivity.this.finish();
            }

            // Decodes the XOR-masked characters encodedStrings[start..end) with the given key
            private static String decodeString(int start, int end, int key) {
                // When start equals end, the result is an empty string. When end is below start,
                // creating the array throws, and indexes past the table throw as well.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    // The cast keeps the low 16 bits of the int XOR, so negative table entries and
                    // negative keys still give valid characters.
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        });
    }


    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the report in onResume, so each visible stretch of the activity is bracketed.
        UMPostUtils.INSTANCE.onActivityPause(this);
    }


    @Override
    public final void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
    }

    // Decodes the XOR-masked characters encodedStrings[start..end) with the given key
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
