/*
 * A ViewSwitcher whose child 0 is the question side and child 1 the answer side of a filecard. It
 * switches between them with animations chained through their end callbacks. showAnswerView runs a
 * quarter flip to upended, and its end starts the flip back to flat. Child 1 is shown when that
 * second half starts. showQuestionView chains a push out to the left with a push in from the right
 * and shows child 0 the same way. The listener hears when the second animation ends, or at once
 * when no animation is requested.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ViewSwitcher;

import com.meltavex.meltavex2.R;

import java.io.Serializable;

public class BYFilecardViewSwitcher extends ViewSwitcher implements Serializable {

    private BYFilecardViewSwitcherListener mBYFilecardViewSwitcherListener;

    private Animation quarterFlipFlatToUpended;

    private Animation quarterFlipUpendedToFlat;

    private Animation pushLeftOut;

    private Animation pushRightIn;

    private Context context;

    public BYFilecardViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Each animation is loaded once here and reused on every call. The listeners fixed here define
     * the chained order.
     */
    private void initialize() {
        context = getContext();

        quarterFlipFlatToUpended = AnimationUtils.loadAnimation(context, R.anim.quarter_flip_flat_to_upended);
        quarterFlipUpendedToFlat = AnimationUtils.loadAnimation(context, R.anim.quarter_flip_upended_to_flat);
        pushLeftOut = AnimationUtils.loadAnimation(context, R.anim.push_filecard_left_out);
        pushRightIn = AnimationUtils.loadAnimation(context, R.anim.push_filecard_right_in);

        quarterFlipFlatToUpended.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The first half of the flip ends by starting the second half.
                BYFilecardViewSwitcher.this.startAnimation(quarterFlipUpendedToFlat);
            }
        });

        quarterFlipUpendedToFlat.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The visible child changes while the card is edge-on, so the swap happens where
                // the flip hides it.
                BYFilecardViewSwitcher.this.setDisplayedChild(1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mBYFilecardViewSwitcherListener != null) {
                    mBYFilecardViewSwitcherListener.onShowAnswerAnimationEnd();
                }
            }
        });

        pushLeftOut.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The push-out ends by starting the push-in, which brings the question side back.
                BYFilecardViewSwitcher.this.startAnimation(pushRightIn);
            }
        });

        pushRightIn.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                BYFilecardViewSwitcher.this.setDisplayedChild(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mBYFilecardViewSwitcherListener != null) {
                    mBYFilecardViewSwitcherListener.onShowQuestionAnimationEnd();
                }
            }
        });
    }

    public void showQuestionView(boolean withAnimation) {
        if (withAnimation) {
            this.startAnimation(pushLeftOut);
        } else {
            // Without animation, the listener is notified before the child is switched. In the
            // animated path it is notified after the second animation ends.
            if (mBYFilecardViewSwitcherListener != null) {
                mBYFilecardViewSwitcherListener.onShowQuestionAnimationEnd();
            }
            super.setDisplayedChild(0);
        }
    }

    public void showAnswerView(boolean withAnimation) {
        if (withAnimation) {
            this.startAnimation(quarterFlipFlatToUpended);
        } else {
            if (mBYFilecardViewSwitcherListener != null) {
                mBYFilecardViewSwitcherListener.onShowAnswerAnimationEnd();
            }
            super.setDisplayedChild(1);
        }
    }

    /**
     * Holds only one listener; a later call replaces it, and null is allowed because every use
     * checks for it.
     */
    public void setAnimationDoneListener(final BYFilecardViewSwitcherListener l) {
        mBYFilecardViewSwitcherListener = l;
    }

    public interface BYFilecardViewSwitcherListener {

        void onShowAnswerAnimationEnd();

        void onShowQuestionAnimationEnd();

    }

}
