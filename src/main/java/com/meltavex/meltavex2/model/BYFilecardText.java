package com.meltavex.meltavex2.model;

/**
 * A question/answer card. Vocab cards are text cards with the vocab flag set.
 */
public class BYFilecardText extends BYFilecard {

    private static final long serialVersionUID = 1L;

    private String answer;

    public BYFilecardText() {
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
