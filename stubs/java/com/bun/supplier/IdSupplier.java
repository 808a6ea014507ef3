// Stand-in for the MSA OAID SDK (com.bun.supplier): what the SDK hands the listener.
package com.bun.supplier;

public interface IdSupplier {
    /** The OAID, or null when the device gives none. */
    String getOAID();
}
