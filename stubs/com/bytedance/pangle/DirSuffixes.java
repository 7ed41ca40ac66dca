/* Stand-in for the absent plugin runtime's directory name suffixes; this build adds none. */
package com.bytedance.pangle;

public final class DirSuffixes {
    public static String internal = "";
    public static String shared = "";
    public static String base = "";

    private DirSuffixes() {
    }
}
