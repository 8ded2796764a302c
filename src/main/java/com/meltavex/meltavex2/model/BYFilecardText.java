package com.meltavex.meltavex2.model;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType;
import com.meltavex.meltavex2.features.catalog.core.data.filecard.BYTextCardDataModel;
import com.meltavex.meltavex2.features.catalog.core.data.media.BYMediaDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A question/answer card. Vocab cards are text cards with the vocab flag set.
 */
public class BYFilecardText extends BYFilecard {

    private static final long serialVersionUID = 1L;

    private String answer = "";

    public BYFilecardText() {
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * The card as the catalog and the learning page render it, in a category of the user.
     */
    public BYTextCardDataModel toTextCardModel() {
        return toTextCardModel(CategoryType.USER);
    }

    /**
     * A stored vocab card brings its live media (image and audio of both sides); other text cards
     * hold their media inline in question and answer.
     */
    public BYTextCardDataModel toTextCardModel(CategoryType categoryType) {
        List<BYMediaDataModel> mediaList = new ArrayList<>();
        if (isVocabCard() && getFilecardId() > 0) {
            for (BYMedia media : MeltaVex2.dataManager().getMediaDAO().loadMedias(this)) {
                mediaList.add(BYMediaDataModel.of(media));
            }
        }
        return new BYTextCardDataModel(getFilecardId(), getLessonId(), textOf(getQuestion()), textOf(answer), getCrib(),
                getOrderId(), getLastModified(), isFavourite(), isShared(), isShareable(), categoryType, isVocabCard(), mediaList);
    }

    static String textOf(String text) {
        return text != null ? text : "";
    }
}
