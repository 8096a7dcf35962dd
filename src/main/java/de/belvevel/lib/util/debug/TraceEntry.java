package de.belvevel.lib.util.debug;

/**
 * One timing point of an action; two entries of the same action make a trace.
 */
public class TraceEntry {

    /**
     * The app's start, from the process to the first page shown.
     */
    public static final String TAG_START_APP = "_T_START_APP";
    public static final String TAG_START_APP_DONE = "_T_START_APP_DONE";
    public static final String ACTION_START_APP = "app start";
    /**
     * Tags and actions must not contain "@", or a printed line no longer splits back into its
     * three fields.
     */
    private static final String SEPARATOR = "@";
    private final String tag;
    private final String action;
    private final long millis;

    public TraceEntry(final String tag, final String action, final long millis) {
        this.tag = tag;
        this.action = action;
        this.millis = millis;
    }

    public String getTag() {
        return tag;
    }

    public String getAction() {
        return action;
    }

    public long getMillis() {
        return millis;
    }

    /**
     * @return tag, action and time, separated by {@value #SEPARATOR}
     */
    public String print() {
        // For example, tag "a", action "pairing" and 1000 ms print as "a@pairing@1000".
        return tag + SEPARATOR + action + SEPARATOR + millis;
    }
}
