/*
 * Process-wide singleton holding which lesson the list screen shows, the selected card index
 * within it and a card-changed flag, shared by whoever calls getInstance. Switching to a different
 * lesson resets the card index to 0.
 */
package com.meltavex.meltavex2.ui;

import android.util.Log;

public class BYListActivityState {

    private static final BYListActivityState ourInstance = new BYListActivityState();

    public static BYListActivityState getInstance() {

        return ourInstance;
    }

    private BYListActivityState() {

    }

    /**
     * -1 means no lesson; isCurrentLesson never matches it.
     */
    private long lessonId = -1;
    private int selectedFilecardIndex = -1;
    private boolean filecardChanged = false;

    public long getLessonId() {

        return lessonId;
    }

    /**
     * Only a real change resets the index: setting 7 while 7 is stored keeps the index, switching
     * from 7 to 8 sets it to 0.
     */
    public void setLessonId(long lessonId) {
        if (lessonId != this.lessonId) {
            this.selectedFilecardIndex = 0;
        }
        this.lessonId = lessonId;
    }

    public int getSelectedFilecardIndex() {

        return selectedFilecardIndex;
    }

    public void setSelectedFilecardIndex(int selectedFilecardIndex) {
        Log.d("BYListActivityState", " current card index: " + selectedFilecardIndex);
        this.selectedFilecardIndex = selectedFilecardIndex;
    }

    public boolean isFilecardChanged() {

        return filecardChanged;
    }

    public void setFilecardChanged(boolean filecardChanged) {

        this.filecardChanged = filecardChanged;
    }

    public boolean isCurrentLesson(long lessonId) {

        // Ids of 0 or below never match, even when equal to the stored one.
        return this.lessonId == lessonId && this.lessonId > 0;
    }
}
