// Stand-in for the Fabric SDK's Fabric, which no registry here serves: only keeps the kits it was
// given; nothing is reported anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Kits are only stored by identifier and never initialized or run, unlike the real Fabric, which
 * initializes them.
 */
public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private final Map<String, Kit> kits = new LinkedHashMap<>();

    private Fabric() {
    }

    /** Every call returns the same instance; kits with an identifier not seen before are added. */
    public static Fabric with(Context context, Kit... kits) {
        if (context == null) throw new IllegalArgumentException("context is null");
        synchronized (INSTANCE) {
            if (kits != null) {
                for (Kit kit : kits) {
                    if (kit != null && !INSTANCE.kits.containsKey(kit.getIdentifier())) {
                        INSTANCE.kits.put(kit.getIdentifier(), kit);
                    }
                }
            }
        }
        return INSTANCE;
    }
}
