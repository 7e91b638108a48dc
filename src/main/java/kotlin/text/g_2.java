/*
 * Adapts java.util.regex matching to match results and index ranges. The public methods forward to
 * private implementations. A find from an offset and a whole-input match each return null when
 * nothing matches; otherwise they return a new e_2 holding the matcher and the input. A group's
 * start and end offsets are turned into an IntRange through kotlin.ranges.g_2.t.
 */
package kotlin.text;

import java.util.regex.Matcher;

import kotlin.ranges.IntRange;

public abstract class g_2 {
    public static final MatchResult a(Matcher matcher, int from, CharSequence input) {
        return g_2.d(matcher, from, input);
    }

    public static final MatchResult b(Matcher matcher, CharSequence input) {
        return g_2.e(matcher, input);
    }

    public static final IntRange c(java.util.regex.MatchResult result, int group) {
        return g_2.f(result, group);
    }

    private static final MatchResult d(Matcher matcher, int from, CharSequence input) {
        MatchResult result;
        // find(from) resets the matcher and searches from that index, so earlier matcher state
        // does not affect the result.
        if(!matcher.find(from)) {
            result = null;
        }
        else {
            result = new e_2(matcher, input);
        }

        return result;
    }

    private static final MatchResult e(Matcher matcher, CharSequence input) {
        // Requires the entire input to match, unlike the offset search above, which accepts a
        // match anywhere after from.
        return !matcher.matches() ? null : new e_2(matcher, input);
    }

    private static final IntRange f(java.util.regex.MatchResult result, int group) {
        // Both offsets come from the given group index.
        return kotlin.ranges.g_2.t(result.start(group), result.end(group));
    }
}
