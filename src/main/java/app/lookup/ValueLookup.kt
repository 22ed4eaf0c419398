/*
 * Declares a key-to-value lookup that is also a one-argument function and can expose a displayable
 * LookupView.
 */
package app.lookup

import app.display.Displayable
import app.functional.SingleArgFunction

interface ValueLookup<T, V> : ValueSource<V>, SingleArgFunction<T, V> {
    fun get(key: T): V
    fun asView(): LookupView<T, V>
    interface LookupView<T, V> : KeyedSource, Displayable, SingleArgFunction<T, V>
}
