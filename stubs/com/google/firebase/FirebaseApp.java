// Stand-in for the Firebase SDK (no Firebase project or push server here): the default app,
// holding the application context and the options that GcmRegistration reads.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context context;
    private final FirebaseOptions options;

    private FirebaseApp(Context context) {
        this.context = context;
        this.options = FirebaseOptions.fromResources(context);
    }

    /** The default app, made on first use with the running application's context. */
    public static synchronized FirebaseApp getInstance() {
        // Built lazily here; real Firebase throws IllegalStateException unless the default app was
        // initialized.
        if (instance == null) {
            Context app = ActivityThread.currentApplication();
            if (app == null) {
                throw new IllegalStateException("FirebaseApp stand-in: no application is running");
            }
            instance = new FirebaseApp(app.getApplicationContext());
        }
        return instance;
    }

    public FirebaseOptions getOptions() {
        return options;
    }

    public Context getApplicationContext() {
        return context;
    }
}
