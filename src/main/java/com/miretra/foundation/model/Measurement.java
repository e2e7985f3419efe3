package com.miretra.foundation.model;

import com.miretra.util.key.Keyed;

public interface Measurement extends Keyed, NodeHolder {

  /**
   * Shared zero value.
   */
  public static final Number ZERO_VALUE = new Integer(0);

  /**
   * Modes accepted by getValueAt and setValueAt.
   */
  public static final int MODE_ONE = 1;
  public static final int MODE_TWO = 2;
  public static final int MODE_THREE = 3;
  public static final int MODE_FOUR = 4;
  public static final int MODE_FIVE = 5;
  public static final int MODE_SIX = 6;
  public static final int MODE_SEVEN = 7;
  public static final int MODE_EIGHT = 8;
  public static final int MODE_NINE = 9;


  public Attributed getStatistics();

  /** Same as {@link #getStatistics()}: the metric this measures. */
  default Attributed getMetric() {
    return getStatistics();
  }

  /** Same as {@link #getStatistics()}. */
  default Attributed getDefinition() {
    return getStatistics();
  }


  public Number getTotal();

  /** Same as {@link #getValueAt(int)}. */
  default Number getTypedValue(int mode) {
    return getValueAt(mode);
  }

  /** Same as {@link #setValueAt(int, Number)}. */
  default void put(int mode, Number value) {
    setValueAt(mode, value);
  }

  /** Same as {@link #getValueAt(int)}. */
  default Number getValue(int mode) {
    return getValueAt(mode);
  }

  /** Same as {@link #getTotal()}. */
  default Number getValue() {
    return getTotal();
  }


  public Number getValueAt(int mode);


  public void setValueAt(int mode, Number value);

}
