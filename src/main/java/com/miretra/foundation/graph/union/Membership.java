package com.miretra.foundation.graph.union;

import com.miretra.foundation.graph.HasGraph;

/**
 * Members of a union graph should implement this interface.
 */
public interface Membership extends HasGraph {

  /** A flag indicating membership in both left-right graphs */
  public static final String BOTH = "both";

  /** A flag indicating membership in left graph only */
  public static final String LEFT_ONLY = "left-only";

  /** A flag indicating membership in right graph only */
  public static final String RIGHT_ONLY = "right-only";

  /** A flag indicating membership in neither graph (!) */
  public static final String NEITHER = "neither";

  /**
   * @return the member from one side of the union
   */
  public HasGraph getSide(int index);


  /**
   * @return one of BOTH, LEFT_ONLY, RIGHT_ONLY, NEITHER
   */
  public String getMembership();

}
