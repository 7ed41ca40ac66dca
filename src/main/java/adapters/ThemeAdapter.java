package adapters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.switchmodel.SwitchModelManager;

import com.calralix.easysoftkey.activity.ThemeActivity;
import com.calralix.easysoftkey.bean.ThemeBean;
import com.calralix.easysoftkey.fragment.ThemeFragment;
import com.hfdllwlkeji.qylgrdapp.R;

import java.util.ArrayList;

/**
 * Theme grid: one cell per ThemeBean with the theme's button image, labelled "apply" when the theme
 * may be used and "see video" while it is locked and the reward switch is open. A tap opens
 * ThemeActivity for request 10001 with the theme's name and whether it is unlocked.
 */
public final class ThemeAdapter extends BaseAdapter {
    /** Button images in FeatureFlags.themeNames order. */
    private static final int[] IMAGES = {R.drawable.float_pressed, R.drawable.float_pressed_white,
            R.drawable.float_pressed_candy, R.drawable.float_pressed_clover, R.drawable.float_pressed_lemon,
            R.drawable.float_pressed_planet, R.drawable.float_pressed_ice_cream, R.drawable.float_pressed_christmas,
            R.drawable.float_pressed_girl, R.drawable.float_pressed_meteorite};
    public final ThemeFragment fragment;
    public ArrayList<ThemeBean> themeBeans = new ArrayList<>();

    public ThemeAdapter(ThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return themeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return themeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = fragment.getLayoutInflater().inflate(R.layout.panel_setting_gridview_item, parent, false);
        }
        final ThemeBean bean = themeBeans.get(position);
        ((ImageView) view.findViewById(R.id.item_image)).setImageResource(IMAGES[position % IMAGES.length]);
        // ThemeActivity's rule: a locked theme needs the video only while the reward switch is open.
        boolean usable = bean.Purchased || !new SwitchModelManager()
                .isAdOpen(fragment.requireContext(), ThemeActivity.rewardSwitchKey());
        ((TextView) view.findViewById(R.id.item_text)).setText(usable ? R.string.application : R.string.see_video);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] keys = ThemeActivity.themeExtraKeys();
                Intent intent = new Intent(fragment.requireContext(), ThemeActivity.class);
                intent.putExtra(keys[0], bean.ThemeName);
                intent.putExtra(keys[1], bean.Purchased);
                fragment.startActivityForResult(intent, 10001);
            }
        });
        return view;
    }
}
