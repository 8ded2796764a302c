/*
 * Describes one navigation action as a set of named arguments, with the action's id taken from the
 * `R.id.actionGoToSubFileCard` resource. A caller gets an instance from the static factory, which
 * fills ten required values. It may then chain setters to overwrite them or to add the optional
 * `behaveLikeACategory` flag, before handing the object to navigation. Values live as boxed
 * objects in one `HashMap` keyed by argument name, and `getArguments` copies whatever is present
 * into a new `Bundle`. `equals`, `hashCode` and `toString` all read the same map, so two instances
 * with the same entries compare equal.
 */
package com.meltavex.meltavex2.features.catalog.presentation;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.meltavex.meltavex2.R;

import java.util.HashMap;

public class LessonFragmentDirections {
  /**
   * Private, so the class is never instantiated and serves only as a holder for the static factory
   * below.
   */
  private LessonFragmentDirections() {
  }

  /**
   * Forwards every parameter, in the same order, to the private constructor; outside this file it
   * is the only way to obtain an `ActionGoToSubFileCard`.
   */
  @NonNull
  public static ActionGoToSubFileCard actionGoToSubFileCard(boolean behaveLikeARootLesson,
      long lessonId, @NonNull String fragmentName, int lessonCount, int filecardCount,
      boolean isChanged, long cloudId, long fkCategoryId, boolean isExam, boolean isCommercial) {
    return new ActionGoToSubFileCard(behaveLikeARootLesson, lessonId, fragmentName, lessonCount, filecardCount, isChanged, cloudId, fkCategoryId, isExam, isCommercial);
  }

  public static class ActionGoToSubFileCard implements NavDirections {
    /**
     * Raw map from argument name to boxed value (`Boolean`, `Long`, `String` or `Integer`); the
     * constructor fills ten keys, while `behaveLikeACategory` appears only after its setter is
     * called.
     */
    private final HashMap arguments = new HashMap();

