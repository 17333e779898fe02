/*
 * Turns arrays into fixed-size List views backed by them.
 */
package app.collections.util;

import java.util.Arrays;
import java.util.List;

public class ArrayLists {

    /**
     * Writes go through to the array, and add or remove throws UnsupportedOperationException.
     */
    public static <T> List<T> toList(T[] input) {
        return Arrays.asList(input);
    }

}
