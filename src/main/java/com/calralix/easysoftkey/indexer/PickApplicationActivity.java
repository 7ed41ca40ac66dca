/*
 * Shows installed launchable apps in a list with an alphabet strip for jumping between letter
 * groups. onStart picks an icon cache directory, shows a progress dialog, starts an AppLoaderTask
 * on a new thread and then links the strip to this activity. buildAppIndex is static: from a
 * PackageManager and the cache directory it returns a TreeMap from group letter to a list of
 * AppEntry. Each icon is written once as a PNG named from the package name and version code, so a
 * cached file is reused until the version changes.
 */
package com.calralix.easysoftkey.indexer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.view.FloatWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import apps.AppEntry;
import apps.AppIndexHolder;
import apps.AppLoaderTask;

public class PickApplicationActivity extends Activity {

	/**
	 * XOR-coded characters read through decode; each start/end pair used below slices its own run
	 * of this table.
	 */
	private static short[] encodedStrings = {5984, 5950, 5920, 5929, 26461, 26434, 26462, 26436, 26457, 26436, 26434, 26435, -28764, -28762, -28740, -28761, -28739, -28756, -28755, -29216, -29212, -29208, -29202, -29204, -25181, -25115, -25105, -25117, -25118, -25181, -17044, -17110, -17106, -17118, -17116, -17114, -17044, -17110, -17120, -17108, -17107, -17044, -5534, 14271, -2321};
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (encodedStrings[start + index] ^ key);
		}
		return new String(chars);
	}

	/**
	 * Read by AlphabetIndexer, which calls setSelection on it when a letter is picked.
	 */
	public ListView listView;

	public PackageManager packageManager;

	public ProgressDialog progressDialog;

	/**
	 * Filled from the launching intent's extras in onCreate.
	 */
	public int requestType;

	/**
	 * AlphabetIndexer reads positionLetters from it to find the list position for a letter.
	 */
	public AppIndexHolder indexHolder;

	/**
	 * Created in onCreate on the main thread, so it is bound to the main looper.
	 */
	public Handler handler;

	/**
	 * Keys are Characters, so the TreeMap orders groups by char value: '#' (35), then '*' (42),
	 * then 'A' to 'Z' (65 to 90).
	 */
	public static TreeMap buildAppIndex(PickApplicationActivity activity, final PackageManager manager, final File file) {
		TreeMap appIndex = new TreeMap();
		
		List appList = manager.getInstalledApplications(0);

		for(Object app : appList ) {
			ApplicationInfo info = (ApplicationInfo) app;
			// Only packages with a launch intent are kept, so packages without a launcher entry
			// are left out.
			if(manager.getLaunchIntentForPackage(info.packageName) != null) {
				AppEntry appEntry = new AppEntry();
				appEntry.packageName = info.packageName;
				final String directory = file.getAbsolutePath();
                StringBuilder b = new StringBuilder();
                // Stays -1 if getPackageInfo throws. A package p at version 12 yields the name p12
                // followed by the suffix, while a failed lookup yields p-1.
                int versionCode = -1;
                try {
                    PackageInfo pi = manager.getPackageInfo(info.packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
                    versionCode = pi.versionCode;
                } catch (Exception e) {
                }
                b.append(info.packageName)
                .append(versionCode)
                .append(decode(0 , 4 , 5966));
                final String pathName = new File(directory, b.toString())
                        .getAbsolutePath();
				final File iconFile = new File(pathName);
				// The file is checked only for existence, so an existing file skips both loading
				// and writing the icon.
				boolean exists = iconFile.exists();
		        if (!exists) { // 判断图标缓存是否存在
		        	Drawable appDrawable = info.loadIcon(activity.getPackageManager());
					if (appDrawable != null && !(appDrawable instanceof BitmapDrawable)) { // an adaptive icon is drawn into a bitmap
						// getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without
						// a size, so each side is clamped to at least 1 pixel.
						Bitmap drawn = Bitmap.createBitmap(Math.max(1, appDrawable.getIntrinsicWidth()), Math.max(1, appDrawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
						appDrawable.setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
						appDrawable.draw(new Canvas(drawn));
						appDrawable = new BitmapDrawable(activity.getResources(), drawn);
					}
					boolean saved = false;
					// Any non-bitmap drawable has been converted above, so only a null icon
					// reaches the else branch.
					if (appDrawable instanceof BitmapDrawable) { // 图标 Drawble 为位图
						final BitmapDrawable drawable = (BitmapDrawable) appDrawable;
						final Bitmap bitmap = drawable.getBitmap();
						final Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
						final int quality = 100;
						FileOutputStream stream = null;
						try {
							stream = new FileOutputStream(pathName);
							saved = bitmap.compress(format, quality, stream);		// 存储缓存
						} catch (final Exception e) {
							e.printStackTrace();
						} finally {
							if (stream != null) {
								try {
									stream.close();
								} catch (IOException e) {
								}
							}
						}
					} else { // an app without an icon is skipped
						continue;
					}
					if (!saved) { // 存储失败时
						// Deleting a failed write makes the next run retry, because the exists
						// check would otherwise reuse the bad file.
						iconFile.delete();
					}
		        }
		        // iconPath is set whether or not the file was saved, so it may name a file that
		        // does not exist.
		        appEntry.iconPath = pathName;
		        appEntry.label = info.loadLabel(manager).toString().trim();
				final String name = appEntry.label; // 名称的首字母作为 Key 进行分组
				char key = name.charAt(0); // 第一个字符
				// ＃＃＃＃＃＃＃＃＃＃＃通过 Key 插入分组 Map ＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃
				if (key >= '0' && key <= '9') {
					// Digits 0 to 9 go under '#', ASCII letters under their uppercase form (so 'b'
					// joins 'B'), and everything else, including non-ASCII letters, goes under
					// '*'.
					Character p = Character.valueOf(('#'));
					List appGroupList = (List)appIndex.get(p);
					if(appGroupList == null) {
						appGroupList = new ArrayList();
						appIndex.put(p, appGroupList);
					}
					appGroupList.add(appEntry);
				} else if ((key >= 'a' && key <= 'z') || (key >= 'A' && key <= 'Z')) {
					key = Character.toUpperCase(key);
					List appGroupList = (List)appIndex.get(key);
					if(appGroupList == null) {
						appGroupList = new ArrayList();
						appIndex.put(key, appGroupList);
					}
					
					appGroupList.add(appEntry);
				} else {
					List appGroupList = (List)appIndex.get('*');
					if(appGroupList == null) {
						appGroupList = new ArrayList();
						appIndex.put('*', appGroupList);
					}
					
					appGroupList.add(appEntry);
				}
			}
		}
		
		return appIndex;
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indexer);
		Bundle extras = getIntent().getExtras();
		// The extra is fetched as an Object, cast to Integer and unboxed, so the launching intent
		// must carry it as an int.
		requestType = ((Integer) extras.get(decode(4 , 12 , 26413)));
		listView = findViewById(R.id.listView);

		ImageView back = findViewById(R.id.indexer_back);
		back.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					// Before finishing, shows the shared FloatWindow instance obtained with the
					// application context.
					FloatWindow config = FloatWindow.getInstance(PickApplicationActivity.this.getApplicationContext());
					config.show();
					finish();
				}
			});
		this.handler = new Handler();
	}

	@Override
	public final void onStart() {
		super.onStart();

		// onStart repeats the list setup, cache directory choice and loader start each time the
		// activity becomes visible.
		listView = findViewById(R.id.listView);
		listView.setDivider(null);

		final String pathName;
		// Internal files storage is used when the external state does not equal the expected
		// value, or when getExternalFilesDir returns null; both fallbacks append the same suffix.
		String state = Environment.getExternalStorageState();		// 取得外部存储的状态
		if (decode(12 , 19 , -28727).equals(state)) {
			final File dir = getExternalFilesDir(decode(19 , 24 , -29303));
			if (dir != null) {
				pathName = dir.getAbsolutePath() +decode(24 , 30 , -25204) ;
			} else {
				pathName = getFilesDir().getAbsolutePath() +decode(30 , 42 , -17085);
			}
		} else {
			pathName = getFilesDir().getAbsolutePath() +decode(30 , 42 ,   -17085);
		}
		final File file = new File(pathName);
		// mkdirs creates any missing parents and does nothing when the directory exists; its
		// result is not checked.
		file.mkdirs();
		System.out.println(file.getAbsolutePath());

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(decode(42 , 45 , -18238));
		progressDialog.show();

		packageManager = getPackageManager();

		// The loader gets this activity and the cache directory and runs on a plain Thread, off
		// the main thread.
		final AppLoaderTask theTask = new AppLoaderTask(this, file);
		final Thread thread = new Thread(theTask);
		thread.start();		

		final AlphabetIndexer alphabetIndexer = findViewById(R.id.alphabetIndexer);
		// The strip's onTouchEvent casts this listener to reach the activity's list, so the link
		// must be in place before any touch.
		alphabetIndexer.setOnAlphabetSelecteListener(new AlphabetSelectListener(this));
	}
}
