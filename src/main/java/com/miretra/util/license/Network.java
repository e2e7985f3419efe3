package com.miretra.util.license;

import com.miretra.util.Environment;

/** The network identity of this machine as licence checks read it. */
final class Network {

    private Network() {
    }

    /** The hardware addresses of this machine's network interfaces. */
    static String[] localMacAddresses() {
        // Asks the shared Environment on every call; nothing is cached here.
        return Environment.instance().macAddresses();
    }
}
