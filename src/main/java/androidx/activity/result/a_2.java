package androidx.activity.result;

/** Compiler-made string helpers that the files call under this name. */
public final class a_2 {
    private a_2() {
    }

    /** A builder that starts with the given text. */
    public static StringBuilder m(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        return sb;
    }

    /** The two texts joined. */
    public static String h(String first, String second) {
        return first + second;
    }
}
