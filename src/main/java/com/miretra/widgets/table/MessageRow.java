package com.miretra.widgets.table;

/**
 * A table row that shows a message instead of data, e.g. "Searching..." or "No snapshots found".
 */
public class MessageRow {

  private final String message;

  public MessageRow(String message) {
    this.message = message;
  }

  /**
   * A row with no message, used as a blank line.
   */
  public static MessageRow empty() {
    return new MessageRow("");
  }

  public String getMessage() {
    return message;
  }

  /**
   * Cells that render plain objects show toString, so the message itself is what appears in the
   * row.
   */
  @Override
  public String toString() {
    return message;
  }
}
