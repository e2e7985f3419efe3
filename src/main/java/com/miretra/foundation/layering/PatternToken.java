package com.miretra.foundation.layering;

import java.util.regex.Pattern;

/**
 * One wildcard pattern of an exclude list: '*' matches any run of characters, '?' matches one
 * name segment (no separator).
 */
public class PatternToken {

  private final String text;
  private final Pattern regex;

  public PatternToken(String text, char separator) {
    this.text = text;
    StringBuilder sb = new StringBuilder();
    // Quoted so that a separator which is a regex metacharacter, such as '.', matches literally.
    String sep = Pattern.quote(String.valueOf(separator));
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '*')
        sb.append(".*");
      else if (c == '?')
        sb.append("(?:(?!").append(sep).append(").)*");
      else
        sb.append(Pattern.quote(String.valueOf(c)));
    }
    this.regex = Pattern.compile(sb.toString());
  }

  /** True if the whole name matches this pattern. */
  public boolean matches(String name) {
    // The whole name must match, and a null name never matches.
    return name != null && regex.matcher(name).matches();
  }

  /** True if the pattern text of the spec matches this pattern. */
  public boolean matches(ElementSpec spec) {
    return spec != null && matches(spec.getText());
  }

  public String getText() {
    return text;
  }

  @java.lang.Override
  public String toString() {
    return text;
  }
}
