/*
 * Shows two setting pages in a ViewPager, with a back icon that reports to the host activity.
 * onAttach takes the host as a BackListener. onCreateView builds two PanelSetting pages, each with
 * an integer argument and a reference back to this fragment, and hands them to a state pager
 * adapter on the child fragment manager. The adapter serves pages straight from the panels list,
 * so its count is always that list's size.
 */
package com.calralix.easysoftkey.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.view.PanelSetting;

import java.util.ArrayList;

public class PanelSettingFragment extends Fragment {

    public BackListener backListener;
    public ViewPager pager;
    public final ArrayList<PanelSetting> panels = new ArrayList<>();
    public View rootView;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity implements BackListener, so
        // only such activities can host this fragment.
        backListener = (BackListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        rootView = inflater.inflate(R.layout.panel_setting_viewpager, container, false);
        rootView.findViewById(R.id.panel_setting_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back handling is left to the host; this fragment does not remove itself.
                backListener.onBack();
            }
        });
        pager = rootView.findViewById(R.id.panel_setting_pager);

        // Both pages use the same argument key, with 1 for this page and 2 for the next. Each page
        // keeps a reference back to this fragment. A view created again on this instance starts
        // from an empty list, so the pager still has the two pages.
        panels.clear();
        PanelSetting left = new PanelSetting();
        Bundle argsLeft = new Bundle();
        argsLeft.putInt(decodeString(0, 5, -2173), 1);
        left.setArguments(argsLeft);
        left.settingFragment = this;
        panels.add(left);

        PanelSetting right = new PanelSetting();
        Bundle argsRight = new Bundle();
        argsRight.putInt(decodeString(0, 5, -2173), 2);
        right.setArguments(argsRight);
        right.settingFragment = this;
        panels.add(right);

        // With the child fragment manager, the pages follow this fragment's lifecycle rather than
        // the activity's.
        PanelPagerAdapter adapter = new PanelPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final class PanelPagerAdapter extends FragmentStatePagerAdapter {
        public PanelPagerAdapter(FragmentManager fm) {
            // With this behavior, only the visible page is moved to resumed; the other page stays
            // at started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances instead of creating new ones, so position must be
            // below panels.size().
            return panels.get(position);
        }

        @Override
        public int getCount() {
            return panels.size();
        }
    }

    public interface BackListener {

        public void onBack ();
    }

    private static short[] encodedStrings = {-2102, -2099, -2105, -2106, -2085};

    // XOR-decodes a slice of the string table.
    private static String decodeString(int start, int end, int key) {
        // end is exclusive, and both offsets must stay within the five-entry table. Each entry is
        // XORed with key, so an entry of 7 with a key of 2 gives code 5.
        char[] chars = new char[end - start];

        for(int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }

        return new String(chars);
    }
}
