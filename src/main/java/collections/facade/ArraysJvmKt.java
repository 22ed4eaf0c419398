/*
 * Wraps an array as a fixed-size List that is backed by that array.
 */
package collections.facade;

import java.util.Arrays;
import java.util.List;

class ArraysJvmKt {

    static <T> List<T> asList(T[] objArr) {
        return Arrays.asList(objArr);
    }
}
