/*
 * Packages the arguments for the navigation action R.id.actionGoToLessons. The static
 * actionGoToLessons factory takes five required values and returns an ActionGoToLessons. Its
 * chained setters can replace those values or add the optional behaveLikeACategory flag. All
 * values live in one map keyed by argument name. getArguments copies each present entry into a
 * Bundle under the same key, and these are the keys LessonFragmentArgs.fromBundle reads, so the
 * names must match on both sides. equals and hashCode cover every value plus the action id.
 */
package com.meltavex.meltavex2.features.catalog.presentation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.meltavex.meltavex2.R;

import java.util.HashMap;

public class CategoryFragmentDirections {

    /**
     * Private so that instances come only from the static factory below; the class holds no state.
     */
    private CategoryFragmentDirections() {
    }

    @SuppressWarnings("WeakerAccess")
    public static ActionGoToLessons actionGoToLessons(long categoryId, @NonNull String fragmentName, int lessonCount, boolean isExam, boolean isCommercial) {
        return new ActionGoToLessons(categoryId, fragmentName, lessonCount, isExam, isCommercial);
    }

    @SuppressWarnings("WeakerAccess")
    public static class ActionGoToLessons implements NavDirections {

        /**
         * Raw map from argument name to a boxed Long, String, Integer or Boolean. Each getter
         * casts by key, so a key must hold the type its getter expects.
         */
        private final HashMap arguments = new HashMap();

        private ActionGoToLessons(long categoryId, @NonNull String fragmentName, int lessonCount, boolean isExam, boolean isCommercial) {

            // Stores all five required values. behaveLikeACategory is not put here, so containsKey
            // on it is false until setBehaveLikeACategory is called.
            arguments.put("categoryId", Long.valueOf(categoryId));
            // The annotation alone does not stop a null at run time, so this check throws before a
            // null can reach the map and then the Bundle written by getArguments.
            if (fragmentName == null) {
                throw new IllegalArgumentException("Argument \"fragmentName\" is marked as non-null but was passed a null value.");
            } else {
                arguments.put("fragmentName", fragmentName);
            }
            arguments.put("lessonCount", Integer.valueOf(lessonCount));
            arguments.put("isExam", Boolean.valueOf(isExam));
            arguments.put("isCommercial", Boolean.valueOf(isCommercial));
        }

        @NonNull
        public ActionGoToLessons setCategoryId(long categoryId) {

            arguments.put("categoryId", Long.valueOf(categoryId));

            return this;
        }

        @NonNull
        public ActionGoToLessons setFragmentName(@NonNull String fragmentName) {
            // Same null rule as the constructor, so fragmentName is never null in the map.
            if (fragmentName == null) {
                throw new IllegalArgumentException("Argument \"fragmentName\" is marked as non-null but was passed a null value.");
            } else {
                arguments.put("fragmentName", fragmentName);
                return this;
            }
        }

        public ActionGoToLessons setLessonCount(int lessonCount) {

            arguments.put("lessonCount", Integer.valueOf(lessonCount));

            return this;
        }

        @NonNull
        public ActionGoToLessons setIsExam(boolean isExam) {

            arguments.put("isExam", Boolean.valueOf(isExam));

            return this;
        }

        public ActionGoToLessons setIsCommercial(boolean isCommercial) {

            arguments.put("isCommercial", Boolean.valueOf(isCommercial));

            return this;
        }

        @NonNull
        public ActionGoToLessons setBehaveLikeACategory(boolean behaveLikeACategory) {

            // The only place this key is added; once set, it is overwritten by later calls but
            // never removed.
            arguments.put("behaveLikeACategory", Boolean.valueOf(behaveLikeACategory));

            return this;
        }

        @Override
        @NonNull
        public Bundle getArguments() {

            // A new Bundle on each call, so callers can change the result without touching the
            // map.
            Bundle bundle = new Bundle();

            // Each key is written only when present. The required five always are, while an unset
            // behaveLikeACategory is left out of the Bundle, and LessonFragmentArgs.fromBundle
            // then uses false.
            if (arguments.containsKey("categoryId")) {
                bundle.putLong("categoryId", ((Long) arguments.get("categoryId")).longValue());
            }
            if (arguments.containsKey("fragmentName")) {
                bundle.putString("fragmentName", (String) arguments.get("fragmentName"));
            }
            if (arguments.containsKey("lessonCount")) {
                bundle.putInt("lessonCount", ((Integer) arguments.get("lessonCount")).intValue());
            }
            if (arguments.containsKey("isExam")) {
                bundle.putBoolean("isExam", ((Boolean) arguments.get("isExam")).booleanValue());
            }
            if (arguments.containsKey("isCommercial")) {
                bundle.putBoolean("isCommercial", ((Boolean) arguments.get("isCommercial")).booleanValue());
            }
            if (arguments.containsKey("behaveLikeACategory")) {
                bundle.putBoolean("behaveLikeACategory", ((Boolean) arguments.get("behaveLikeACategory")).booleanValue());
            }

            return bundle;
        }

