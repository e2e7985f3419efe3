/*
 * Unchecked exception type with the four standard RuntimeException constructors, so callers need
 * not declare it.
 */
package com.miretra.assemblies.seaview;

public class SeaviewException extends RuntimeException {
   private static final long serialVersionUID = 1L;

   public SeaviewException() {
   }

   public SeaviewException(String message) {
      super(message);
   }

   public SeaviewException(Throwable cause) {
      super(cause);
   }

   public SeaviewException(String message, Throwable cause) {
      super(message, cause);
   }
}
