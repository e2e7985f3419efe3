package com.miretra.foundation.xbase;

/**
 * Creates the readers and writers of a language's base model elements.
 */
public interface XBFactory extends XBReaderWriter {

   XBWriter createWriter();

   /** A reader that keeps caches shared with earlier reads. */
   XBReader createLoader();

   default XBWriter getWriter() {
      // Each call asks createWriter again.
      return createWriter();
   }
}
