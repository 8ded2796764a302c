/*
 * Navigation argument holder for BYGlossaryDetailFragment that carries one required long,
 * "glossary_id", in an untyped map. fromBundle reads it from a Bundle and throws when it is
 * absent, and toBundle writes it back under the same key. Builder creates new instances or copies
 * existing ones. equals and hashCode compare instances by glossary id.
 */
package com.meltavex.meltavex2.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Args Class for {@link BYGlossaryDetailFragment}.
 */
public class BYGlossaryDetailFragmentArgs implements NavArgs {
    /**
     * Holds the id boxed as Long. Every construction path (fromBundle, Builder(long), and Builder
     * copying an instance) puts this key, so the getters' unboxing casts find it.
     */
    private final HashMap arguments = new HashMap();

    private BYGlossaryDetailFragmentArgs() {
    }

    private BYGlossaryDetailFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    public static BYGlossaryDetailFragmentArgs fromBundle(Bundle bundle) {
        BYGlossaryDetailFragmentArgs returnValue = new BYGlossaryDetailFragmentArgs();
        // The class loader is set on the bundle before any value is read from it.
        bundle.setClassLoader(BYGlossaryDetailFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("glossary_id")) {
            long glossaryId = bundle.getLong("glossary_id");
            returnValue.arguments.put("glossary_id", glossaryId);
        } else {
            // A bundle without the id is rejected instead of getting a default.
            throw new IllegalArgumentException("Required argument \"glossary_id\" is missing and does not have an android:defaultValue");
        }

        return returnValue;
    }

    public long getGlossaryId() {
        return (long) arguments.get("glossary_id");
    }

    @SuppressWarnings("unchecked")
    public Bundle toBundle() {
        Bundle __outBundle = new Bundle();
        // Because every instance holds the key, the returned bundle always contains the id.
        if (arguments.containsKey("glossary_id")) {
            long glossaryId = (long) arguments.get("glossary_id");
            __outBundle.putLong("glossary_id", glossaryId);
        }

        return __outBundle;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        BYGlossaryDetailFragmentArgs that = (BYGlossaryDetailFragmentArgs) object;
        if (arguments.containsKey("glossary_id") != that.arguments.containsKey("glossary_id")) {
            return false;
        }
        if (getGlossaryId() != that.getGlossaryId()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;

        // Folds the 64-bit id into an int. For example, id 5 gives 5 ^ 0 = 5, and the result is 31
        // * 1 + 5 = 36.
        result = 31 * result + (int)(getGlossaryId() ^ (getGlossaryId() >>> 32));

        return result;
    }

    @Override
    public String toString() {
        return "BYGlossaryDetailFragmentArgs{"
                + "glossaryId=" + getGlossaryId()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        /**
         * The id is required up front, so a builder can never produce args without it.
         */
        public Builder(long glossaryId) {
            this.arguments.put("glossary_id", glossaryId);
        }

        /**
         * Copies into the builder's own map, so later setGlossaryId calls leave the original
         * untouched.
         */
        public Builder(BYGlossaryDetailFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        public BYGlossaryDetailFragmentArgs build() {
            // The constructor copies the map, so changing the builder after build() does not
            // affect the returned args.
            BYGlossaryDetailFragmentArgs result = new BYGlossaryDetailFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setGlossaryId(long glossaryId) {
            this.arguments.put("glossary_id", glossaryId);
            return this;
        }

        public long getGlossaryId() {
            return (long) arguments.get("glossary_id");
        }
    }
}
