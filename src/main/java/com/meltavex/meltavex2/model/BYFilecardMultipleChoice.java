package com.meltavex.meltavex2.model;

import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType;
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYMultipleChoiceCardDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A multiple choice card. The choices are stored in by_choice and reference this card, so every
 * choice added here gets this card as its filecard.
 */
public class BYFilecardMultipleChoice extends BYFilecard {

    private static final long serialVersionUID = 1L;

    private List<BYChoice> choices = new ArrayList<>();

    public BYFilecardMultipleChoice() {
    }

    /**
     * The list itself, not a copy: callers shuffle it in place to change the shown order.
     */
    public List<BYChoice> getChoices() {
        return choices;
    }

    /**
     * A null list is replaced by an empty one.
     */
    public void setChoices(List<BYChoice> choices) {
        this.choices = choices != null ? choices : new ArrayList<BYChoice>();
        for (BYChoice choice : this.choices) {
            choice.setFilecard(this);
        }
    }

    public void addChoice(BYChoice choice) {
        choice.setFilecard(this);
        choices.add(choice);
    }

    /**
     * The card as the catalog and the learning page render it, in a category of the user.
     */
    public BYMultipleChoiceCardDataModel toMultipleChoiceCardModel() {
        return toMultipleChoiceCardModel(CategoryType.USER);
    }

    /**
     * The choices are taken in their current order (a copy of the list).
     */
    public BYMultipleChoiceCardDataModel toMultipleChoiceCardModel(CategoryType categoryType) {
        return new BYMultipleChoiceCardDataModel(getFilecardId(), getLessonId(), BYFilecardText.textOf(getQuestion()), getCrib(),
                getOrderId(), getLastModified(), isFavourite(), isShared(), isShareable(), categoryType, new ArrayList<>(choices));
    }
}
