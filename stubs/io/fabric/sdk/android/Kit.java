// Stand-in for Fabric (no crash report server here): the type of the kits Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
