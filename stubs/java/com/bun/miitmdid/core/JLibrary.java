// Stand-in for the MSA OAID SDK (com.bun.miitmdid.core): the entry that loads the SDK's native part; there is
// no native part here, so there is nothing to load.
package com.bun.miitmdid.core;

import android.content.Context;

public final class JLibrary {
    private JLibrary() {
    }

    public static void InitEntry(Context context) {
    }
}
