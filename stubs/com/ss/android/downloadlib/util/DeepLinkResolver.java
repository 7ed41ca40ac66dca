/* Stand-in for the absent ad SDK's opener of deep links, apps and market pages. */
package com.ss.android.downloadlib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadad.api.model.AdInfo;
import com.ss.android.downloadlib.addownload.AdConfigManager;
import com.ss.android.downloadlib.addownload.model.DownloadModelHolder;
import com.ss.android.downloadlib.addownload.model.OpenResult;

public final class DeepLinkResolver {
    private DeepLinkResolver() {
    }

    /** 0 when started, else the OpenResult failure code. */
    private static int start(Context context, Intent intent) {
        if (context == null || intent == null) {
            return 1;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return 2;
        }
        try {
            context.startActivity(intent);
            return 0;
        } catch (RuntimeException e) {
            return 3;
        }
    }

    public static OpenResult openByUrl(String url, AdInfo info) {
        if (TextUtils.isEmpty(url)) {
            return new OpenResult(2, 1, "url");
        }
        int code = start(AdConfigManager.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return new OpenResult(code == 0 ? 1 : 2, code, "url");
    }

    public static OpenResult openByPackage(Context context, String packageName, AdInfo info) {
        Intent intent = context == null || TextUtils.isEmpty(packageName) ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        int code = start(context, intent);
        return new OpenResult(code == 0 ? 3 : 4, code, "package");
    }

    public static OpenResult openByUrlOrPackage(AdDownloadInfo info, String url, String packageName) {
        OpenResult result = openByUrl(url, info);
        return result.getType() == 2 ? openByPackage(AdConfigManager.getContext(), packageName, info) : result;
    }

    public static OpenResult openMarketByPackage(Context context, DownloadModelHolder info, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return new OpenResult(6, 1, "market");
        }
        int code = start(context, new Intent(Intent.ACTION_VIEW,
                new Uri.Builder().scheme("market").authority("details").appendQueryParameter("id", packageName).build()));
        return new OpenResult(code == 0 ? 5 : 6, code, "market");
    }

    public static OpenResult openByUri(Context context, Uri uri) {
        int code = start(context, uri == null ? null : new Intent(Intent.ACTION_VIEW, uri));
        return new OpenResult(code == 0 ? 5 : 6, code, "uri");
    }
}
