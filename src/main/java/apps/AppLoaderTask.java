package apps;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calralix.easysoftkey.bean.FunctionList;
import com.calralix.easysoftkey.indexer.PickApplicationActivity;
import com.calralix.easysoftkey.view.CommonApplication;
import com.calralix.easysoftkey.view.FloatWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import adapters.AppGridAdapter;
import app.util.PrefsStore;

/**
 * Loads the launchable apps off the main thread with the picker's own index, then on the main
 * thread lists them under their letters and closes the progress dialog. A tap puts the app into
 * the common-app slot the picker was opened for and returns to the panel.
 */
public final class AppLoaderTask implements Runnable {
    public final PickApplicationActivity activity;
    public final File iconDir;

    public AppLoaderTask(PickApplicationActivity activity, File iconDir) {
        this.activity = activity;
        this.iconDir = iconDir;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        TreeMap<Character, List<AppEntry>> index =
                PickApplicationActivity.buildAppIndex(activity, activity.packageManager, iconDir);
        final AppIndexHolder holder = new AppIndexHolder();
        for (Map.Entry<Character, List<AppEntry>> group : index.entrySet()) {
            for (AppEntry entry : group.getValue()) {
                holder.entries.add(entry);
                holder.positionLetters.add(group.getKey());
            }
        }
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.indexHolder = holder;
                activity.listView.setAdapter(new AppListAdapter(holder));
                activity.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        pick(holder.entries.get(position));
                    }
                });
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }
        });
    }

    /** Stores the app into slot requestType, in the form AppGridAdapter reads, and shows the panel. */
    public void pick(AppEntry entry) {
        Context context = activity.getApplicationContext();
        ArrayList<HashMap<String, Object>> apps = FunctionList.getCommonApplication(context);
        String[] keys = AppGridAdapter.entryKeys();
        HashMap<String, Object> slot = new HashMap<>();
        slot.put(keys[0], entry.packageName);
        slot.put(keys[1], entry.label);
        slot.put(keys[2], entry.iconPath);
        apps.set(activity.requestType, slot);
        PrefsStore.saveListData(context, apps);
        FloatWindow window = FloatWindow.getInstance(context);
        CommonApplication common = window.applicationView;
        common.commonApps = apps;
        common.appAdapter.items = apps;
        common.appAdapter.notifyDataSetChanged();
        window.show();
        activity.finish();
    }

    /** One row per app: its letter above the first app of each letter, then icon and label. */
    final class AppListAdapter extends BaseAdapter {
        final AppIndexHolder holder;

        AppListAdapter(AppIndexHolder holder) {
            this.holder = holder;
        }

        @Override
        public int getCount() {
            return holder.entries.size();
        }

        @Override
        public Object getItem(int position) {
            return holder.entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Context context = parent.getContext();
            float density = context.getResources().getDisplayMetrics().density;
            if (view == null) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                TextView letter = new TextView(context);
                row.addView(letter);
                LinearLayout line = new LinearLayout(context);
                line.setGravity(android.view.Gravity.CENTER_VERTICAL);
                ImageView icon = new ImageView(context);
                line.addView(icon, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
                TextView label = new TextView(context);
                line.addView(label);
                row.addView(line);
                view = row;
            }
            LinearLayout row = (LinearLayout) view;
            LinearLayout line = (LinearLayout) row.getChildAt(1);
            AppEntry entry = holder.entries.get(position);
            Character key = holder.positionLetters.get(position);
            TextView letter = (TextView) row.getChildAt(0);
            letter.setText(String.valueOf(key));
            letter.setVisibility(position == 0 || !key.equals(holder.positionLetters.get(position - 1))
                    ? View.VISIBLE : View.GONE);
            ((ImageView) line.getChildAt(0)).setImageBitmap(BitmapFactory.decodeFile(entry.iconPath));
            ((TextView) line.getChildAt(1)).setText(entry.label);
            return view;
        }
    }
}
