package app.util;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * Commits SharedPreferences edits through a method found once by reflection, falling back to a
 * direct commit().
 */
public final class EditorCompat {
    public static Method commitMethod;
    // Declared before the static block below, which decodes from it while the class loads.
    private static short[] strings = {41, 56, 56, 36, 49, 6924, 6926, 6943, 6968, 6943, 6937, 6914, 6917, 6924, 6968, 6926, 6943, 5805, 5800, 5801, 5774, 5801, 5807, 5812, 5811, 5818, 5774, 5816, 5801};

    static {
        try {
            Class<SharedPreferences.Editor> editorClass = SharedPreferences.Editor.class;
            // Resolved once, when the class loads. If it is not found, it stays null and
            // applyChanges calls commit() directly.
            commitMethod = editorClass.getMethod(decryptString(0,5,72));
        } catch (NoSuchMethodException e) {
            commitMethod = null;
        }

        try {
            Class<SharedPreferences> sharedPreferencesClass = SharedPreferences.class;
            Class[] getStringSetSig = new Class[]{String.class, Set.class};
            // These lookups only probe: nothing is stored, and a missing method is ignored.
            sharedPreferencesClass.getMethod(decryptString(5,17,7019), getStringSetSig);
            Class<SharedPreferences.Editor> editorClass = SharedPreferences.Editor.class;
            editorClass.getMethod(decryptString(17,29,5853), getStringSetSig);
        } catch (NoSuchMethodException e) {
        }
    }

    public static void applyChanges(SharedPreferences.Editor editor) {
        if (commitMethod != null) {
            try {
                // The return value of the invoked method is discarded.
                commitMethod.invoke(editor);
                return;
            } catch (IllegalAccessException e) {
                // fall through to editor.commit()
            } catch (InvocationTargetException e) {
                // fall through to editor.commit()
            }
        }
        // Reached when no method was found or the reflective call failed. commit() writes
        // synchronously on the calling thread.
        editor.commit();
    }

    private static String decryptString(int start, int end, int xor) {
        final int length = end - start;
        final char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            final int p = start + i;
            chars[i] = (char) (strings[p] ^ xor);
        }
        return new String(chars);
    }

}
