package lib.common.text;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * The items joined by the separator: ["a","b"] and "&" give "a&b". No items give "".
     */
    public static String join(Iterable<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        if (items == null)
            return "";

        boolean first = true;
        for (Object item : items) {
            if (!first) sb.append(separator);
            sb.append(item);
            first = false;
        }
        return sb.toString();
    }
}
