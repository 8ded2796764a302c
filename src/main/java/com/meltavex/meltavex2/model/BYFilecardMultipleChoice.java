package com.meltavex.meltavex2.model;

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
}
