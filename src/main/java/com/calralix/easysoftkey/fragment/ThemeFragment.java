/*
 * Shows a grid of themes and reports theme changes and back presses to the host activity, which
 * must implement ThemeCallback. onCreateView inflates the layout, wires the back button and fills
 * the grid from FunctionList through a single reused ThemeAdapter. When an OK result for request
 * 10001 arrives, the saved theme is compared with a decoded name to decide whether the host is
 * told. An extra in the result then chooses between rebuilding the list and just redrawing it.
 */
package com.calralix.easysoftkey.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dotools.umlibrary.UMPostUtils;
import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.bean.FunctionList;
import com.calralix.easysoftkey.bean.ThemeBean;

import java.util.ArrayList;

import adapters.ThemeAdapter;

import app.util.PrefsStore;

public class ThemeFragment extends Fragment {
	private static short[] $ = {-27704, -27682, -27688, -27681, -27708, -27706, -26295, -26285, -26256, -26303, -26279,
			-27072, -27044, -27055, -27047, -27055, -27029, -27065, -27071, -27068, -27068, -27048, -27059};
	public View rootView;
	public GridView themeGrid;
	public ThemeAdapter themeAdapter;
	public ThemeCallback callback;
	public interface ThemeCallback {
		public void onThemeChanged();
		public void onBackClicked();
	}
	public FragmentActivity activity;
	
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws if the host does not implement ThemeCallback; the back button and
		// onActivityResult both rely on it.
		callback = (ThemeCallback) activity;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.theme, container, false);
		themeGrid = rootView.findViewById(R.id.theme_gridview);
		
		//加上返回按钮的监听
		ImageButton backButton = rootView.findViewById(R.id.theme_back_icon);
		backButton.setOnClickListener(new ThemeBackClickListener(this));
		
		loadThemes();
		return rootView;
	}
	
	/**
	 * Keeps one adapter across calls but gives it a fresh list each time; themeGrid must already
	 * exist, so this only works after onCreateView.
	 */
	public final void loadThemes() {
		ArrayList<ThemeBean> themeBeans = null;
		if(themeAdapter == null){
			themeAdapter = new ThemeAdapter(this);
		}
		themeBeans = FunctionList.getThemeBean(this.requireContext());
		themeAdapter.themeBeans = themeBeans;
		themeGrid.setAdapter(themeAdapter);
	}
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 10001 are handled.
		if(requestCode==10001){  
			if (resultCode==Activity.RESULT_OK) {
				String savedTheme = PrefsStore.getSavedTheme(activity);
				// Any saved theme other than the decoded name triggers onThemeChanged.
				if (!savedTheme.equals($(0, 6, -27733))) {
					callback.onThemeChanged();
				}
				// A true extra reloads the whole list from FunctionList; otherwise the adapter
				// only redraws the list it already holds.
				boolean needRefleshData = data.getBooleanExtra($(6, 11, -26336), false);
				if(needRefleshData){
					UMPostUtils.INSTANCE.onEvent(requireContext().getApplicationContext(), $(11, 23, -27084));
					loadThemes();
				}else {
					themeAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	//解码字符串
	private static String $(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) ($[start + index] ^ key);
		}
		return new String(chars);
	}
}
