/*
 * Lets a node payload supply the element written in its place.
 */
package com.miretra.foundation.xbase;

public interface ElementProvider {

   AbstractElement getElement();

}
