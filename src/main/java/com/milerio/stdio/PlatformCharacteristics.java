/*
 * Process-wide holder for the one PlatformProvider; initialize must run once before any
 * getInstance call, and Bluetooth reaches the platform through getInstance().getPlatform().
 */
package com.milerio.stdio;

/**
 * Holds the single {@link PlatformProvider} used to access the
 * device-specific functions.
 */
public final class PlatformCharacteristics {

    private static PlatformCharacteristics instance;

    public static void initialize(final PlatformProvider platformProvider) {

        // A second call throws IllegalStateException instead of replacing the provider that
        // earlier callers already use.
        if (PlatformCharacteristics.instance != null) {
            throw new IllegalStateException("Internal Error: PlatformCharacteristics instance created more than once!");
        }

        PlatformCharacteristics.instance = new PlatformCharacteristics(platformProvider);
    }

    public static PlatformCharacteristics getInstance() {
        final PlatformCharacteristics ci = PlatformCharacteristics.instance;
        if (ci == null) {
            // Reading before initialize fails at once with a NullPointerException carrying this
            // message.
            throw new NullPointerException("Internal Error: PlatformCharacteristics instance must be created before use!");
        }
        return ci;
    }

    private PlatformProvider platform;

    private PlatformCharacteristics(final PlatformProvider platform) {
        super();
        this.platform = platform;
    }

    public final PlatformProvider getPlatform() {
        return this.platform;
    }
}