        public long getCategoryId() {
            return ((Long) arguments.get("categoryId")).longValue();
        }

        @NonNull
        public String getFragmentName() {
            return (String) arguments.get("fragmentName");
        }

        public int getLessonCount() {
            return ((Integer) arguments.get("lessonCount")).intValue();
        }

        public boolean getIsExam() {
            return ((Boolean) arguments.get("isExam")).booleanValue();
        }

        public boolean getIsCommercial() {
            return ((Boolean) arguments.get("isCommercial")).booleanValue();
        }

        /**
         * Unboxes the stored value, so call it only after setBehaveLikeACategory. equals, hashCode
         * and toString test or read the map first instead of relying on this getter.
         */
        public boolean getBehaveLikeACategory() {
            return ((Boolean) arguments.get("behaveLikeACategory")).booleanValue();
        }

        @Override
        public boolean equals(Object object) {

            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }

            ActionGoToLessons actionGoToLessons = (ActionGoToLessons) object;

            // Presence is compared before value for each key. For behaveLikeACategory this makes
            // an unset flag differ from one set to false.
            if (arguments.containsKey("categoryId") != actionGoToLessons.arguments.containsKey("categoryId")) {
                return false;
            }
            if (getCategoryId() != actionGoToLessons.getCategoryId()) {
                return false;
            }
            if (arguments.containsKey("fragmentName") != actionGoToLessons.arguments.containsKey("fragmentName")) {
                return false;
            }
            if (getFragmentName() != null ? !getFragmentName().equals(actionGoToLessons.getFragmentName()) : actionGoToLessons.getFragmentName() != null) {
                return false;
            }
            if (arguments.containsKey("lessonCount") != actionGoToLessons.arguments.containsKey("lessonCount")) {
                return false;
            }
            if (getLessonCount() != actionGoToLessons.getLessonCount()) {
                return false;
            }
            if (arguments.containsKey("isExam") != actionGoToLessons.arguments.containsKey("isExam")) {
                return false;
            }
            if (getIsExam() != actionGoToLessons.getIsExam()) {
                return false;
            }
            if (arguments.containsKey("isCommercial") != actionGoToLessons.arguments.containsKey("isCommercial")) {
                return false;
            }
            if (getIsCommercial() != actionGoToLessons.getIsCommercial()) {
                return false;
            }
            if (arguments.containsKey("behaveLikeACategory") != actionGoToLessons.arguments.containsKey("behaveLikeACategory")) {
                return false;
            }
            if (arguments.containsKey("behaveLikeACategory") && getBehaveLikeACategory() != actionGoToLessons.getBehaveLikeACategory()) {
                return false;
            }
            // Included so that equality also covers the destination id returned by getActionId.
            if (getActionId() != actionGoToLessons.getActionId()) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {

            int result = 1;

            // Folds the 64-bit id into an int by XOR of its two halves, e.g. 0x100000002 gives 1 ^
            // 2 = 3.
            result = 31 * result + (int) (getCategoryId() ^ (getCategoryId() >>> 32));
            result = 31 * result + (getFragmentName() != null ? getFragmentName().hashCode() : 0);
            result = 31 * result + getLessonCount();
            result = 31 * result + (getIsExam() ? 1 : 0);
            result = 31 * result + (getIsCommercial() ? 1 : 0);
            // An unset flag counts as 0, like false. equals still tells these two apart, and
            // objects that differ only here share a hash, which the hashCode contract allows.
            result = 31 * result + (arguments.containsKey("behaveLikeACategory") && getBehaveLikeACategory() ? 1 : 0);
            result = 31 * result + getActionId();

            return result;
        }

        @Override
        public String toString() {

            // Reads behaveLikeACategory straight from the map, so an unset flag prints null
            // instead of failing to unbox.
            return "ActionGoToLessons(actionId=" + getActionId() + "){"
                    + "categoryId=" + getCategoryId()
                    + ", fragmentName=" + getFragmentName()
                    + ", lessonCount=" + getLessonCount()
                    + ", isExam=" + getIsExam()
                    + ", isCommercial=" + getIsCommercial()
                    + ", behaveLikeACategory=" + arguments.get("behaveLikeACategory") + "}";
        }

        @Override
        public int getActionId() {
            return R.id.actionGoToLessons;
        }
    }
}
