/*
 * Shows a full-screen guide with the app's own launcher icon and a hint title chosen by an integer
 * intent extra. A tap anywhere on the layout closes it. The icon is read through PackageManager.
 * When the icon is no bitmap, it is drawn onto a new bitmap first.
 */
package com.calralix.easysoftkey.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hfdllwlkeji.qylgrdapp.R;

public class GuideActivity extends BaseActivity {
    private static short[] encodedStrings = {22076, 22070, 22075, 22077};
    public RelativeLayout layout;
    public ImageView image;
    public TextView hintTitle;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        layout = findViewById(R.id.guide_layout);
        image = findViewById(R.id.guide_img);
        hintTitle = findViewById(R.id.guide_hint_title);

        final String appPkg = getPackageName();
        Bitmap bm;
        try {
            PackageManager pm = getPackageManager();
            // Looks up this app's own package with no extra flags.
            final ApplicationInfo applicationInfo = pm.getApplicationInfo(appPkg, 0);
            Drawable icon = applicationInfo.loadIcon(pm);
            // If the package lookup fails, bm stays null and the image view is left empty. An
            // adaptive or vector icon is no BitmapDrawable, so any other kind is drawn into a bitmap.
            if (icon instanceof BitmapDrawable) {
                bm = ((BitmapDrawable) icon).getBitmap();
            } else {
                // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no size,
                // and createBitmap rejects sizes of zero or less, so each side is clamped to at
                // least 1 pixel.
                bm = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                // Without bounds, the drawable would draw into an empty rectangle and leave the
                // bitmap blank.
                icon.setBounds(0, 0, bm.getWidth(), bm.getHeight());
                icon.draw(new Canvas(bm));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            bm = null;
        }
        // A null bitmap clears the image view.
        image.setImageBitmap(bm);

        // The default is -1 when the extra is absent. Any value other than 0 or 1 keeps the title
        // text set by the layout.
        final int userSelectedAction = getIntent().getIntExtra(decodeString(0, 4, 22106), -1);
        if (userSelectedAction == 0) {
            hintTitle.setText(getString(R.string.alllowsetting));
        } else if (userSelectedAction == 1) {
            hintTitle.setText(getString(R.string.mutesetting));
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                GuideActivity.this.finish();
            }
        });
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
