/*
 * Converts between LogCategory values and their string codes: parse looks a code up through
 * fromValue and rejects unknown codes, while getCode returns getValue.
 */
package app.codes;

import app.logging.LogCategory;

public class CategoryConverter {

    public static LogCategory parse(String code) {
        LogCategory category = LogCategory.Companion.fromValue(code);
        if (category == null)
            throw new IllegalArgumentException("Could not recognize object");
        else
            return category;
    }

    public static String getCode(LogCategory category) {
        return category.getValue();
    }
}
