package com.miretra.util.naming;

/** A variable found in an output pattern: "{token}" and the text that follows it. */
public class SegmentSpec {
    private final String token;
    private final String remainder;

    /**
     * The token excludes the braces; the remainder is all text after the closing '}', possibly
     * empty.
     */
    public SegmentSpec(String token, String remainder) {
        this.token = token;
        this.remainder = remainder;
    }

    public String getToken() {
        return this.token;
    }

    public String getRemainder() {
        return this.remainder;
    }
}
