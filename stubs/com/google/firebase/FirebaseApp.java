// Stand-in for Firebase's app: keeps the application's Context for the remote-config stand-in.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static Context context;

    /**
     * Returns nothing and only stores the context, whereas the real call builds and returns the
     * default FirebaseApp.
     */
    public static void initializeApp(Context context) {
        FirebaseApp.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
