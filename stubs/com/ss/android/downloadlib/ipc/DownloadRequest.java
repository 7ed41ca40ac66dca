/* Stand-in for the absent ad SDK's download request sent to the external download service. */
package com.ss.android.downloadlib.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadRequest implements Parcelable {
    public String hostPackage;
    public String packageName;

    public DownloadRequest() {
    }

    protected DownloadRequest(Parcel in) {
        hostPackage = in.readString();
        packageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hostPackage);
        dest.writeString(packageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadRequest> CREATOR = new Creator<DownloadRequest>() {
        @Override
        public DownloadRequest createFromParcel(Parcel in) {
            return new DownloadRequest(in);
        }

        @Override
        public DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };
}
