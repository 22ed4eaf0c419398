/*
 * Converts between LogSubCategory values and strings: parse resolves a code with valueOf and
 * throws IllegalArgumentException on a null result, while getCode returns getValue.
 */
package app.codes;

import app.logging.LogSubCategory;

public class ResultCodeConverter {

    public static LogSubCategory parse(String code) {
        LogSubCategory result = LogSubCategory.valueOf(code);
        if (result == null)
            throw new IllegalArgumentException("Could not recognize object");
        else
            return result;
    }

    public static String getCode(LogSubCategory category) {
        return category.getValue();
    }
}
