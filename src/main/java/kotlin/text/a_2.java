/*
 * Character helpers: a case-insensitive equality test, parsing a decimal digit, and a
 * char-to-string call forwarded to a0_2.a.
 */
package kotlin.text;

class a_2 extends CharsKt__CharJVMKt {
    public static final boolean d(char first, char second, boolean ignoreCase) {
        boolean result;
        boolean lowerEqual = false;
        // Identical chars match even when ignoreCase is false; otherwise a mismatch without
        // ignoreCase is final.
        if(first == second) {
            return true;
        }
        if(!ignoreCase) {
            return false;
        }
        // Upper-casing first and then comparing lower-cased forms also catches pairs that differ
        // only in upper case. For example, 'a' and 'A' both become 'A' and match at once.
        first = Character.toUpperCase(first);
        second = Character.toUpperCase(second);
        if(first != second) {
            if(Character.toLowerCase(first) == Character.toLowerCase(second)) {
                lowerEqual = true;
            }
            result = lowerEqual;
        }
        else {
            result = true;
        }

        return result;
    }

    public static String e(char ch) {
        return a0_2.a(ch);
    }

    public static int c(char digit) {
        // A negative result from the radix-10 lookup is treated as not a decimal digit and
        // rejected with an IllegalArgumentException.
        int value = CharsKt__CharJVMKt.a(digit, 10);
        if(value < 0) {
            throw new IllegalArgumentException("Char " + digit + " is not a decimal digit");
        }

        return value;
    }

    public a_2() {}
}
