package com.miretra.util;

import java.util.Collection;
import java.util.List;

/** How a tree shows its nodes: the order children are listed in. */
public interface Attributes {

    /** The items in display order. */
    List sort(Collection items);
}
