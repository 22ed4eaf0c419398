/*
 * Maps LogLevel values to and from their labels; parse throws IllegalArgumentException when
 * fromLabel finds no level for the given label.
 */
package app.codes;

import app.logging.LogLevel;

public class TagConverter {

    public static LogLevel parse(String code) {
        LogLevel level = LogLevel.Companion.fromLabel(code);
        if (level == null)
            throw new IllegalArgumentException("Could not recognize object");
        else
            return level;
    }

    public static String getCode(LogLevel level) {
        return level.getLabel();
    }
}
