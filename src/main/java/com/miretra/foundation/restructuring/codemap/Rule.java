package com.miretra.foundation.restructuring.codemap;

import com.miretra.foundation.layering.PatternToken;
import com.miretra.foundation.model.HiNode;

/**
 * A name pattern belonging to a named rule set, such as the "Fat" or "Tanglicity" sets used by the
 * tangle analysis.
 */
public class Rule {

  /** A named group of rules. */
  public static class RuleSet {

    private final String name;

    public RuleSet(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }
  }

  private final RuleSet ruleSet;
  private final PatternToken pattern;

  /**
   * The pattern string is wrapped once here, not on every match.
   */
  public Rule(RuleSet ruleSet, String pattern, char separator) {
    this.ruleSet = ruleSet;
    this.pattern = new PatternToken(pattern, separator);
  }

  public RuleSet getRuleSet() {
    return ruleSet;
  }

  /**
   * True if the node's name matches the pattern.
   *
   * @param qualified match the qualified rather than the short name
   * @param ancestors also true when an ancestor of the node matches
   */
  public boolean matches(HiNode node, boolean qualified, boolean ancestors) {
    // Without ancestors the step yields null, so only the node itself is tested. A null node
    // matches nothing. With qualified, full names such as "com.a.B" are tested instead of "B".
    for (HiNode n = node; n != null; n = ancestors ? n.getParent() : null)
      if (pattern.matches(n.getName(qualified)))
        return true;
    return false;
  }

  @Override
  public String toString() {
    return ruleSet.getName() + ": " + pattern;
  }
}
