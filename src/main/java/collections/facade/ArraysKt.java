/*
 * Exposes array helpers as public static methods, each passing its arguments unchanged to
 * ArraysImpl or to the inherited ArraysBase statics and returning their result. No state is kept
 * here, so calls can come in any order, and range checks and empty or null handling are all left
 * to those classes.
 */
package collections.facade;

import java.util.Comparator;
import java.util.List;

import app.range.IntRange;

public final class ArraysKt extends ArraysBase {

    public static <T> List<T> asList(T[] tArr) {
        return ArraysImpl.asList(tArr);
    }

    public static byte[] copyInto(byte[] bArr, byte[] bArr2, int i, int i2, int i3) {
        return ArraysImpl.copyInto(bArr, bArr2, i, i2, i3);
    }

    /**
     * The trailing int and Object are passed on as given, so ArraysImpl alone decides what they
     * mean.
     */
    public static byte[] copyInto(byte[] bArr, byte[] bArr2, int i, int i2, int i3, int i4, Object obj) {
        return ArraysImpl.copyInto(bArr, bArr2, i, i2, i3, i4, obj);
    }

    public static Object[] copyInto(Object[] objArr, Object[] objArr2, int i, int i2, int i3, int i4, Object obj) {
        return ArraysImpl.copyInto(objArr, objArr2, i, i2, i3, i4, obj);
    }

    public static byte[] copyOfRange(byte[] bArr, int i, int i2) {
        return ArraysImpl.copyOfRange(bArr, i, i2);
    }

    public static <T> void fill(T[] tArr, T t, int i, int i2) {
        ArraysImpl.fill(tArr, t, i, i2);
    }

    public static void fill(Object[] objArr, Object obj, int i, int i2, int i3, Object obj2) {
        ArraysImpl.fill(objArr, obj, i, i2, i3, obj2);
    }

    /**
     * Nothing is checked here, so what first, last, single and singleOrNull do on an empty array
     * is decided by ArraysBase.
     */
    public static <T> T first(T[] tArr) {
        return ArraysBase.first(tArr);
    }

    public static <T> IntRange indices(T[] tArr) {
        return ArraysBase.indices(tArr);
    }

    public static <T> int lastIndex(T[] tArr) {
        return ArraysBase.lastIndex(tArr);
    }

    public static <T> T last(T[] tArr) {
        return ArraysBase.last(tArr);
    }

    public static char single(char[] cArr) {
        return ArraysBase.single(cArr);
    }

    public static <T> T singleOrNull(T[] tArr) {
        return ArraysBase.singleOrNull(tArr);
    }

    public static <T> List<T> sortedWith(T[] tArr, Comparator<? super T> comparator) {
        return ArraysBase.sortedWith(tArr, comparator);
    }

    public static <T> List<T> sorted(T[] tArr) {
        return ArraysBase.sorted(tArr);
    }

    public static <T> List<T> toList(T[] tArr) {
        return ArraysBase.toList(tArr);
    }
}
