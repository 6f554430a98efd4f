/*
 * Holds three constant arrays of attribute ids: themeAttrs with 18 entries, iconAttrs with 1 and
 * styleAttrs with 4.
 */
package app.attrs;

public final class AttrIds {
    /**
     * Entries ascend in value, and any lookup by index depends on each id keeping its place, so
     * reordering changes what every index means.
     */
    public static final int[] themeAttrs = new int[] {
            16843033,
            16843062,
            16843063,
            16843065,
            16843069,
            16843105,
            16843106,
            16843107,
            16843108,
            16843173,
            2130969081,
            2130969082,
            2130969083,
            2130969084,
            2130969085,
            2130969086,
            2130969087,
            2130969088
    };
            
    public static final int[] iconAttrs = new int[] {
            2130969038
    };
            
    public static final int[] styleAttrs = new int[] {
            2130968993,
            2130969091,
            2130969451,
            2130969465
    };
}
