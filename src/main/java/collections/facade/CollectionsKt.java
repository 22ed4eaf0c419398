/*
 * Gathers list, set, iterable and sequence helpers behind one public entry point. Each static
 * method passes its arguments unchanged to CollectionsBase, CollectionsImpl, SingletonImpl,
 * CollectionsElementImpl, SortingImpl or CollectionsAddImpl and returns whatever that class
 * returns. No state is kept here, so the results on empty, null or out-of-range input all come
 * from those classes. Methods with trailing int and Object parameters pass those values on
 * positionally, without interpreting them.
 */
package collections.facade;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import app.functional.SingleArgFunction;
import sequences.Sequence;
import tuples.IndexedValue;

public final class CollectionsKt extends CollectionsBase {

    public static <T> T single(List<? extends T> list) {
        return CollectionsBase.single(list);
    }

    public static <T extends Comparable<? super T>> T max(Iterable<? extends T> iterable) {
        return CollectionsBase.max(iterable);
    }

    public static <T> List<T> plus(Collection<? extends T> collection, Iterable<? extends T> iterable) {
        return CollectionsBase.plus(collection, iterable);
    }

    public static <T> List<T> plus(Collection<? extends T> collection, T t) {
        return CollectionsBase.plus(collection, t);
    }

    public static <T> T firstOrNull(Iterable<? extends T> iterable) {
        return CollectionsBase.firstOrNull(iterable);
    }

    public static <T> List<T> toMutableList(Iterable<? extends T> iterable) {
        return CollectionsBase.toMutableList(iterable);
    }

    public static <T> List<T> toList(Collection<? extends T> collection) {
        return CollectionsBase.toList(collection);
    }

    public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
        return CollectionsBase.toSet(iterable);
    }

    /**
     * Pairs the elements of the two iterables and returns each pair as an IndexedValue holding one
     * value of type T and one of type R.
     */
    public static <T, R> List<IndexedValue<T, R>> zip(Iterable<? extends T> iterable, Iterable<? extends R> iterable1) {
        return CollectionsBase.zip(iterable, iterable1);
    }

    /**
     * Routes to SingletonImpl rather than CollectionsImpl, so single-element lists follow that
     * class's rules.
     */
    public static <T> List<T> singletonList(T t) {
        return SingletonImpl.singletonList(t);
    }

    /**
     * The raw List and Comparable types mean no compile-time check ties the key type to the
     * element type, so a mismatch can only surface inside the delegate.
     */
    public static int binarySearch(List list, Comparable comparable, int i, int i2, int i3, Object obj) {
        return CollectionsImpl.binarySearch(list, comparable, i, i2, i3, obj);
    }

    public static <T> List<T> emptyList() {
        return CollectionsImpl.emptyList();
    }

    public static <T> int lastIndex(List<? extends T> list) {
        return CollectionsImpl.lastIndex(list);
    }

    /**
     * A varargs call with no arguments passes an empty array, not null, so mutableListOf(),
     * listOfNotNull() and listOf() all reach the delegate with a zero-length array.
     */
    public static <T> List<T> mutableListOf(T... tArr) {
        return CollectionsImpl.mutableListOf(tArr);
    }

    public static <T> List<T> listOfNotNull(T... tArr) {
        return CollectionsImpl.listOfNotNull(tArr);
    }

    public static <T> List<T> listOf(T... tArr) {
        return CollectionsImpl.listOf(tArr);
    }

    public static <T> List<T> filterNotNull(List<? extends T> list) {
        return CollectionsImpl.filterNotNull(list);
    }


    public static void shuffle() {
        CollectionsImpl.shuffle();
    }

    public static <T> int elementAt(Iterable<? extends T> iterable, int i) {
        return CollectionsElementImpl.elementAt(iterable, i);
    }

    /**
     * Returns nothing, so any new order can only be seen through the list that was passed in.
     */
    public static <T extends Comparable<? super T>> void sort(List<T> list) {
        SortingImpl.sort(list);
    }

    public static <T> void sortWith(List<T> list, Comparator<? super T> comparator) {
        SortingImpl.sortWith(list, comparator);
    }

    /**
     * The boolean result comes unchanged from CollectionsAddImpl, and the array overload below
     * follows the same rule.
     */
    public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> iterable) {
        return CollectionsAddImpl.addAll(collection, iterable);
    }

    public static <T> boolean addAll(Collection<? super T> collection, T[] tArr) {
        return CollectionsAddImpl.addAll(collection, tArr);
    }

    public static <T> Sequence<T> asSequence(Iterable<? extends T> iterable) {
        return CollectionsBase.asSequence(iterable);
    }

    public static <T> List<T> take(List<? extends T> list, int i) {
        return CollectionsBase.take(list, i);
    }

    public static <T> T last(List<? extends T> list) {
        return CollectionsBase.last(list);
    }

    /**
     * Every argument after the appendable is passed in the delegate's own positional order, so
     * callers must follow that order exactly because nothing is renamed or defaulted here.
     */
    public static Appendable joinTo(Iterable iterable, Appendable appendable, CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3, int i, CharSequence charSequence4, SingleArgFunction singleArgFunction, int i2, Object obj) {
        return CollectionsBase.joinTo(iterable, appendable, charSequence, charSequence2, charSequence3, i, charSequence4, singleArgFunction, i2, obj);
    }
}
