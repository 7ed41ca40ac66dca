/*
 * Brightness panel that shows and edits the screen brightness and the auto/manual mode. The
 * AttributeSet constructor inflates the layout, binds the child views and sets scaledBrightness
 * from a ROM probe. onFinishInflate then reads the mode into the static autoMode, runs
 * updateLayout and attaches the seek bar listener. The seek bar and the plus and minus buttons
 * write brightness through BrightnessUtils only in manual mode, and arrow taps go to an optional
 * OnArrowDownClickListener.
 */
package com.calralix.easysoftkey.view;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.popup.RomPermissionChecker;
import app.util.BrightnessUtils;
import app.util.PrefsStore;

import com.hfdllwlkeji.qylgrdapp.R;

public class BrightnessSwitch extends LinearLayout implements View.OnClickListener {
    /**
     * Static, so one auto/manual state is shared by every instance; while it is true, this panel
     * makes no brightness writes.
     */
    public static boolean autoMode;
    /**
     * Optional; onClick checks it for null before calling onArrowDown.
     */
    public OnArrowDownClickListener arrowDownListener;

    /**
     * The AttributeSet constructor sets this to the application context; the other constructor
     * leaves it null.
     */
    public Context context;
    public SeekBar seekBar;
    public ImageView arrowHolder;
    public ImageView brightImg;
    public ImageView plusButton;
    public ImageView minusButton;
    public TextView autoChangeText;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch.
     */
    public boolean tracking = false;
    /**
     * When true, the seek bar works in units of 16: a setting of 170 shows as progress 10, and
     * writing progress 10 sends 160.
     */
    public boolean scaledBrightness = false;

    public BrightnessSwitch(Context context) {
        super(context);
    }

