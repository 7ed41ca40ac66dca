/*
 * Forwards a few android.graphics members that exist from API level 26: the colour-space and
 * config fields of BitmapFactory.Options, and Canvas.clipOutRect.
 */
package com.bytedance.pangle.wrapper;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.RectF;

/**
 * 对android.graphics中部分方法及字段访问的封装
 */
public final class GraphicsWrapper {
    // 设置解码时的首选颜色空间
    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }

    // 清除首选颜色空间
    public static void clearPreferredColorSpace(BitmapFactory.Options options) {
        // With no preferred space set, the decoder chooses the colour space itself.
        options.inPreferredColorSpace = null;  // 清除颜色空间
    }

    // 清除输出颜色空间
    public static void clearOutColorSpace(BitmapFactory.Options options) {
        options.outColorSpace = null;  // 清除颜色空间
    }

    // 清除输出配置
    public static void clearOutConfig(BitmapFactory.Options options) {
        options.outConfig = null;  // 清除输出配置
    }

    // 从画布裁剪区域中排除指定矩形
    public static void clipOutRectangle(Canvas canvas, RectF rectF) {
        // Subtracts the rectangle from the current clip, so later drawing skips that area.
        canvas.clipOutRect(rectF);
    }
}
