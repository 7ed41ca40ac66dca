/*
 * A settings row with a title, an optional summary and an icon, inflated into this RelativeLayout.
 * Its child views are found in onFinishInflate, so the setters work only after inflation from XML
 * has finished.
 */
package com.calralix.easysoftkey.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hfdllwlkeji.qylgrdapp.R;
import com.calralix.easysoftkey.utils.MyTextView;

public class SettingItemView extends RelativeLayout {
    public MyTextView titleText;
    public MyTextView summaryText;
    public ImageView iconView;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.setting_item_view, this, true);
    }

    /**
     * A resId of 0 keeps the current title; the summary is hidden in either case.
     */
    public final void setTitleRes(int resId) {
        if (resId != 0) {
            titleText.setText(resId);
        }
        summaryText.setVisibility(View.GONE);
    }

    /**
     * An empty or null title keeps the current one; the summary is shown only when it is not
     * empty.
     */
    public final void setTitleAndSummary(String title, String summary) {
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        if (!TextUtils.isEmpty(summary)) {
            summaryText.setText(summary);
            summaryText.setVisibility(View.VISIBLE);
        } else {
            summaryText.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        titleText = (MyTextView) findViewById(R.id.title_text);
        summaryText = (MyTextView) findViewById(R.id.summery_text);
        iconView = (ImageView) findViewById(R.id.icon);
    }

    /**
     * Both icon setters just set the given image, so the selected look depends only on which
     * resource the caller passes.
     */
    public void setIconSeleted(int resId) {
        iconView.setImageResource(resId);
    }

    public void setIconUnSeleted(int resId) {
        iconView.setImageResource(resId);
    }

    public void setTitle(SpannableString title) {
        titleText.setText(title);
    }
}
