package com.meltavex.meltavex2.logical.learnmethod;

/**
 * Variants of a learn method. ORIGIN is the plain method; with
 * LONG_TERM_MEMORY_VARIANT_DRAW_SOONER the long-term method brings a rightly answered card back
 * sooner when its predicted recall is low.
 * The id is stored in the preferences and in the learn session statistics.
 */
public enum BYLearnMethodVariant {
    ORIGIN(0),
    LONG_TERM_MEMORY_VARIANT_DRAW_SOONER(1);

    private final int id;

    BYLearnMethodVariant(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The variant with the given id; an unknown id gives ORIGIN.
     */
    public static BYLearnMethodVariant getVariantById(int id) {
        for (BYLearnMethodVariant variant : values()) {
            if (variant.id == id) {
                return variant;
            }
        }
        return ORIGIN;
    }
}
