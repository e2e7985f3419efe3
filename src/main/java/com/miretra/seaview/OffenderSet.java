package com.miretra.seaview;

import java.util.List;

/** Offenders that can also be listed. */
public interface OffenderSet extends XsOffenders {

    /** The offending nodes, each once. */
    List getNodes();
}
