/*
 * Keeps a small LRU cache of icon bitmaps keyed by a long id and hands each one to a caller's
 * callback once it is available. Callers register through requestBitmap, which answers at once
 * from the cache or parks a soft-referenced callback per id. loadBitmap either serves that parked
 * callback from the cache or downloads the icon on an AsyncTaskChain. The first task downsamples
 * the image, logs its sizes and caches it, and the chained second task then delivers the result.
 * The single instance is reached through BitmapCacheHolder.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.downloadlib.addownload.GlobalConfig;
import com.ss.android.downloadlib.util.AsyncTaskChain;
import com.ss.android.downloadlib.util.JsonUtils;
import com.ss.android.downloadlib.database.EventLogger;
import com.ss.android.downloadlib.log.AppLogger;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;
import com.ss.android.socialbase.downloader.utils.LruCache;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BitmapCache extends LruCache<Long, Bitmap> {

    // Encoded string table read by decode()
    private static short[] encodedChars = {};

    /**
     * One pending callback per id; a second requestBitmap for an uncached id replaces the first,
     * and soft references let an unreferenced callback be collected before delivery.
     */
    private final Map<Long, SoftReference<BitmapCallback>> bitmapRefs = new HashMap<>();

    private BitmapCache() {
        super(8, 8);
    }

    public static BitmapCache getInstance() {
        return BitmapCacheHolder.getInstance();
    }

    public void requestBitmap(long id, @NonNull BitmapCallback bitmapCallback) {
        if (get(id) != null) {
            bitmapCallback.onBitmapLoaded(get(id));
        } else {
            // Nothing is fetched here; the callback only fires when loadBitmap runs for the same
            // id.
            bitmapRefs.put(id, new SoftReference<>(bitmapCallback));
        }
    }

    public void loadBitmap(final long id, final long downloadId, final String iconUrl) {
        if (get(id) != null) {
            // The parked callback is removed before use, so it is notified at most once.
            SoftReference<BitmapCallback> bitmapRef = bitmapRefs.remove(id);
            if (bitmapRef != null && bitmapRef.get() != null) {
                bitmapRef.get().onBitmapLoaded(get(id));
            }
        } else {
            if (TextUtils.isEmpty(iconUrl)) {
                // No download is attempted, and any parked callback for this id stays registered
                // without being called.
                ComplianceEvents.sendCodeEvent(12, downloadId);
                return;
            }
            AsyncTaskChain.create(new AsyncTaskChain.Task<Object, Object>() {

                @Override
                public Object run(Object o) {
                    InputStream inputStream = null;
                    try {
                        IDownloadHttpConnection connection = DownloadComponentManager.downloadWithConnection(true, 0, iconUrl, null);
                        if (connection != null) {
                            inputStream = new BufferedInputStream(connection.getInputStream());
                            // The bounds pass may read past what a network stream reports as
                            // available, so the mark must hold the whole image for the reset below.
                            inputStream.mark(Integer.MAX_VALUE);
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            // With inJustDecodeBounds set, this pass only fills outWidth and
                            // outHeight and consumes part of the stream.
                            BitmapFactory.decodeStream(inputStream, null, options);
                            final int bitmapWidth = options.outWidth;
                            final int bitmapHeight = options.outHeight;
                            // The target is a square of 60 passed through dipToPx for the app
                            // context, used for both width and height.
                            int targetSize = JsonUtils.dipToPx(GlobalConfig.getContext(), 60.0f);
                            options.inSampleSize = calculateInSampleSize(targetSize, targetSize, options);
                            options.inJustDecodeBounds = false;
                            // Rewinds to the mark so the full decode starts at the first byte;
                            // without the mark this throws, and the catch below reports it.
                            inputStream.reset();
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                            JSONObject extra = new JSONObject();
                            try {
                                extra.putOpt(
                                        decode(0, 17, 555),
                                        decode(17, 28, 9816)
                                );
                                extra.putOpt(decode(28, 41, 7382), bitmapWidth);
                                extra.putOpt(decode(41, 54, 6100), bitmapHeight);
                                // A byte count of -1 records that the full decode produced no
                                // bitmap.
                                extra.putOpt(decode(54, 62, 6988), bitmap == null ? -1 : bitmap.getByteCount());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            EventLogger.getInstance().sendEvent(decode(62, 78, 4225), extra, downloadId);
                            // Stored even when decoding failed, so the follow-up task reads back
                            // whatever the cache holds for this id.
                            put(id, bitmap);
                        }
                    } catch (Exception e) {
                        // Any network or decode exception ends the first task here; the chained
                        // task still runs next.
                        AppLogger.getInstance().reportError(e, decode(78, 100, 6385));
                    } finally {
                        // Closes only the buffered stream.
                        DownloadUtils.safeClose(inputStream);
                    }
                    return null;
                }
            }, null).then(new AsyncTaskChain.Task<Object, Object>() {
                @Override
                public Object run(Object o) {
                    // Runs after the download task, so get(id) reflects its put; a cleared soft
                    // reference means nobody is notified.
                    SoftReference<BitmapCallback> bitmapRef = bitmapRefs.remove(id);
                    if (bitmapRef != null && bitmapRef.get() != null) {
                        bitmapRef.get().onBitmapLoaded(get(id));
                    }
                    return null;
                }
            }).execute();
        }

    }

    /**
     * 计算图片的缩放值
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        return computeSampleSize(reqWidth, reqHeight, options);
    }

    /**
     * Returns 1 when the image already fits, else the smaller of the two rounded ratios. For
     * example, 600x400 with 180x180 gives round(3.33)=3 and round(2.22)=2, so 2, keeping the
     * result at or above the target on the tighter side.
     */
    private static int computeSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        int outWidth = options.outWidth;
        return outWidth <= reqWidth && options.outHeight <= reqHeight ? 1
                : Math.min(Math.round((float) outWidth / reqWidth), Math.round((float) options.outHeight / reqHeight));
    }

    /**
     * Each result char is the table entry XOR key over the half-open range [start, end), so
     * decode(0, 17, 555) yields 17 chars.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public static class BitmapCacheHolder {
        /**
         * Created when the holder class is first initialized, which the JVM performs once, on the
         * first getInstance call.
         */
        private static BitmapCache instance = new BitmapCache();

        public static BitmapCache getInstance() {
            return instance;
        }
    }

}
