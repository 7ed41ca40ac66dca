/* Stand-in for the absent ad SDK's ad constants. */
package com.ss.android.downloadad.api.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AdBaseConstants {
    private AdBaseConstants() {
    }

    /** Marks an int that holds a funnel type. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FunnelType {
    }
}
