/*
 * Exposes one numeric value, readable either as a long or as a double.
 */
package app.math;

public interface NumericSource {
    long getLongValue();

    double getDoubleValue();

}
