package com.miretra.foundation.xbase;

import com.miretra.util.job.JobContext;

/**
 * Builds an {@link XbSet}, the base model of a project, for example from a class path.
 */
public interface XBaseBuilder {

   /** Builds the model, reporting progress to the context. */
   XbSet build(JobContext context) throws Exception;

   /** Whether an empty model is a valid result; false unless the builder says so. */
   default boolean isEmptyAllowed() {
      // A builder must override this for an empty model to be let through.
      return false;
   }

   /** Whether the model is built in lite mode (classes only, no members). */
   default boolean isLite() {
      return false;
   }

   /** Whether a lite version of the model can be derived for publishing. */
   default boolean hasLite() {
      // Independent of isLite; both default to false.
      return false;
   }
}
