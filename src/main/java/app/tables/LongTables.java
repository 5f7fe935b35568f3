/*
 * Declares four public static long arrays, each empty, read directly by any caller.
 */
package app.tables;

public final class LongTables {

    /**
     * Length is zero, so any index access throws ArrayIndexOutOfBoundsException.
     */
    public static final long[] firstTable = {
    };

    public static final long[] secondTable = {
    };

    public static final long[] thirdTable = {
    };

    public static final long[] fourthTable = {
    };
}
