/*
 * Builds the navigation action that reopens the sublesson filecard screen on itself, carrying ten
 * required arguments and one optional flag. The static factory fills an argument map, the chained
 * setters overwrite entries in it, and getArguments copies whatever is present into a Bundle for
 * the navigation library to hand to the destination. equals and hashCode compare the stored
 * argument values and the action id, so two actions built with the same values count as the same
 * navigation request.
 */
package com.meltavex.meltavex2.features.catalog.presentation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.meltavex.meltavex2.R;

import java.util.HashMap;

public class SubLessonFilecardFragmentDirections {
  /**
   * Private constructor: the class only holds the static factory and the nested action type, so it
   * is never instantiated.
   */
  private SubLessonFilecardFragmentDirections() {
  }

  /**
   * Every argument except behaveLikeACategory must be given here; that one can only be added
   * afterwards through its setter. A null fragmentName throws IllegalArgumentException.
   */
  @NonNull
  public static ActionSublessonFilecardFragmentSelf actionSublessonFilecardFragmentSelf(
      boolean behaveLikeARootLesson, long lessonId, @NonNull String fragmentName,
      int lessonCount, int filecardCount, boolean isChanged, long cloudId, long fkCategoryId,
      boolean isExam, boolean isCommercial) {
    return new ActionSublessonFilecardFragmentSelf(behaveLikeARootLesson, lessonId, fragmentName, lessonCount, filecardCount, isChanged, cloudId, fkCategoryId, isExam, isCommercial);
  }

  /**
   * Implements NavDirections, so it can be passed straight to navigation; the destination is fixed
   * by getActionId.
   */
  public static class ActionSublessonFilecardFragmentSelf implements NavDirections {
    /**
     * Keys are the argument names and values are boxed primitives or the String. A key being
     * present means the argument was set, which getArguments, equals and toString rely on. The map
     * is raw, hence the unchecked suppressions throughout.
     */
    @NonNull
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionSublessonFilecardFragmentSelf(boolean behaveLikeARootLesson, long lessonId,
        @NonNull String fragmentName, int lessonCount, int filecardCount, boolean isChanged,
        long cloudId, long fkCategoryId, boolean isExam, boolean isCommercial) {
      this.arguments.put("behaveLikeARootLesson", behaveLikeARootLesson);
      this.arguments.put("lessonId", lessonId);
      // The @NonNull annotation is not enforced at runtime, so Java callers passing null are
      // stopped here before the value reaches the map.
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
    }

    /**
     * Each setter replaces the stored value and returns this so calls can chain, for example
     * actionSublessonFilecardFragmentSelf(...).setIsExam(true).setLessonCount(3).
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSublessonFilecardFragmentSelf setBehaveLikeARootLesson(
        boolean behaveLikeARootLesson) {
      this.arguments.put("behaveLikeARootLesson", behaveLikeARootLesson);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSublessonFilecardFragmentSelf setLessonId(long lessonId) {
      this.arguments.put("lessonId", lessonId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSublessonFilecardFragmentSelf setFragmentName(@NonNull String fragmentName) {
      if (fragmentName == null) {
        throw new IllegalArgumentException("Argument \"fragmentName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fragmentName", fragmentName);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSublessonFilecardFragmentSelf setLessonCount(int lessonCount) {
      this.arguments.put("lessonCount", lessonCount);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSublessonFilecardFragmentSelf setFilecardCount(int filecardCount) {
      this.arguments.put("filecardCount", filecardCount);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSublessonFilecardFragmentSelf setIsChanged(boolean isChanged) {
      this.arguments.put("isChanged", isChanged);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSublessonFilecardFragmentSelf setCloudId(long cloudId) {
      this.arguments.put("cloudId", cloudId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSublessonFilecardFragmentSelf setFkCategoryId(long fkCategoryId) {
      this.arguments.put("fkCategoryId", fkCategoryId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSublessonFilecardFragmentSelf setIsExam(boolean isExam) {
      this.arguments.put("isExam", isExam);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSublessonFilecardFragmentSelf setIsCommercial(boolean isCommercial) {
      this.arguments.put("isCommercial", isCommercial);
      return this;
    }

    /**
     * The only place behaveLikeACategory enters the map; until this is called the key is absent
     * and the destination gets no value for it.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public ActionSublessonFilecardFragmentSelf setBehaveLikeACategory(boolean behaveLikeACategory) {
      this.arguments.put("behaveLikeACategory", behaveLikeACategory);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on every call, and each key is copied only if present. Since the
      // constructor puts the ten required keys, only behaveLikeACategory can be left out.
      Bundle __result = new Bundle();
      if (arguments.containsKey("behaveLikeARootLesson")) {
        // The cast unboxes the stored value, so the stored type must match: put(boolean) autoboxes
        // to Boolean, which this cast reads back.
        boolean behaveLikeARootLesson = (boolean) arguments.get("behaveLikeARootLesson");
        __result.putBoolean("behaveLikeARootLesson", behaveLikeARootLesson);
      }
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
      if (arguments.containsKey("behaveLikeACategory")) {
        boolean behaveLikeACategory = (boolean) arguments.get("behaveLikeACategory");
        __result.putBoolean("behaveLikeACategory", behaveLikeACategory);
      }
      return __result;
    }

    /**
     * Getters unbox straight from the map without a presence check; the ten constructor keys are
     * always present, so these cannot see null.
     */
    @SuppressWarnings("unchecked")
    public boolean getBehaveLikeARootLesson() {
      return (boolean) arguments.get("behaveLikeARootLesson");
    }

