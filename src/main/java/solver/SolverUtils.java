/*
 * Offers helpers for one-based values: shifting an index down to a zero base, and copying the
 * first entries of the values one through nine.
 */
package solver;

public abstract class SolverUtils {
    public static final int[] ONE_TO_NINE = {1, 2, 3, 4, 5, 6, 7, 8, 9};

    // 0 is not a valid value and throws a NullPointerException
    public static int toZeroIndex(int index) {
        switch (index) {
            default:
                return index - 1;
            case 0:
                throw null;
        }
    }

    /**
     * For example, a length of 3 yields {1, 2, 3}, and any length above 9 makes arraycopy throw.
     */
    public static int[] copyPrefix(int length) {
        int[] copy = new int[length];
        System.arraycopy(ONE_TO_NINE, 0, copy, 0, length);
        return copy;
    }
}
