package com.meltavex.meltavex2.ui;

/**
 * Process-wide flag that the user asked to leave the app. Screens that get a result back from a
 * screen they started finish themselves while it is set, so the whole stack closes. A new start
 * from the launcher clears it (BYAbstractLoginActivity).
 */
public final class BYExitNotifier {

    private static final BYExitNotifier INSTANCE = new BYExitNotifier();

    private volatile boolean exitting;

    private BYExitNotifier() {
    }

    public static BYExitNotifier getInstance() {
        return INSTANCE;
    }

    public void doExit(boolean exit) {
        exitting = exit;
    }

    public boolean isExitting() {
        return exitting;
    }
}
