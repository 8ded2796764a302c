package com.meltavex.meltavex2.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A cloze card: the answer text holds the gaps, the clozed map holds one input item per gap,
 * keyed by the item's uuid.
 */
public class BYFilecardCloze extends BYFilecard {

    private static final long serialVersionUID = 1L;

    private String answer;
    private Map<String, BYClozeInputItem> clozedMap = new HashMap<>();

    public BYFilecardCloze() {
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Map<String, BYClozeInputItem> getClozedMap() {
        return clozedMap;
    }

    /**
     * A null map is replaced by an empty one.
     */
    public void setClozedMap(Map<String, BYClozeInputItem> clozedMap) {
        this.clozedMap = clozedMap != null ? clozedMap : new HashMap<String, BYClozeInputItem>();
    }
}
