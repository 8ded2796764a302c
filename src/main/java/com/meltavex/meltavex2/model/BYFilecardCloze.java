package com.meltavex.meltavex2.model;

import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType;
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYClozeCardDataModel;

import java.util.LinkedHashMap;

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

    /**
     * The card as the catalog and the learning page render it, in a category of the user.
     */
    public BYClozeCardDataModel toClozeCardModel() {
        return toClozeCardModel(CategoryType.USER);
    }

    /**
     * Each gap of the answer text is mapped to the answer of its input item.
     */
    public BYClozeCardDataModel toClozeCardModel(CategoryType categoryType) {
        Map<String, String> gaps = new LinkedHashMap<>();
        for (Map.Entry<String, BYClozeInputItem> item : clozedMap.entrySet()) {
            gaps.put(item.getKey(), BYFilecardText.textOf(item.getValue().getAnswer()));
        }
        return new BYClozeCardDataModel(getFilecardId(), getLessonId(), BYFilecardText.textOf(getQuestion()), getCrib(),
                getOrderId(), getLastModified(), isFavourite(), isShared(), isShareable(), categoryType,
                BYFilecardText.textOf(answer), gaps, isCasesensitive(), isPretendPossibleAnswers());
    }
}
