package com.miretra.util;

import java.util.Objects;

/** A key made of a type and a value, so equal values of different kinds stay different keys. */
public final class TypedKey {
    private final Class<?> type;
    private final Object value;

    public TypedKey(Class<?> type, Object value) {
        this.type = type;
        this.value = value;
    }

    public boolean equals(Object o) {
        if (!(o instanceof TypedKey)) {
            return false;
        }
        TypedKey k = (TypedKey) o;
        // The value may be null, but the type must not be: equals and hashCode call methods on it.
        return this.type.equals(k.type) && Objects.equals(this.value, k.value);
    }

    public int hashCode() {
        // Uses the same two parts as equals, so equal keys always hash alike.
        return this.type.hashCode() * 31 + Objects.hashCode(this.value);
    }

    public String toString() {
        return this.type.getSimpleName() + ":" + this.value;
    }
}
