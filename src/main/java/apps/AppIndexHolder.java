package apps;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's rows in list order, with the index letter of each row, so the letter column can
 * jump to the first row of a letter.
 */
public class AppIndexHolder {
    public final List<AppEntry> entries = new ArrayList<>();
    public final List<Character> positionLetters = new ArrayList<>();
}
