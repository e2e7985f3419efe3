package com.miretra.foundation.xbase;

/**
 * Reads and writes the base model of a language in the snapshot format.
 */
public interface XBReaderWriter {

   /** A reader for one snapshot model. */
   XBReader createReader();

   /** A writer for one snapshot model. */
   XBWriter getWriter();
}
