/*
 * Decodes HTML character references in one left-to-right pass. unescapeHtml3 copies characters
 * until it meets an '&', and entity then resolves the name up to the next ';' as a named, decimal
 * or hexadecimal reference.
 */
package sh.diqi.core.util;

public class StringUtils {

    private static final String[][] ENTITIES = {
            {"lt", "<"}, {"gt", ">"}, {"amp", "&"}, {"quot", "\""}, {"apos", "'"}, {"nbsp", "\u00a0"}};

    /**
     * Turns HTML entities (&amp;lt;, &amp;amp;, &amp;#39;, &amp;#x27;, ...) back into the characters
     * they stand for, so that escaped HTML from the server can be shown in a WebView.
     */
    public static String unescapeHtml3(String input) {
        if (input == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(input.length());
        int i = 0;
        while (i < input.length()) {
            char c = input.charAt(i);
            int end = c == '&' ? input.indexOf(';', i) : -1;
            // A reference needs a non-empty name and a ';' fewer than ten characters after the
            // '&'. For "&amp;", end - i is 4, so "amp" is looked up. An unknown or too long name
            // keeps the '&', which is copied as plain text.
            String replacement = end > i + 1 && end - i < 10 ? entity(input.substring(i + 1, end)) : null;
            if (replacement != null) {
                out.append(replacement);
                i = end + 1;
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    private static String entity(String name) {
        if (name.startsWith("#")) {
            try {
                boolean hex = name.length() > 1 && (name.charAt(1) == 'x' || name.charAt(1) == 'X');
                // A malformed or out-of-range number makes parseInt or toChars throw
                // IllegalArgumentException, and the reference is then left as plain text.
                int code = hex ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
                return new String(Character.toChars(code));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        for (String[] entity : ENTITIES) {
            if (entity[0].equals(name)) {
                return entity[1];
            }
        }
        return null;
    }
}
