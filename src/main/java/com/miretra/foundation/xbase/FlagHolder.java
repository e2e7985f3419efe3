package com.miretra.foundation.xbase;

/**
 * Marks a holder of the rules by which edge flag bits are read and combined.
 */
public interface FlagHolder {
}
