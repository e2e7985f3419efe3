/*
 * Element that wraps one value and takes its key, text, hash and equality from it, so two elements
 * wrapping equal values compare equal.
 */
package com.miretra.foundation.xbase;

public class ValueElement extends AbstractElement {

    final Object value;

    public ValueElement(Object value) {
        // A null value is stored as an empty string, so the other methods never see null.
        if (value == null) {
            this.value = "";
        } else {
            this.value = value;
        }
    }

    final public Object getKey() {
        return value;
    }

    final public String toString() {
        return value.toString();
    }

    final public int hashCode() {
        return value.hashCode();
    }

    final public boolean equals(Object o) {
        if (o == null || !(o instanceof ValueElement)) {
            return false;
        } else {
            ValueElement ve = (ValueElement) o;
            return value.equals(ve.value);
        }
    }
}
