package com.miretra.foundation.xbase;

/**
 * An expected failure while building or reading a base model; its message is shown to the user.
 */
public class XBaseException extends Exception {

   public XBaseException(String message) {
      // It is checked, so every build and read path must declare it or handle it.
      super(message);
   }
}