    @SuppressWarnings("unchecked")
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

    @SuppressWarnings("unchecked")
    public long getCloudId() {
      return (long) arguments.get("cloudId");
    }

    @SuppressWarnings("unchecked")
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

    /**
     * Call only after setBehaveLikeACategory: with the key absent, get returns null and unboxing
     * it throws NullPointerException. equals, hashCode and toString check containsKey first for
     * this reason.
     */
    @SuppressWarnings("unchecked")
    public boolean getBehaveLikeACategory() {
      return (boolean) arguments.get("behaveLikeACategory");
    }

    /**
     * Two actions are equal when, for each argument, both have or both lack the key and the values
     * match, and the action ids match.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionSublessonFilecardFragmentSelf that = (ActionSublessonFilecardFragmentSelf) object;
      if (arguments.containsKey("behaveLikeARootLesson") != that.arguments.containsKey("behaveLikeARootLesson")) {
        return false;
      }
      if (getBehaveLikeARootLesson() != that.getBehaveLikeARootLesson()) {
        return false;
      }
      if (arguments.containsKey("lessonId") != that.arguments.containsKey("lessonId")) {
        return false;
      }
      if (getLessonId() != that.getLessonId()) {
        return false;
      }
      if (arguments.containsKey("fragmentName") != that.arguments.containsKey("fragmentName")) {
        return false;
      }
      // Null-safe comparison, although the constructor and setter never let a null fragmentName
      // into the map.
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
      if (arguments.containsKey("behaveLikeACategory") != that.arguments.containsKey("behaveLikeACategory")) {
        return false;
      }
      // The value is compared only when the key is present; the presence check above has already
      // shown that both sides agree on that.
      if (arguments.containsKey("behaveLikeACategory") && getBehaveLikeACategory() != that.getBehaveLikeACategory()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Standard 31-multiplier hash over every argument and the action id, in the same order as
     * equals.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getBehaveLikeARootLesson() ? 1 : 0);
      // Longs are folded into an int by XORing the high and low 32 bits: lessonId 4294967297
      // (0x100000001) XOR 1 gives 0x100000000, whose low 32 bits are 0.
      result = 31 * result + (int)(getLessonId() ^ (getLessonId() >>> 32));
      result = 31 * result + (getFragmentName() != null ? getFragmentName().hashCode() : 0);
      result = 31 * result + getLessonCount();
      result = 31 * result + getFilecardCount();
      result = 31 * result + (getIsChanged() ? 1 : 0);
      result = 31 * result + (int)(getCloudId() ^ (getCloudId() >>> 32));
      result = 31 * result + (int)(getFkCategoryId() ^ (getFkCategoryId() >>> 32));
      result = 31 * result + (getIsExam() ? 1 : 0);
      result = 31 * result + (getIsCommercial() ? 1 : 0);
      // An absent behaveLikeACategory and a false one both add 0. That is allowed, because equals
      // still tells them apart by key presence.
      result = 31 * result + (arguments.containsKey("behaveLikeACategory") && getBehaveLikeACategory() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Reads the optional key from the map directly, so an unset behaveLikeACategory prints as
      // "null" instead of throwing.
      return "ActionSublessonFilecardFragmentSelf(actionId=" + getActionId() + "){"
          + "behaveLikeARootLesson=" + getBehaveLikeARootLesson()
          + ", lessonId=" + getLessonId()
          + ", fragmentName=" + getFragmentName()
          + ", lessonCount=" + getLessonCount()
          + ", filecardCount=" + getFilecardCount()
          + ", isChanged=" + getIsChanged()
          + ", cloudId=" + getCloudId()
          + ", fkCategoryId=" + getFkCategoryId()
          + ", isExam=" + getIsExam()
          + ", isCommercial=" + getIsCommercial()
          + ", behaveLikeACategory=" + arguments.get("behaveLikeACategory")
          + "}";
    }

    /**
     * This id is also mixed into equals and hashCode.
     */
    @Override
    public int getActionId() {
      return R.id.action_sublessonFilecardFragment_self;
    }
  }
}
