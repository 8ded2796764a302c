/*
 * Swaps the learning screen's bottom button row between four child rows: crib/answer, not
 * known/known, continue, and a still-incorrect row. The show methods choose the target row in
 * nextChild from the card type and preferences. They switch at once or run two chained animations.
 * The outgoing animation disables the current row's buttons and starts the incoming one, which
 * displays and enables the target row.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardCloze;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;

import java.io.Serializable;

public class BYButtonRowViewFlipper extends ViewFlipper implements Serializable
{
    /**
     * Positions of the button rows among the flipper's child views; enableButtons maps each to the
     * button ids it controls.
     */
    private static final int VIEWINDEX_CRIB_ANSWER = 0;
    private static final int VIEWINDEX_NOTKNOWN_KNOWN = 1;
    private static final int VIEWINDEX_CONTINUE = 2;
    private static final int VIEWINDEX_STILL_IN_CORRECT = 3;

    /**
     * Target row, written by the show methods and read by the incoming-animation listener, so it
     * must be set before startTransition runs.
     */
    private int nextChild = 0;
    private Animation pushBottomOutAnimation;
    private Animation pushBottomInAnimation;
    private SparseArray<Button> buttons;

    public BYButtonRowViewFlipper(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Both animations come from the same resource but are separate instances, so each can
        // carry its own listener.
        pushBottomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.button_default_animation);
        pushBottomInAnimation = AnimationUtils.loadAnimation(context, R.anim.button_default_animation);

        pushBottomOutAnimation.setAnimationListener(new PushBottomOutListener());
        pushBottomInAnimation.setAnimationListener(new PushButtonInListener());
    }

    /**
     * Buttons are keyed by view id, and every show and enable path reads them, so this must be
     * called before any of those.
     */
    public void setButtons(SparseArray<Button> buttons)
    {
        this.buttons = buttons;
    }

    private SparseArray<Button> getButtons()
    {
        return this.buttons;
    }

    private class PushBottomOutListener implements Animation.AnimationListener
    {
        /**
         * Disables the row still on screen, so its buttons cannot be pressed while it slides out.
         */
        public void onAnimationStart(Animation animation)
        {
            int currentViewIndex = getDisplayedChild();
            enableButtons(currentViewIndex, false);
        }

        public void onAnimationEnd(Animation animation)
        {
            startAnimation(pushBottomInAnimation);
        }

        public void onAnimationRepeat(Animation animation)
        {
        }

    }

    private class PushButtonInListener implements Animation.AnimationListener
    {
        /**
         * The child switch happens at the start of the incoming animation, so the new row is what
         * slides in; its buttons are enabled again at the end.
         */
        public void onAnimationStart(Animation animation)
        {
            setDisplayedChild(nextChild);
            enableButtons(nextChild, true);
        }

        public void onAnimationEnd(Animation animation)
        {
            int newviewindex = nextChild;
            enableButtons(newviewindex, true);
        }

        public void onAnimationRepeat(Animation animation)
        {
        }

    }

    private void enableButtons(int viewIndex, boolean enable)
    {
        switch (viewIndex) {
            case VIEWINDEX_CRIB_ANSWER:
                buttons.get(R.id.learning_crib_button).setEnabled(enable);
                buttons.get(R.id.learning_answer_button).setEnabled(enable);
                break;

            case VIEWINDEX_NOTKNOWN_KNOWN:
                buttons.get(R.id.learning_notknown_button).setEnabled(enable);
                buttons.get(R.id.learning_known_button).setEnabled(enable);
                break;

            case VIEWINDEX_CONTINUE:
                buttons.get(R.id.learning_continuelearning_button).setEnabled(enable);
                break;

            // This row serves two modes: in vocab input mode it holds the still-incorrect and
            // continue buttons, otherwise the known and not-known buttons; an index outside 0 to 3
            // changes nothing.
            case VIEWINDEX_STILL_IN_CORRECT:
                SharedPreferencesUtil prefsUtil = new SharedPreferencesUtil( getContext() );
                if( prefsUtil.isVocabInputMode() ) {
                    buttons.get(R.id.learning_still_in_correct_button).setEnabled(enable);
                    buttons.get(R.id.learning_continuelearning_button).setEnabled(enable);
                } else {
                    buttons.get(R.id.learning_notknown_button).setEnabled(enable);
                    buttons.get(R.id.learning_known_button).setEnabled(enable);
                }
                break;
        }
    }

    public void showAnswerButtons(boolean animate, BYFilecard card) {
        showAnswerButtons(animate, card, true);
    }

    //versteckt optional den Still-Incorrect-Button im Vocab-Mode
    public void showAnswerButtons(boolean animate, BYFilecard card, boolean hideStillIncorrectButton) {
        // A vocab text card in input mode goes to row 3 only when hideStillIncorrectButton is
        // false, else to row 2; the two-argument overload passes true, so it picks row 2. Other
        // text cards go to row 1.
        if ((card instanceof BYFilecardText)) {
            SharedPreferencesUtil prefsUtil = new SharedPreferencesUtil(getContext());

            if( card.isVocabCard() && prefsUtil.isVocabInputMode() ) {
                nextChild = !hideStillIncorrectButton ? VIEWINDEX_STILL_IN_CORRECT : VIEWINDEX_CONTINUE;
            } else {
                nextChild = VIEWINDEX_NOTKNOWN_KNOWN;
            }
            startTransition(animate);
        } else if((card instanceof BYFilecardMultipleChoice) || (card instanceof BYFilecardCloze)) {
            nextChild = VIEWINDEX_CONTINUE;
            startTransition(animate);
        }
    }

    /**
     * Always targets row 0. For example, a vocab card with a crib and cribUsed false shows the
     * crib button, while the vocab check hides the answer button made visible above.
     */
    public void showQuestionButtons(boolean animate, BYFilecard card, boolean cribUsed) {
        if (card != null) {
            getButtons().get(R.id.learning_answer_button).setEnabled(true);
            getButtons().get(R.id.learning_answer_button).setVisibility(View.VISIBLE);
        } else {
            getButtons().get(R.id.learning_answer_button).setEnabled(false);
            getButtons().get(R.id.learning_answer_button).setVisibility(View.INVISIBLE);
        }
        if (!cribUsed && card != null && card.hasCrib()) {
            getButtons().get(R.id.learning_crib_button).setEnabled(true);
            getButtons().get(R.id.learning_crib_button).setVisibility(View.VISIBLE);
        } else {
            getButtons().get(R.id.learning_crib_button).setEnabled(false);
            getButtons().get(R.id.learning_crib_button).setVisibility(View.INVISIBLE);
        }

        if( card != null && card.isVocabCard() ) {
            getButtons().get(R.id.learning_answer_button).setEnabled(false);
            getButtons().get(R.id.learning_answer_button).setVisibility(View.INVISIBLE);
        }
        nextChild = VIEWINDEX_CRIB_ANSWER;
        startTransition(animate);
    }

    private void startTransition(boolean animate)
    {
        // Without animation the row switches at once and enabled states are left as they are.
        if (animate) {
            startAnimation(pushBottomOutAnimation);
        }
        else {
            setDisplayedChild(nextChild);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // An IllegalArgumentException from the superclass detach is caught and flipping is stopped
        // instead.
        try {
            super.onDetachedFromWindow();
        }
        catch (IllegalArgumentException e) {
            stopFlipping();
        }
    }
}
