// Stand-in for the Fabric SDK's Kit, which no registry here serves: the base of a feature module
// handed to Fabric.with.
package io.fabric.sdk.android;

/**
 * Declares only the two getters, without the real Kit's lifecycle hooks.
 */
public abstract class Kit {

    public abstract String getIdentifier();

    public abstract String getVersion();
}
