package com.miretra.util.naming;

/** A "{kind}" variable of an output pattern, filled in from the artifact being renamed. */
public abstract class VariableSegment extends NameSegment {
    protected final String token;
    protected final String remainder;
    protected final char separator;

    public VariableSegment(String token, String remainder, char separator) throws SchemeException {
        // A null or empty token, as in "{}", is refused, so NamingScheme keeps "{}" as written.
        if (token == null || token.isEmpty()) {
            throw new SchemeException("Empty variable in output pattern");
        }
        this.token = token;
        this.remainder = remainder;
        this.separator = separator;
    }

    /** True when this segment serves variables of that kind. */
    protected abstract boolean matchesKind(String kind);

    protected abstract String renderName(String name, Object artifact);

    /** The artifact's value for the variable; a variable of another kind stays as written. */
    public String render(String name, Object artifact) {
        // A token of another kind comes back with its braces, so it shows unchanged in the name.
        return matchesKind(this.token) ? renderName(name, artifact) : "{" + this.token + "}";
    }
}
