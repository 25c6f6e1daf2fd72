// Stand-in for Crashlytics (no crash report server here): the kit MainActivity hands to
// Fabric.with. It reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * No methods here; the real kit offers logException and log.
 */
public class Crashlytics extends Kit {
}
