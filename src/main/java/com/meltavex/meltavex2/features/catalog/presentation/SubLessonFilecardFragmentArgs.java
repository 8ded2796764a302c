/*
 * Holds eleven named values for one navigation destination and moves them between an Android
 * Bundle and typed getters. All values sit in one private map keyed by argument name, and those
 * same names are used as the Bundle keys, so toBundle and fromBundle mirror each other. fromBundle
 * reads a Bundle and rejects it when any of the nine required keys is absent, while the nested
 * Builder assembles a value set in code and build copies it into a new instance. After creation
 * nothing outside this class writes to an instance's map, and equals, hashCode and toString read
 * from it.
 */
package com.meltavex.meltavex2.features.catalog.presentation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Each instance keeps all eleven keys in its map, because every way of creating one stores every
 * key: fromBundle fills each key or throws, and both Builder constructors either put all keys or
 * copy a map that already has them.
 */
public class SubLessonFilecardFragmentArgs implements NavArgs {
    /**
     * Raw map from argument name to a boxed value: Long for the three ids, String for
     * fragmentName, Integer for the two counts and Boolean for the five flags. The getters cast
     * each value back to its type.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Used only by fromBundle, which fills the empty map itself.
     */
    private SubLessonFilecardFragmentArgs() {
    }

    /**
     * Copies the entries rather than keeping the caller's map, so later setter calls on the
     * Builder that made this instance cannot change it.
     */
    private SubLessonFilecardFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    public static SubLessonFilecardFragmentArgs fromBundle(@NonNull Bundle bundle) {
        SubLessonFilecardFragmentArgs __result = new SubLessonFilecardFragmentArgs();
        // Sets this class's loader on the bundle before any key is read from it.
        bundle.setClassLoader(SubLessonFilecardFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("lessonId")) {
            // A key that is present but holds a value of another type reads as the Bundle default,
            // 0L, rather than throwing.
            long lessonId = bundle.getLong("lessonId");
            __result.arguments.put("lessonId", lessonId);
        } else {
            throw new IllegalArgumentException("Required argument \"lessonId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("fragmentName")) {
            String fragmentName;
            fragmentName = bundle.getString("fragmentName");
            // containsKey is true even when the stored value is an explicit null, so a null string
            // has to be rejected here as a separate case.
            if (fragmentName == null) {
                throw new IllegalArgumentException("Argument \"fragmentName\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("fragmentName", fragmentName);
        } else {
            throw new IllegalArgumentException("Required argument \"fragmentName\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("lessonCount")) {
            int lessonCount;
            lessonCount = bundle.getInt("lessonCount");
            __result.arguments.put("lessonCount", lessonCount);
        } else {
            throw new IllegalArgumentException("Required argument \"lessonCount\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("filecardCount")) {
            int filecardCount;
            filecardCount = bundle.getInt("filecardCount");
            __result.arguments.put("filecardCount", filecardCount);
        } else {
            throw new IllegalArgumentException("Required argument \"filecardCount\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("isChanged")) {
            boolean isChanged;
            isChanged = bundle.getBoolean("isChanged");
            __result.arguments.put("isChanged", isChanged);
        } else {
            throw new IllegalArgumentException("Required argument \"isChanged\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("cloudId")) {
            long cloudId;
            cloudId = bundle.getLong("cloudId");
            __result.arguments.put("cloudId", cloudId);
        } else {
            throw new IllegalArgumentException("Required argument \"cloudId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("fkCategoryId")) {
            long fkCategoryId;
            fkCategoryId = bundle.getLong("fkCategoryId");
            __result.arguments.put("fkCategoryId", fkCategoryId);
        } else {
            throw new IllegalArgumentException("Required argument \"fkCategoryId\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("isExam")) {
            boolean isExam;
            isExam = bundle.getBoolean("isExam");
            __result.arguments.put("isExam", isExam);
        } else {
            throw new IllegalArgumentException("Required argument \"isExam\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("isCommercial")) {
            boolean isCommercial;
            isCommercial = bundle.getBoolean("isCommercial");
            __result.arguments.put("isCommercial", isCommercial);
        } else {
            throw new IllegalArgumentException("Required argument \"isCommercial\" is missing and does not have an android:defaultValue");
        }
        // The two flags are optional. When a key is absent, it takes its default, false.
        if (bundle.containsKey("behaveLikeARootLesson")) {
            boolean behaveLikeARootLesson;
            behaveLikeARootLesson = bundle.getBoolean("behaveLikeARootLesson");
            __result.arguments.put("behaveLikeARootLesson", behaveLikeARootLesson);
        } else {
            // Storing the default keeps the key present, so getBehaveLikeARootLesson can unbox it
            // without meeting a null.
            __result.arguments.put("behaveLikeARootLesson", false);
        }
        if (bundle.containsKey("behaveLikeACategory")) {
            boolean behaveLikeACategory;
            behaveLikeACategory = bundle.getBoolean("behaveLikeACategory");
            __result.arguments.put("behaveLikeACategory", behaveLikeACategory);
        } else {
            __result.arguments.put("behaveLikeACategory", false);
        }
        return __result;
    }

    /**
     * Unboxes the stored Long. An absent key would cause a NullPointerException here, but no
     * creation path leaves one out.
     */
    public long getLessonId() {
        return (long) arguments.get("lessonId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getFragmentName() {
        // Never null in practice, because fromBundle and both Builder paths reject a null
        // fragmentName.
        return (String) arguments.get("fragmentName");
    }

    @SuppressWarnings("unchecked")
    public int getLessonCount() {
        return (int) arguments.get("lessonCount");
    }

    @SuppressWarnings("unchecked")
    public int getFilecardCount() {
        return (int) arguments.get("filecardCount");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsChanged() {
        return (boolean) arguments.get("isChanged");
    }

    public long getCloudId() {
        return (long) arguments.get("cloudId");
    }

    public long getFkCategoryId() {
        return (long) arguments.get("fkCategoryId");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsExam() {
        return (boolean) arguments.get("isExam");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsCommercial() {
        return (boolean) arguments.get("isCommercial");
    }

    @SuppressWarnings("unchecked")
    public boolean getBehaveLikeARootLesson() {
        // Returns false when fromBundle found no key for this flag and stored the default.
        return (boolean) arguments.get("behaveLikeARootLesson");
    }

    @SuppressWarnings("unchecked")
    public boolean getBehaveLikeACategory() {
        return (boolean) arguments.get("behaveLikeACategory");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        // Writes each key under the same name and with the same type that fromBundle reads, so
        // fromBundle(toBundle()) yields an equal instance. Because every key is present, each
        // branch runs. The two flags are written even when false, so reading the bundle back finds
        // them and does not fall back to the default.
        Bundle __result = new Bundle();
        if (arguments.containsKey("lessonId")) {
            long lessonId = (long) arguments.get("lessonId");
            __result.putLong("lessonId", lessonId);
        }
        if (arguments.containsKey("fragmentName")) {
            String fragmentName = (String) arguments.get("fragmentName");
            __result.putString("fragmentName", fragmentName);
        }
        if (arguments.containsKey("lessonCount")) {
            int lessonCount = (int) arguments.get("lessonCount");
            __result.putInt("lessonCount", lessonCount);
        }
        if (arguments.containsKey("filecardCount")) {
            int filecardCount = (int) arguments.get("filecardCount");
            __result.putInt("filecardCount", filecardCount);
        }
        if (arguments.containsKey("isChanged")) {
            boolean isChanged = (boolean) arguments.get("isChanged");
            __result.putBoolean("isChanged", isChanged);
        }
        if (arguments.containsKey("cloudId")) {
            long cloudId = (long) arguments.get("cloudId");
            __result.putLong("cloudId", cloudId);
        }
        if (arguments.containsKey("fkCategoryId")) {
            long fkCategoryId = (long) arguments.get("fkCategoryId");
            __result.putLong("fkCategoryId", fkCategoryId);
        }
        if (arguments.containsKey("isExam")) {
            boolean isExam = (boolean) arguments.get("isExam");
            __result.putBoolean("isExam", isExam);
        }
        if (arguments.containsKey("isCommercial")) {
            boolean isCommercial = (boolean) arguments.get("isCommercial");
            __result.putBoolean("isCommercial", isCommercial);
        }
        if (arguments.containsKey("behaveLikeARootLesson")) {
            boolean behaveLikeARootLesson = (boolean) arguments.get("behaveLikeARootLesson");
            __result.putBoolean("behaveLikeARootLesson", behaveLikeARootLesson);
        }
        if (arguments.containsKey("behaveLikeACategory")) {
            boolean behaveLikeACategory = (boolean) arguments.get("behaveLikeACategory");
            __result.putBoolean("behaveLikeACategory", behaveLikeACategory);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        SubLessonFilecardFragmentArgs that = (SubLessonFilecardFragmentArgs) object;
        if (arguments.containsKey("lessonId") != that.arguments.containsKey("lessonId")) {
            return false;
        }
        if (getLessonId() != that.getLessonId()) {
            return false;
        }
        if (arguments.containsKey("fragmentName") != that.arguments.containsKey("fragmentName")) {
            return false;
        }
        // Null-safe string comparison: two null names count as equal, and a null name never equals
        // a non-null one.
        if (getFragmentName() != null ? !getFragmentName().equals(that.getFragmentName()) : that.getFragmentName() != null) {
            return false;
        }
        if (arguments.containsKey("lessonCount") != that.arguments.containsKey("lessonCount")) {
            return false;
        }
        if (getLessonCount() != that.getLessonCount()) {
            return false;
        }
        if (arguments.containsKey("filecardCount") != that.arguments.containsKey("filecardCount")) {
            return false;
        }
        if (getFilecardCount() != that.getFilecardCount()) {
            return false;
        }
        if (arguments.containsKey("isChanged") != that.arguments.containsKey("isChanged")) {
            return false;
        }
        if (getIsChanged() != that.getIsChanged()) {
            return false;
        }
        if (arguments.containsKey("cloudId") != that.arguments.containsKey("cloudId")) {
            return false;
        }
        if (getCloudId() != that.getCloudId()) {
            return false;
        }
        if (arguments.containsKey("fkCategoryId") != that.arguments.containsKey("fkCategoryId")) {
            return false;
        }
        if (getFkCategoryId() != that.getFkCategoryId()) {
            return false;
        }
        if (arguments.containsKey("isExam") != that.arguments.containsKey("isExam")) {
            return false;
        }
        if (getIsExam() != that.getIsExam()) {
            return false;
        }
        if (arguments.containsKey("isCommercial") != that.arguments.containsKey("isCommercial")) {
            return false;
        }
        if (getIsCommercial() != that.getIsCommercial()) {
            return false;
        }
        if (arguments.containsKey("behaveLikeARootLesson") != that.arguments.containsKey("behaveLikeARootLesson")) {
            return false;
        }
        if (arguments.containsKey("behaveLikeARootLesson") && getBehaveLikeARootLesson() != that.getBehaveLikeARootLesson()) {
            return false;
        }
        if (arguments.containsKey("behaveLikeACategory") != that.arguments.containsKey("behaveLikeACategory")) {
            return false;
        }
        if (arguments.containsKey("behaveLikeACategory") && getBehaveLikeACategory() != that.getBehaveLikeACategory()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Folds a long into an int by XORing its high 32 bits into its low 32 bits. For example,
        // lessonId 4294967297 (0x100000001) shifted right by 32 gives 1, the XOR gives
        // 0x100000000, and the int cast keeps only the low 32 bits, giving 0.
        result = 31 * result + (int)(getLessonId() ^ (getLessonId() >>> 32));
        result = 31 * result + (getFragmentName() != null ? getFragmentName().hashCode() : 0);
        result = 31 * result + getLessonCount();
        result = 31 * result + getFilecardCount();
        // Each boolean adds 1 for true and 0 for false after the multiply.
        result = 31 * result + (getIsChanged() ? 1 : 0);
        result = 31 * result + (int)(getCloudId() ^ (getCloudId() >>> 32));
        result = 31 * result + (int)(getFkCategoryId() ^ (getFkCategoryId() >>> 32));
        result = 31 * result + (getIsExam() ? 1 : 0);
        result = 31 * result + (getIsCommercial() ? 1 : 0);
        // An absent flag hashes like false, which matches the value fromBundle would store for it.
        result = 31 * result + (arguments.containsKey("behaveLikeARootLesson") && getBehaveLikeARootLesson() ? 1 : 0);
        result = 31 * result + (arguments.containsKey("behaveLikeACategory") && getBehaveLikeACategory() ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The two flags are read straight from the map, so they print as the boxed Boolean's text,
        // true or false.
        return "SubLessonFilecardFragmentArgs{"
                + "lessonId=" + getLessonId()
                + ", fragmentName=" + getFragmentName()
                + ", lessonCount=" + getLessonCount()
                + ", filecardCount=" + getFilecardCount()
                + ", isChanged=" + getIsChanged()
                + ", cloudId=" + getCloudId()
                + ", fkCategoryId=" + getFkCategoryId()
                + ", isExam=" + getIsExam()
                + ", isCommercial=" + getIsCommercial()
                + ", behaveLikeARootLesson=" + arguments.get("behaveLikeARootLesson")
                + ", behaveLikeACategory=" + arguments.get("behaveLikeACategory")
                + "}";
    }

    /**
     * Collects arguments to build an instance. The first constructor takes all nine required
     * values; the two behaveLike flags start at their default, false.
     */
    public static class Builder {
        /**
         * Each Builder owns its own map. Setters change only this map until build copies it.
         */
        private final HashMap arguments = new HashMap();

        /**
         * All eleven keys are set here, so build always produces a complete instance. lessonId is
         * stored before the null check on fragmentName, but if that check throws, no Builder is
         * returned.
         */
        public Builder(long lessonId, @NonNull String fragmentName, int lessonCount, int filecardCount, boolean isChanged, long cloudId, long fkCategoryId, boolean isExam, boolean isCommercial) {
            this.arguments.put("lessonId", lessonId);
            if (fragmentName == null) {
                throw new IllegalArgumentException("Argument \"fragmentName\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("fragmentName", fragmentName);
            this.arguments.put("lessonCount", lessonCount);
            this.arguments.put("filecardCount", filecardCount);
            this.arguments.put("isChanged", isChanged);
            this.arguments.put("cloudId", cloudId);
            this.arguments.put("fkCategoryId", fkCategoryId);
            this.arguments.put("isExam", isExam);
            this.arguments.put("isCommercial", isCommercial);
            this.arguments.put("behaveLikeARootLesson", false);
            this.arguments.put("behaveLikeACategory", false);
        }

        /**
         * Copies every entry of the given instance, including both flags, so setters on this
         * Builder change only the copy and never the instance it was made from.
         */
        public Builder(@NonNull SubLessonFilecardFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        public SubLessonFilecardFragmentArgs build() {
            // The private constructor copies the map, so a single Builder can build several
            // instances, and setter calls after a build do not reach instances already built.
            SubLessonFilecardFragmentArgs result = new SubLessonFilecardFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setLessonId(long lessonId) {
            this.arguments.put("lessonId", lessonId);
            return this;
        }

        @NonNull
        public Builder setFragmentName(@NonNull String fragmentName) {
            // Applies the same non-null rule as fromBundle and the first constructor, so the
            // fragmentName getter never returns null.
            if (fragmentName == null) {
                throw new IllegalArgumentException("Argument \"fragmentName\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("fragmentName", fragmentName);
            return this;
        }

        @NonNull
        public Builder setLessonCount(int lessonCount) {
            // Any int is accepted, including zero and negative counts.
            this.arguments.put("lessonCount", lessonCount);
            return this;
        }

        @NonNull
        public Builder setFilecardCount(int filecardCount) {
            this.arguments.put("filecardCount", filecardCount);
            return this;
        }

        @NonNull
        public Builder setIsChanged(boolean isChanged) {
            this.arguments.put("isChanged", isChanged);
            return this;
        }

        @NonNull
        public Builder setCloudId(long cloudId) {
            this.arguments.put("cloudId", cloudId);
            return this;
        }

        @NonNull
        public Builder setFkCategoryId(long fkCategoryId) {
            this.arguments.put("fkCategoryId", fkCategoryId);
            return this;
        }

        @NonNull
        public Builder setIsExam(boolean isExam) {
            this.arguments.put("isExam", isExam);
            return this;
        }

        @NonNull
        public Builder setIsCommercial(boolean isCommercial) {
            this.arguments.put("isCommercial", isCommercial);
            return this;
        }

        @NonNull
        public Builder setBehaveLikeARootLesson(boolean behaveLikeARootLesson) {
            // Overrides the false default set by the first constructor, or the value copied by the
            // second.
            this.arguments.put("behaveLikeARootLesson", behaveLikeARootLesson);
            return this;
        }

        @NonNull
        public Builder setBehaveLikeACategory(boolean behaveLikeACategory) {
            this.arguments.put("behaveLikeACategory", behaveLikeACategory);
            return this;
        }

        /**
         * The Builder's getters read the current map, so they show both defaults and any values
         * changed by setters, before build is called.
         */
        public long getLessonId() {
            return (long) arguments.get("lessonId");
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public String getFragmentName() {
            return (String) arguments.get("fragmentName");
        }

        @SuppressWarnings("unchecked")
        public int getLessonCount() {
            return (int) arguments.get("lessonCount");
        }

        @SuppressWarnings("unchecked")
        public int getFilecardCount() {
            return (int) arguments.get("filecardCount");
        }

        @SuppressWarnings("unchecked")
        public boolean getIsChanged() {
            return (boolean) arguments.get("isChanged");
        }

        public long getCloudId() {
            return (long) arguments.get("cloudId");
        }

        public long getFkCategoryId() {
            return (long) arguments.get("fkCategoryId");
        }

        @SuppressWarnings("unchecked")
        public boolean getIsExam() {
            return (boolean) arguments.get("isExam");
        }

        @SuppressWarnings("unchecked")
        public boolean getIsCommercial() {
            return (boolean) arguments.get("isCommercial");
        }

        @SuppressWarnings("unchecked")
        public boolean getBehaveLikeARootLesson() {
            // Returns false until setBehaveLikeARootLesson is called, unless this Builder was made
            // from an instance whose flag was true.
            return (boolean) arguments.get("behaveLikeARootLesson");
        }

        @SuppressWarnings("unchecked")
        public boolean getBehaveLikeACategory() {
            return (boolean) arguments.get("behaveLikeACategory");
        }
    }
}
