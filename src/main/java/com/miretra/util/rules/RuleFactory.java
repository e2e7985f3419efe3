package com.miretra.util.rules;

import com.miretra.util.pattern.PatternException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the name patterns of one kind of rule. In a pattern '*' matches any text and '?' any text
 * within one part of the name (parts are split by the separator). In an output pattern each '*'
 * or '?' takes the text the same wildcard matched, in order.
 */
public interface RuleFactory {

    /** The character that separates the parts of the names these rules apply to. */
    char getSeparator();

    default Pattern compile(String expression) throws PatternException {
        // Null and empty both throw, so a rule never compiles to a pattern matching only the empty
        // name.
        if (expression == null || expression.isEmpty()) {
            throw new PatternException("Empty pattern");
        }
        StringBuilder regex = new StringBuilder();
        StringBuilder literal = new StringBuilder();
        for (int i = 0; i < expression.length(); i++) {
            char c = expression.charAt(i);
            if (c == '*' || c == '?') {
                // Literal runs are quoted, so regex characters match as themselves: "a.b*" becomes
                // \Qa.b\E(.*).
                if (literal.length() > 0) {
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                // Each wildcard is one group, in order. With '/' as separator, "a/?" matches "a/b"
                // but not "a/b/c".
                regex.append(c == '*' ? "(.*)" : "([^" + Pattern.quote(String.valueOf(getSeparator())) + "]*)");
            } else {
                literal.append(c);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        return Pattern.compile(regex.toString());
    }

    /** The output for a name the rule matched: wildcards filled from the match. */
    default String render(String output, Matcher match, Object artifact) {
        StringBuilder b = new StringBuilder();
        int group = 1;
        for (int i = 0; i < output.length(); i++) {
            char c = output.charAt(i);
            // Wildcards beyond the pattern's groups are copied as plain characters.
            if ((c == '*' || c == '?') && group <= match.groupCount()) {
                b.append(match.group(group++));
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }
}
