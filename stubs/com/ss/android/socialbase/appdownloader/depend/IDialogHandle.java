/* Stand-in for the absent app downloader's handle of a shown dialog (no members are called). */
package com.ss.android.socialbase.appdownloader.depend;

public interface IDialogHandle {
}
