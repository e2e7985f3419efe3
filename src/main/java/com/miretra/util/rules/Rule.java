package com.miretra.util.rules;

/**
 * A transformation or exclusion rule of the project settings that the user can switch on and off.
 */
public class Rule extends PatternRule {

  public Rule(RuleFactory factory, String expression) {
    super(factory, expression);
  }

  public Rule(RuleFactory factory, String expression, String output) {
    super(factory, expression, output);
  }

  /**
   * The same flag as isActive.
   */
  public boolean isEnabled() {
    return isActive();
  }

  public void setEnabled(boolean enabled) {
    setActive(enabled);
  }

  /** The output pattern of a transformation, or null for an exclusion. */
  public RulePattern getPattern() {
    // A new RulePattern on each call, wrapping the output text.
    return getOutput() != null ? new RulePattern(getOutput()) : null;
  }
}
