package com.miretra.foundation.context;

/**
 * The context a model lives in (the project and snapshot it was built for); a model without one
 * answers null.
 */
public interface ModelContext {
}
