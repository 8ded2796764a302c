package com.meltavex.meltavex2.logical.learnmethod;

import com.meltavex.meltavex2.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the learn engine of one learn method; BYLearnController keeps the factory with the
 * engine, so it is Serializable.
 * <p>
 * The list of enabled learn methods (one home chart page and one learn selection tab each, in id
 * order, so a method's id is also its page) is {@link #getEnabledLearnMethods()}.
 */
public abstract class BYLearnMethodFactory implements Serializable {

    /**
     * A new engine for this factory's method, configured from the current settings.
     */
    public abstract BYLearnMethod createLearnMethod();

    /**
     * The enabled method shown at the given page or tab position; throws for a position outside
     * the enabled list.
     */
    public static Method getEnabledLearnMethodAtPosition(int position) {
        return getEnabledLearnMethods().get(position);
    }

    /**
     * The enabled methods in id order.
     */
    public static List<Method> getEnabledLearnMethods() {
        List<Method> enabled = new ArrayList<>();
        for (Method method : Method.values()) {
            if (method.isEnabled()) {
                enabled.add(method);
            }
        }
        return Collections.unmodifiableList(enabled);
    }

    /**
     * The learn methods. The id is what the database, the settings (current_learnengine) and the
     * engines' getLearnMethodId() use; the name ids are the strings BYConfigActivity lists and
     * BYSharedPreferences maps back to the id.
     */
    public enum Method {
        RANDOM(0, R.string.learnmethod_random, R.string.learnmethod_random_short, true),
        LONG_TERM_MEMORY(1, R.string.learnmethod_longtermmemory, R.string.learnmethod_longtermmemory_short, true),
        EXAM(2, R.string.learnmethod_exam, R.string.learnmethod_exam_short, true);

        private final int id;
        private final int nameId;
        private final int shortNameId;
        private final boolean enabled;

        Method(int id, int nameId, int shortNameId, boolean enabled) {
            this.id = id;
            this.nameId = nameId;
            this.shortNameId = shortNameId;
            this.enabled = enabled;
        }

        public int getId() {
            return id;
        }

        public int getNameId() {
            return nameId;
        }

        public int getShortNameId() {
            return shortNameId;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * The method with the given id; an unknown id gives RANDOM, the first method.
         */
        public static Method getById(int id) {
            for (Method method : values()) {
                if (method.id == id) {
                    return method;
                }
            }
            return RANDOM;
        }
    }
}
