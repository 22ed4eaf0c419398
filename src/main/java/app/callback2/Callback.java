/*
 * Generic listener that receives one value of type T through notifyValue.
 */
package app.callback2;

public interface Callback<T> {
    void notifyValue(T value);
}