    /**
     * Runs after inflation, once the constructor has bound the child views; it reads the mode,
     * lays out, then wires the seek bar.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // 亮度自动调节
        boolean autoBrightness = false;
        try {
            // Only a value of exactly 1 means automatic; any other value, or a missing setting,
            // leaves manual mode.
            autoBrightness = android.provider.Settings.System.getInt(context.getContentResolver(), decode(86, 108, -27778)) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // This assigns the static field, so this instance's reading replaces the mode seen by all
        // other instances.
        autoMode = autoBrightness;
        updateLayout(autoMode);

        WindowManager mService = (WindowManager) context.getSystemService(decode(108, 114, -22771));

        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Cleared before the call below, since onProgressChanged returns early while
                // tracking is true and would drop the final value.
                tracking = false;
                // The drag's last position is written once, on release.
                onProgressChanged(seekBar, seekBar.getProgress(), true);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes are skipped while tracking is true, that is during a drag.
                if (tracking) {
                    return;
                }

                // Only user changes in manual mode write brightness; setProgress calls from code
                // pass fromUser false.
                if (fromUser && !autoMode) {
                    if (scaledBrightness) {
                        BrightnessUtils.setBrightness(context, progress * 16);
                    } else {
                        BrightnessUtils.setBrightness(context, progress);
                    }
                }
            }

        };

        // Attached after updateLayout, so loading the initial progress triggers no callback.
        seekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * 设置自动或手动亮度调节
     * @param auto 是否自动调节
     */
    public void updateLayout(boolean auto) {
        // The theme is compared with four decoded names; a match selects the white drawables and
        // black arrow, and any other theme gets the dark set and white arrow.
        String theme = PrefsStore.getThemeName(context);
        if (decode(1, 12, 9433).equals(theme) || decode(12, 23, 4153).equals(PrefsStore.getThemeName(context)) ||
                decode(23, 38, 4653).equals(PrefsStore.getThemeName(context)) ||
                decode(38, 53, 1721).equals(PrefsStore.getThemeName(context))) {
            // Auto mode disables the seek bar and swaps in the inactive drawables, so the slider
            // cannot be dragged.
            if (auto) {
                seekBar.setEnabled(false);
                seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar_progress_white));
                minusButton.setImageResource(R.drawable.minus_white_useless);
                plusButton.setImageResource(R.drawable.plus_sign_white_useless);
                autoChangeText.setText(context.getString(R.string.aoto_change));
                seekBar.setThumb(getResources().getDrawable(R.drawable.bg_thumb_useless)); // 自动调节模式 滑块失效
                brightImg.setImageResource(R.drawable.screen_lightness_press_white);
            } else {
                seekBar.setEnabled(true);
                seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar_progress_white));
                minusButton.setImageResource(R.drawable.minus_white);
                plusButton.setImageResource(R.drawable.plus_sign_white);
                autoChangeText.setText(context.getString(R.string.manual_adjustment));
                seekBar.setThumb(getResources().getDrawable(R.drawable.thumb_dn_nomal_white));
                brightImg.setImageResource(R.drawable.screen_lightness_nomal_white);
            }

            arrowHolder.setImageResource(R.drawable.arrow_down_black);
            // parseColor throws IllegalArgumentException if the decoded string is not a color
            // format it accepts.
            autoChangeText.setTextColor(Color.parseColor(decode(60, 69, 2718)));
        } else {
            if (auto) {
                seekBar.setEnabled(false);
                seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar_progress_blace));
                minusButton.setImageResource(R.drawable.minus_useless);
                plusButton.setImageResource(R.drawable.plus_sign_useless);
                autoChangeText.setText(context.getString(R.string.aoto_change));
                seekBar.setThumb(getResources().getDrawable(R.drawable.bg_thumb_useless));
                brightImg.setImageResource(R.drawable.screen_lightness_press);
            } else {
                seekBar.setEnabled(true);
                seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_seekbar_progress_blace));
                minusButton.setImageResource(R.drawable.minus);
                plusButton.setImageResource(R.drawable.plus_sign);
                autoChangeText.setText(context.getString(R.string.manual_adjustment));
                seekBar.setThumb(getResources().getDrawable(R.drawable.thumb_dn_nomal));
                brightImg.setImageResource(R.drawable.screen_lightness_nomal);
            }

            arrowHolder.setImageResource(R.drawable.arrow_down_white);
            autoChangeText.setTextColor(Color.parseColor(decode(53, 60, 5925)));
        }

        // Both branches read the same setting; a missing setting leaves 0, and setProgress clamps
        // to the bar's range, so a value that is too large shows as the maximum.
        if (scaledBrightness) {
            int brightness = 0;
            try {
                brightness = Settings.System.getInt(context.getContentResolver(), decode(69, 86, 4987));
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            // Integer division drops the remainder: a setting of 255 gives progress 15.
            seekBar.setProgress(brightness / 16);
        } else {
            int brightness = 0;
            try {
                brightness = Settings.System.getInt(context.getContentResolver(), decode(69, 86, 4987));
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

            seekBar.setProgress(brightness);
        }
    }

    public void setOnArrowDownClickListener(OnArrowDownClickListener listener) {
        arrowDownListener = listener;
    }

    /**
     * Only arrowHolder is registered with this listener, so every click here is an arrow tap.
     */
    @Override
    public void onClick(View view) {
        if (arrowDownListener != null) {
            arrowDownListener.onArrowDown();
        }
    }

    /**
     * Stores the application context rather than the caller's, then sizes the scale, inflates the
     * layout and wires the controls.
     */
    public BrightnessSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context.getApplicationContext();
        try {
            // scaledBrightness is set to true before the parse, so on a custom ROM it stays true
            // if the probe or parseInt throws; other ROMs keep it false.
            if (RomPermissionChecker.isCustomRom()) {
                scaledBrightness = true;
                // Every occurrence of the one-char decoded string is removed before parsing; a
                // result of 10 or more keeps scaling, and 9 turns it off.
                String value = RomPermissionChecker.runShellCommandLine().replace(decode(0, 1, 1612), "");

                scaledBrightness = Integer.parseInt(value) >= 10;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater inflater=LayoutInflater.from(this.context);
        // attachToRoot is true, so the returned view is this layout and the lookups below search
        // its new children.
        View view = inflater.inflate(R.layout.brightness, this, true);

        brightImg = (ImageView) view.findViewById(R.id.bright_img);
        autoChangeText = (TextView) view.findViewById(R.id.aoto_change);
        arrowHolder = (ImageView) view.findViewById(R.id.arrow_holder);
        seekBar = (SeekBar) view.findViewById(R.id.bright_seekBar);
        minusButton = (ImageView) view.findViewById(R.id.minus);
        plusButton = (ImageView) view.findViewById(R.id.plus_sign);

        // 亮度调节模式切换
        brightImg.setOnClickListener(new View.OnClickListener() {
            // The listener keeps its own 22-entry array and decoder for the mode key it writes.
            private final short[] modeKeyData = {-17882, -17866, -17881, -17872, -17872, -17861, -17910,
                    -17865, -17881, -17860, -17870, -17859, -17887, -17861, -17872, -17882, -17882, -17910,
                    -17864, -17862, -17871, -17872};

            // Flips the shared mode, redraws and reloads progress through updateLayout, then
            // writes 1 for automatic or 0 for manual.
            public void onClick(View view) {
                autoMode = !autoMode;
                updateLayout(autoMode);
                if (autoMode) {
                    Settings.System.putInt(BrightnessSwitch.this.context.getContentResolver(), decodeModeKey(0, 22, -17835), 1);
                } else {
                    Settings.System.putInt(BrightnessSwitch.this.context.getContentResolver(), decodeModeKey(0, 22, -17835), 0);
                }
            }

            private String decodeModeKey(int start, int end, int key) {
                char[] buffer = new char[end - start];
                for (int i = 0; i < (end - start); ++i) {
                    buffer[i] = (char)(modeKeyData[start + i] ^ key);
                }

                return new String(buffer);
            }
        });

        // 减少亮度
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps down by 10 only in manual mode; setProgress clamps at 0 and progress is
                // read back afterwards, so from 4 the value written is 0, and scaled progress 30
                // writes 480.
                if (!autoMode) {
                    if (seekBar.getProgress() >= 0) {
                        seekBar.setProgress(seekBar.getProgress() - 10);

                        if (scaledBrightness) {
                            BrightnessUtils.setBrightness(BrightnessSwitch.this.context, seekBar.getProgress() * 16);
                        } else {
                            BrightnessUtils.setBrightness(BrightnessSwitch.this.context, seekBar.getProgress());
                        }
                    }

                }
            }
        });

        // 增加亮度
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps up by 10 in manual mode; setProgress clamps at getMax(), so near the top
                // the value written is the maximum, not progress plus 10.
                if (!autoMode) {
                    if (seekBar.getProgress() <= seekBar.getMax()) {
                        seekBar.setProgress(seekBar.getProgress() + 10);

                        if (scaledBrightness) {
                            BrightnessUtils.setBrightness(BrightnessSwitch.this.context, seekBar.getProgress() * 16);
                        } else {
                            BrightnessUtils.setBrightness(BrightnessSwitch.this.context, seekBar.getProgress());
                        }
                    }

                }
            }
        });

        // Arrow taps go to this class's onClick, which forwards them to arrowDownListener.
        arrowHolder.setOnClickListener(this);
    }

    /** The brightness setting's key, as this panel reads it. */
    public static String brightnessKey() {
        // Decoded again on each call, from the same slice that updateLayout reads.
        return decode(69, 86, 4987);
    }

    private static String decode(int start, int end, int key) {
        char[] buffer = new char[end - start];
        for (int i = 0; i < (end - start); ++i) {
            buffer[i] = (char)(obfuscatedData[start + i] ^ key);
        }

        return new String(buffer);
    }

    private static short[] obfuscatedData = {1562, 9389, 9393, 9404, 9396,
        9404, 9350, 9390, 9393, 9392, 9389, 9404, 4173, 4177, 4188, 4180,
        4188, 4198, 4181, 4188, 4180, 4182, 4183, 4697, 4677, 4680, 4672,
        4680, 4722, 4676, 4686, 4680, 4722, 4686, 4703, 4680, 4684, 4672,
        1741, 1745, 1756, 1748, 1756, 1766, 1754, 1745, 1739, 1744, 1738,
        1741, 1748, 1752, 1738, 5894, 5955, 5955, 5955, 5955, 5955, 5955,
        2749, 2728, 2728, 2734, 2734, 2734, 2734, 2734, 2734, 4872, 4888,
        4873, 4894, 4894, 4885, 4900, 4889, 4873, 4882, 4892, 4883, 4879,
        4885, 4894, 4872, 4872, -27891, -27875, -27892, -27877, -27877, -27888,
        -27871, -27876, -27892, -27881, -27879, -27882, -27894, -27888, -27877,
        -27891, -27891, -27871, -27885, -27887, -27878, -27877, -22662, -22684,
        -22685, -22679, -22686, -22662};
}
