package com.miretra.foundation.xbase;

/**
 * Thrown when a build finds nothing to put in the model.
 */
public class EmptyBaseException extends XBaseException {

   public EmptyBaseException(String message) {
      // It is a checked XBaseException, so its message is meant for the user.
      super(message);
   }
}
