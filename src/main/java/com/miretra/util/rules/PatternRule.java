package com.miretra.util.rules;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A name pattern that can be switched on and off: alone it excludes the names it matches; with an
 * output pattern it renames them.
 */
public class PatternRule {
    protected final RuleFactory factory;
    private final String expression;
    private String output;
    private boolean active = true;
    private Pattern compiled;

    public PatternRule(RuleFactory factory, String expression) {
        this(factory, expression, null);
    }

    public PatternRule(RuleFactory factory, String expression, String output) {
        this.factory = factory;
        this.expression = expression;
        this.output = output;
        // Compiled once here; since the expression never changes, the pattern never needs
        // recompiling.
        this.compiled = compileOrNull(expression);
    }

    private Pattern compileOrNull(String e) {
        try {
            // Any RuntimeException counts as an invalid pattern; the rule then never matches or
            // renames.
            return this.factory.compile(e);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    public String getExpression() {
        return this.expression;
    }

    public String getFromPattern() {
        return this.expression;
    }

    /** The output pattern, or null for an exclusion. */
    public String getOutput() {
        return this.output;
    }

    public String getToPattern() {
        return this.output;
    }

    public String getTarget() {
        return this.output;
    }

    /**
     * Only the output changes; the compiled pattern stays valid for the unchanged expression.
     */
    public void setToPattern(String output) {
        this.output = output;
    }

    /** The compiled pattern, or null when the expression is not a valid pattern. */
    public Pattern getCompiled() {
        return this.compiled;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** True when the rule is active and its pattern matches the whole name. */
    public boolean matches(String name) {
        // The whole name must match, not part of it; a null name never matches.
        return this.active && this.compiled != null && name != null && this.compiled.matcher(name).matches();
    }

    /** The name this rule gives to a name it matches, or null when it does not apply. */
    public String apply(String name, Object artifact) {
        // An exclusion, having no output, never renames; inactive or invalid rules give null too.
        if (this.output == null || !this.active || this.compiled == null || name == null) {
            return null;
        }
        Matcher m = this.compiled.matcher(name);
        return m.matches() ? this.factory.render(this.output, m, artifact) : null;
    }

    /**
     * The active flag is ignored, so a rule switched off equals the same rule switched on.
     */
    public boolean equals(Object other) {
        if (!(other instanceof PatternRule)) {
            return false;
        }
        PatternRule r = (PatternRule) other;
        return Objects.equals(this.expression, r.expression) && Objects.equals(this.output, r.output);
    }

    public int hashCode() {
        return Objects.hash(this.expression, this.output);
    }

    public String toString() {
        return this.output == null ? this.expression : this.expression + " -> " + this.output;
    }
}
