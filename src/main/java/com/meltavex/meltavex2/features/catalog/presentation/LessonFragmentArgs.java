/*
 * Holds the arguments of a lesson screen and converts them to and from a Bundle. fromBundle
 * requires five keys and throws IllegalArgumentException when one is missing or fragmentName is
 * null. It fills behaveLikeACategory with false when that key is absent, and toBundle writes every
 * value back under the same keys. Builder is the other way in: it starts from five values or an
 * existing instance, changes its own map through setters, and build copies that map into a new
 * instance. Getters unbox values from a map keyed by argument name.
 */
package com.meltavex.meltavex2.features.catalog.presentation;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class LessonFragmentArgs implements NavArgs {

    /**
     * Raw map from argument name to boxed value. fromBundle and the five-value Builder constructor
     * both fill all six keys, so the getters can unbox without meeting a null.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Used only by fromBundle, which fills the map itself.
     */
    private LessonFragmentArgs() {
    }

    /**
     * Copies the builder's entries into this instance's own map. Setter calls on the builder after
     * build therefore do not change an instance already built.
     */
    private LessonFragmentArgs(HashMap argumentsMap) {
        arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    public static LessonFragmentArgs fromBundle(Bundle bundle) {

        LessonFragmentArgs lessonFragmentArgs = new LessonFragmentArgs();

        // Sets the loader the Bundle uses when it unparcels stored values, so they are read with
        // this class's loader.
        bundle.setClassLoader(LessonFragmentArgs.class.getClassLoader());

        // Required keys are checked in a fixed order, so the exception names the earliest missing
        // key in this list. A value stored under a key with another type is read by Bundle as 0 or
        // false instead.
        if (bundle.containsKey("categoryId")) {
            lessonFragmentArgs.arguments.put("categoryId", Long.valueOf(bundle.getLong("categoryId")));
        } else {
            throw new IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("fragmentName")) {
            // getString returns null both for a stored null and for a value of another type, and
            // either case throws here.
            String fragmentName = bundle.getString("fragmentName");
            if (fragmentName == null) {
                throw new IllegalArgumentException("Argument \"fragmentName\" is marked as non-null but was passed a null value.");
            }
            lessonFragmentArgs.arguments.put("fragmentName", fragmentName);
        } else {
            throw new IllegalArgumentException("Required argument \"fragmentName\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("lessonCount")) {
            lessonFragmentArgs.arguments.put("lessonCount", Integer.valueOf(bundle.getInt("lessonCount")));
        } else {
            throw new IllegalArgumentException("Required argument \"lessonCount\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("isExam")) {
            lessonFragmentArgs.arguments.put("isExam", Boolean.valueOf(bundle.getBoolean("isExam")));
        } else {
            throw new IllegalArgumentException("Required argument \"isExam\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("isCommercial")) {
            lessonFragmentArgs.arguments.put("isCommercial", Boolean.valueOf(bundle.getBoolean("isCommercial")));
        } else {
            throw new IllegalArgumentException("Required argument \"isCommercial\" is missing and does not have an android:defaultValue");
        }
        // This argument is optional. When the key is absent, it takes its default, false.
        if (bundle.containsKey("behaveLikeACategory")) {
            lessonFragmentArgs.arguments.put("behaveLikeACategory", Boolean.valueOf(bundle.getBoolean("behaveLikeACategory")));
        } else {
            lessonFragmentArgs.arguments.put("behaveLikeACategory", Boolean.FALSE);
        }

        return lessonFragmentArgs;
    }

    public long getCategoryId() {
        return ((Long) arguments.get("categoryId")).longValue();
    }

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

    public boolean getBehaveLikeACategory() {
        return ((Boolean) arguments.get("behaveLikeACategory")).booleanValue();
    }

    /**
     * Inverse of fromBundle: builds a new Bundle from every present key, so
     * fromBundle(args.toBundle()) gives an instance equal to args.
     */
    public Bundle toBundle() {

        Bundle bundle = new Bundle();

        // The containsKey guards mirror ActionGoToLessons.getArguments. For instances made here
        // all six keys are present, so all six are written.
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

    @Override
    public boolean equals(Object object) {

        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        LessonFragmentArgs lessonFragmentArgs = (LessonFragmentArgs) object;

        // Same presence-then-value comparison as ActionGoToLessons.equals, minus the action id,
        // which this class does not carry.
        if (arguments.containsKey("categoryId") != lessonFragmentArgs.arguments.containsKey("categoryId")) {
            return false;
        }
        if (getCategoryId() != lessonFragmentArgs.getCategoryId()) {
            return false;
        }
        if (arguments.containsKey("fragmentName") != lessonFragmentArgs.arguments.containsKey("fragmentName")) {
            return false;
        }
        if (getFragmentName() != null ? !getFragmentName().equals(lessonFragmentArgs.getFragmentName()) : lessonFragmentArgs.getFragmentName() != null) {
            return false;
        }
        if (arguments.containsKey("lessonCount") != lessonFragmentArgs.arguments.containsKey("lessonCount")) {
            return false;
        }
        if (getLessonCount() != lessonFragmentArgs.getLessonCount()) {
            return false;
        }
        if (arguments.containsKey("isExam") != lessonFragmentArgs.arguments.containsKey("isExam")) {
            return false;
        }
        if (getIsExam() != lessonFragmentArgs.getIsExam()) {
            return false;
        }
        if (arguments.containsKey("isCommercial") != lessonFragmentArgs.arguments.containsKey("isCommercial")) {
            return false;
        }
        if (getIsCommercial() != lessonFragmentArgs.getIsCommercial()) {
            return false;
        }
        if (arguments.containsKey("behaveLikeACategory") != lessonFragmentArgs.arguments.containsKey("behaveLikeACategory")) {
            return false;
        }
        // The presence check cannot differ between instances made by fromBundle or the Builder,
        // since both store this flag.
        if (arguments.containsKey("behaveLikeACategory") && getBehaveLikeACategory() != lessonFragmentArgs.getBehaveLikeACategory()) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {

        int result = 1;

        // Same fold as in ActionGoToLessons, e.g. categoryId 7 contributes 7 ^ 0 = 7, added to 31
        // times the starting result of 1.
        result = 31 * result + (int) (getCategoryId() ^ (getCategoryId() >>> 32));
        result = 31 * result + (getFragmentName() != null ? getFragmentName().hashCode() : 0);
        result = 31 * result + getLessonCount();
        result = 31 * result + (getIsExam()? 1 : 0);
        result = 31 * result + (getIsCommercial()? 1 : 0);
        result = 31 * result + (arguments.containsKey("behaveLikeACategory") && getBehaveLikeACategory()? 1 : 0);

        return result;
    }

    @Override
    public String toString() {

        // Reads the flag from the map as ActionGoToLessons.toString does, though here fromBundle
        // and the Builder always store it.
        return "LessonFragmentArgs{"
                + "categoryId=" + getCategoryId()
                + ", fragmentName=" + getFragmentName()
                + ", lessonCount=" + getLessonCount()
                + ", isExam=" + getIsExam()
                + ", isCommercial=" + getIsCommercial()
                + ", behaveLikeACategory=" + arguments.get("behaveLikeACategory") + "}";
    }

    @SuppressWarnings("WeakerAccess")
    public static class Builder {

        private final HashMap arguments = new HashMap();

        /**
         * behaveLikeACategory starts at its default, false, until setBehaveLikeACategory is called.
         */
        public Builder(long categoryId, String fragmentName, int lessonCount, boolean isExam, boolean isCommercial) {

            // All six keys are set here, so the getters and build are usable before any setter is
            // called.
            arguments.put("categoryId", Long.valueOf(categoryId));
            // This check gives fragmentName the same non-null rule that fromBundle enforces.
            if (fragmentName == null) {
                throw new IllegalArgumentException("Argument \"fragmentName\" is marked as non-null but was passed a null value.");
            } else {
                arguments.put("fragmentName", fragmentName);
            }
            arguments.put("lessonCount", Integer.valueOf(lessonCount));
            arguments.put("isExam", Boolean.valueOf(isExam));
            arguments.put("isCommercial", Boolean.valueOf(isCommercial));
            arguments.put("behaveLikeACategory", Boolean.FALSE);
        }

        /**
         * Copies every entry of the source.
         */
        public Builder(LessonFragmentArgs lessonFragmentArgs) {

            // Entries come straight from the source map, so the source's non-null fragmentName
            // carries over without a recheck.
            arguments.putAll(lessonFragmentArgs.arguments);
        }

        public LessonFragmentArgs build() {

            // The constructor copies the map, so this builder stays reusable and separate from the
            // result.
            LessonFragmentArgs lessonFragmentArgs = new LessonFragmentArgs(arguments);

            return lessonFragmentArgs;
        }

        public Builder setCategoryId(long categoryId) {

            arguments.put("categoryId", Long.valueOf(categoryId));

            return this;
        }

        public Builder setFragmentName(String fragmentName) {
            // Same non-null rule as the constructor.
            if (fragmentName == null) {
                throw new IllegalArgumentException("Argument \"fragmentName\" is marked as non-null but was passed a null value.");
            } else {
                arguments.put("fragmentName", fragmentName);
                return this;
            }
        }

        public Builder setLessonCount(int lessonCount) {

            arguments.put("lessonCount", Integer.valueOf(lessonCount));

            return this;
        }

        public Builder setIsExam(boolean isExam) {

            arguments.put("isExam", Boolean.valueOf(isExam));

            return this;
        }

        public Builder setIsCommercial(boolean isCommercial) {

            arguments.put("isCommercial", Boolean.valueOf(isCommercial));

            return this;
        }

        /**
         * The only setter for the optional flag; the five-value constructor has already set it to
         * false.
         */
        public Builder setBehaveLikeACategory(boolean behaveLikeACategory) {

            arguments.put("behaveLikeACategory", Boolean.valueOf(behaveLikeACategory));

            return this;
        }

        /**
         * Builder getters read the pending values, which may differ from any instance built
         * earlier.
         */
        public long getCategoryId() {
            return ((Long) arguments.get("categoryId")).longValue();
        }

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

        public boolean getBehaveLikeACategory() {
            return ((Boolean) arguments.get("behaveLikeACategory")).booleanValue();
        }
    }
}
