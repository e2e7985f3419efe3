package com.miretra.util.naming;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.rules.PatternRuleFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Rule factory whose output patterns may hold "{kind}" variables, filled from the artifact being
 * renamed by the segments a subclass creates.
 */
public abstract class NamingScheme implements PatternRuleFactory {
    private final char separator;
    private final List<String> descriptions = new ArrayList<String>();

    protected NamingScheme(char separator) {
        this.separator = separator;
    }

    public char getSeparator() {
        return this.separator;
    }

    /** Adds a line explaining a variable, such as "{jar} = name of jar file". */
    protected void addDescription(String description) {
        this.descriptions.add(description);
    }

    protected abstract NameSegment createSegment(SegmentSpec spec) throws SchemeException;

    @Override
    public String render(String output, Matcher match, Object artifact) {
        // The parent fills in the match first; braces are then scanned in its result.
        String filled = PatternRuleFactory.super.render(output, match, artifact);
        StringBuilder b = new StringBuilder();
        int i = 0;
        while (i < filled.length()) {
            int open = filled.indexOf('{', i);
            // Only a '}' after the '{' closes it; without one the rest is copied as is, so "a{b"
            // stays "a{b".
            int close = open < 0 ? -1 : filled.indexOf('}', open);
            if (close < 0) {
                b.append(filled.substring(i));
                break;
            }
            b.append(filled, i, open);
            String token = filled.substring(open + 1, close);
            try {
                // The segment gets the token and all text after the '}', and renders from the
                // whole matched name.
                b.append(createSegment(new SegmentSpec(token, filled.substring(close + 1))).render(match.group(0), artifact));
            } catch (SchemeException e) {
                HeadwayLogger.warning("Cannot fill {" + token + "} in " + output + ": " + e.getMessage());
                // A variable that cannot be filled keeps its braces, so the name still forms and
                // the problem is logged.
                b.append(filled, open, close + 1);
            }
            // Scanning resumes after the '}', so a segment's output is never scanned again.
            i = close + 1;
        }
        return b.toString();
    }

    /** The variables this scheme offers, one per line. */
    public String toString() {
        // Empty when no descriptions were added.
        return String.join("\n", this.descriptions);
    }
}
