/*
 * Groups thin static forwarders over Android platform, ICU, java.util and java.util.function APIs,
 * so callers reach those calls through one class. Each method passes its arguments straight to a
 * single call and returns the result unchanged. Several of the wrapped platform calls, such as ICU
 * date formatting, LocaleList and PointerIcon, exist only from Android API level 24, so callers
 * must check the running version first. Because the Function, BiFunction and Comparator types are
 * raw, results come back as Object or unchecked, and callers must cast them.
 */
package com.bytedance.pangle.wrapper;

import android.app.Activity;
import android.content.Context;
import android.icu.text.DateFormat;
import android.icu.text.DisplayContext;
import android.icu.util.TimeZone;
import android.os.LocaleList;
import android.security.NetworkSecurityPolicy;
import android.view.PointerIcon;
import android.widget.EditText;
import android.widget.Toolbar;

import com.google.android.material.color.utilities.DynamicColor;

import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * 兼容性包装类，封装部分Android及Java API的调用
 */
public final class CompatWrapper {
    /**
     * Three scrambled characters, which decode turns into the time zone ID used by getIcuTimeZone.
     */
    private static short[] encodedChars = {9594, 9595, 9580};

    // 获取 Toolbar 起始边距
    public static int getToolbarTitleMarginStart(Toolbar toolbar) {
        return toolbar.getTitleMarginStart();
    }

    // 按骨架模式获取日期格式
    public static DateFormat getDateFormatForSkeleton(String skeleton, Locale locale) {
        // The skeleton names the wanted fields in any order, and ICU picks the best matching
        // pattern for the locale.
        return DateFormat.getInstanceForSkeleton(skeleton, locale);
    }

    // 获取独立使用时的大小写显示上下文
    public static DisplayContext getStandaloneDisplayContext() {
        return DisplayContext.CAPITALIZATION_FOR_STANDALONE;
    }

    public static TimeZone getIcuTimeZone() {
        // For an ID it does not recognise, ICU returns its unknown zone rather than null.
        return TimeZone.getTimeZone(decode(0, 3, 9519));
    }

    public static Object applyBiFunction(BiFunction biFunction, Double d1, Double d2) {
        // Unchecked call through a raw BiFunction; a wrong argument type fails with
        // ClassCastException inside the function, not here.
        return biFunction.apply(d1, d2);
    }

    public static Object applyDynamicColorFunction(Function function, DynamicColor arg) {
        return function.apply(arg);
    }

    public static Object applyDoubleFunction(Function function, Double aDouble) {
        return function.apply(aDouble);
    }

    public static Object applyFunction(Function function, Object arg) {
        return function.apply(arg);
    }

    public static String formatDate(DateFormat dateFormat, Date date) {
        return dateFormat.format(date);
    }

    public static Comparator comparingByKey(Function keyExtractor, Comparator keyComparator) {
        // Orders objects by the key that keyExtractor returns, using keyComparator; both are raw,
        // so type mismatches show up only when compare runs.
        return Comparator.comparing(keyExtractor, keyComparator);
    }

    public static Locale.Category getFormatCategory() {
        return Locale.Category.FORMAT;  // 返回格式化用的区域分类
    }

    public static Locale getDefaultLocale(Locale.Category category) {
        return Locale.getDefault(category);  // 返回该分类的默认区域
    }

    public static PointerIcon getSystemPointerIcon(Context context) {
        // Always asks for the hand pointer icon, whatever the caller's context.
        return PointerIcon.getSystemIcon(context, PointerIcon.TYPE_HAND);
    }

    public static void setDateFormatContext(DateFormat dateFormat, DisplayContext displayContext) {
        dateFormat.setContext(displayContext);  // 设置显示上下文
    }

    public static void setDateFormatTimeZone(DateFormat dateFormat, TimeZone timeZone) {
        dateFormat.setTimeZone(timeZone);
    }

    public static void setImeHintLocales(EditText editText, LocaleList localeList) {
        editText.setImeHintLocales(localeList);
    }

    public static boolean isCleartextTrafficPermitted(NetworkSecurityPolicy networkSecurityPolicy, String hostname) {
        // Asks about one host only; per-domain rules in the network security config can make the
        // answer differ from the app-wide setting.
        return networkSecurityPolicy.isCleartextTrafficPermitted(hostname);  // 查询是否允许明文流量
    }

    public static int getTitleMarginEnd(Toolbar toolbar) {
        return toolbar.getTitleMarginEnd();  // 获取 Toolbar 结束边距
    }

    public static int getTitleMarginTop(Toolbar toolbar) {
        return toolbar.getTitleMarginTop();  // 获取 Toolbar 上边距
    }

    public static int getTitleMarginBottom(Toolbar toolbar) {
        return toolbar.getTitleMarginBottom();  // 获取 Toolbar 下边距
    }

    public static void stopActivityVoiceInteraction(Activity activity) {
        activity.stopLocalVoiceInteraction();
    }

    /**
     * Uses the same XOR slicing as the zip classes; decode(0, 3, 9519) yields a three-character
     * string.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
