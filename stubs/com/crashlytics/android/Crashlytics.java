// Stand-in for the Crashlytics crash reporter: nothing is sent.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
