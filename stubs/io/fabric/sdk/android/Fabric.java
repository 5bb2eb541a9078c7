// Stand-in for Fabric, the crash reporter's host: nothing is sent.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * The kits are ignored; the real call initializes each one.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