    private ActionGoToSubFileCard(boolean behaveLikeARootLesson, long lessonId,
        @NonNull String fragmentName, int lessonCount, int filecardCount, boolean isChanged,
        long cloudId, long fkCategoryId, boolean isExam, boolean isCommercial) {
      this.arguments.put("behaveLikeARootLesson", behaveLikeARootLesson);
      this.arguments.put("lessonId", lessonId);
      // `@NonNull` is not enforced at runtime, so this check turns a null into
      // `IllegalArgumentException`; the entries already put are lost with the unfinished object.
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

    @NonNull
    public ActionGoToSubFileCard setBehaveLikeARootLesson(boolean behaveLikeARootLesson) {
      // Each setter overwrites the existing entry and returns this instance, so calls chain, e.g.
      // `actionGoToSubFileCard(...).setIsExam(true)`.
      this.arguments.put("behaveLikeARootLesson", behaveLikeARootLesson);
      return this;
    }

    @NonNull
    public ActionGoToSubFileCard setLessonId(long lessonId) {
      this.arguments.put("lessonId", lessonId);
      return this;
    }

    @NonNull
    public ActionGoToSubFileCard setFragmentName(@NonNull String fragmentName) {
      // Same null rule as the constructor; when it throws, the earlier `fragmentName` entry stays
      // in place.
      if (fragmentName == null) {
        throw new IllegalArgumentException("Argument \"fragmentName\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("fragmentName", fragmentName);
      return this;
    }

    @NonNull
    public ActionGoToSubFileCard setLessonCount(int lessonCount) {
      this.arguments.put("lessonCount", lessonCount);
      return this;
    }

    @NonNull
    public ActionGoToSubFileCard setFilecardCount(int filecardCount) {
      this.arguments.put("filecardCount", filecardCount);
      return this;
    }

    @NonNull
    public ActionGoToSubFileCard setIsChanged(boolean isChanged) {
      this.arguments.put("isChanged", isChanged);
      return this;
    }

    @NonNull
    public ActionGoToSubFileCard setCloudId(long cloudId) {
      this.arguments.put("cloudId", cloudId);
      return this;
    }

    @NonNull
    public ActionGoToSubFileCard setFkCategoryId(long fkCategoryId) {
      this.arguments.put("fkCategoryId", fkCategoryId);
      return this;
    }

    @NonNull
    public ActionGoToSubFileCard setIsExam(boolean isExam) {
      this.arguments.put("isExam", isExam);
      return this;
    }

    @NonNull
    public ActionGoToSubFileCard setIsCommercial(boolean isCommercial) {
      this.arguments.put("isCommercial", isCommercial);
      return this;
    }

    @NonNull
    public ActionGoToSubFileCard setBehaveLikeACategory(boolean behaveLikeACategory) {
      // The only way to add this key, and nothing removes it again; once set, even to false, it
      // counts as present in `equals` and is copied by `getArguments`.
      this.arguments.put("behaveLikeACategory", behaveLikeACategory);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A fresh `Bundle` is built on every call, so changes made by setters after an earlier call
      // appear in the next result.
      Bundle __result = new Bundle();
      if (arguments.containsKey("behaveLikeARootLesson")) {
        // The cast unboxes the `Boolean` that autoboxing stored; the setter's parameter type
        // guarantees the stored type matches.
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
      // Skipped when the flag was never set, so the receiving side sees no entry at all rather
      // than false.
      if (arguments.containsKey("behaveLikeACategory")) {
        boolean behaveLikeACategory = (boolean) arguments.get("behaveLikeACategory");
        __result.putBoolean("behaveLikeACategory", behaveLikeACategory);
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // Constant for every instance; it identifies which navigation action these arguments belong
      // to.
      return R.id.actionGoToSubFileCard;
    }

    @SuppressWarnings("unchecked")
    public boolean getBehaveLikeARootLesson() {
      // Getters for the ten constructor-filled keys always find an entry, since no method removes
      // keys from the map.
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

    @SuppressWarnings("unchecked")
    public boolean getBehaveLikeACategory() {
      // Precondition: call only after `setBehaveLikeACategory`, since a missing entry yields null
      // and unboxing it throws `NullPointerException`; `equals`, `hashCode` and `toString` avoid
      // this path when the key is absent.
      return (boolean) arguments.get("behaveLikeACategory");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGoToSubFileCard that = (ActionGoToSubFileCard) object;
      // Each argument is compared in two steps: first whether both maps hold the key, then the
      // value itself.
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
      // Null-safe string comparison, although the constructor and setter checks keep
      // `fragmentName` non-null.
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
      // The `containsKey` guard keeps an unset flag from being unboxed; the previous check has
      // already shown that both sides agree on presence.
      if (arguments.containsKey("behaveLikeACategory") && getBehaveLikeACategory() != that.getBehaveLikeACategory()) {
        return false;
      }
      // `getActionId` returns the same constant on both sides, so this step only fails between
      // different action types.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Usual 31-multiplier hash over the same fields `equals` compares; booleans contribute 1 or
      // 0.
      result = 31 * result + (getBehaveLikeARootLesson() ? 1 : 0);
      // Folds the long into an int by XORing its upper and lower halves. For example, lessonId
      // 4294967297 (2^32+1) has high half 1 and low half 1, which gives 0.
      result = 31 * result + (int)(getLessonId() ^ (getLessonId() >>> 32));
      result = 31 * result + (getFragmentName() != null ? getFragmentName().hashCode() : 0);
      result = 31 * result + getLessonCount();
      result = 31 * result + getFilecardCount();
      result = 31 * result + (getIsChanged() ? 1 : 0);
      result = 31 * result + (int)(getCloudId() ^ (getCloudId() >>> 32));
      result = 31 * result + (int)(getFkCategoryId() ^ (getFkCategoryId() >>> 32));
      result = 31 * result + (getIsExam() ? 1 : 0);
      result = 31 * result + (getIsCommercial() ? 1 : 0);
      // An unset flag and a false flag both contribute 0, so instances differing only in that way
      // hash alike while `equals` still tells them apart.
      result = 31 * result + (arguments.containsKey("behaveLikeACategory") && getBehaveLikeACategory() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Reads `behaveLikeACategory` straight from the map, so an unset flag prints as `null`
      // instead of throwing through the getter.
      return "ActionGoToSubFileCard(actionId=" + getActionId() + "){"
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
  }
}
