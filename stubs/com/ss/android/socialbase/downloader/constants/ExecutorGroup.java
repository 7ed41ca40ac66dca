/* Stand-in for the absent download engine's marker of an executor group int. */
package com.ss.android.socialbase.downloader.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ExecutorGroup {
}
