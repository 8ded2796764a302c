/*
 * Draws one horizontal bar whose length is a box's share of all cards to learn, followed by the
 * card count as text. setValues must be called first; until then, or when the box holds no cards,
 * nothing is drawn.
 */
package com.meltavex.meltavex2.ui.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.meltavex.meltavex2.R;

public class BYStatisticsBeamViewProspect extends View {
    private float countOfCardsInCurrentBox;

    private float countOfAllCardsToLearn;

    private boolean isInitialized = false;

    /**
     * Only a quarter of this, 37 after integer division, is used, as the bar's inset from the top
     * and bottom.
     */
    private static int IMG_WIDTH = 150;

    private Paint boxPaint;

    private Rect textBoundsRect;

    public BYStatisticsBeamViewProspect(Context context) {
        super(context);
    }

    public BYStatisticsBeamViewProspect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BYStatisticsBeamViewProspect(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setValues(int cardsInCurrentBox,int cardsToLearn,Paint boxColor){
        this.countOfCardsInCurrentBox = cardsInCurrentBox;
        this.countOfAllCardsToLearn = cardsToLearn;
        this.boxPaint = boxColor;
        isInitialized = true;
        textBoundsRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!isInitialized) return;

        if(countOfCardsInCurrentBox != 0){
            Rect boxCreator = calculateBounds(canvas);
            Paint textField = createTextField();
            textField.getTextBounds((int)countOfCardsInCurrentBox+"",0,
                    String.valueOf(
                            (int)countOfCardsInCurrentBox).length(),
                    textBoundsRect);

            // The bar is shortened by the label width so the label fits to its right, but never
            // past its left edge. Example: a 300 pixel wide view, 10 of 40 cards and a 20 pixel
            // label give 75, trimmed to 55; a 1 of 100 bar of 3 pixels with a 10 pixel label is
            // clamped to width 0.
            boxCreator.right = Math.max(boxCreator.left, boxCreator.right - textBoundsRect.width());

            canvas.drawRect(boxCreator,boxPaint);
            int height = Math.abs(textBoundsRect.top - textBoundsRect.bottom);
            // The label starts 10 pixels right of the bar, at a fixed baseline of half the text
            // height plus 100, independent of the view height.
            canvas.drawText(""+(int)countOfCardsInCurrentBox,boxCreator.right+10,height/2+100,textField);
        }
    }

    private Paint createTextField(){
        Paint textFieldPainter = new Paint();
        textFieldPainter.setColor(Color.BLACK);
        textFieldPainter.setTextSize(getResources().getDimensionPixelSize
                (R.dimen.success_statistics_font_size));

        // getting the size of the text
        textFieldPainter.measureText(""+countOfCardsInCurrentBox);

        return textFieldPainter;
    }

    private Rect calculateBounds(Canvas canvas){
        Rect rect = new Rect();
        /* Calculation information for box */
        int widthOfCanvas = canvas.getClipBounds().width();

        /* Calculating relative to scores */
        float scaledWidthOfCanvas = (countOfCardsInCurrentBox/countOfAllCardsToLearn)*widthOfCanvas;
        rect.left = 0;
        rect.top = IMG_WIDTH/4;
        rect.right = (int)scaledWidthOfCanvas;

        /* Fill below */
        rect.bottom = canvas.getClipBounds().height() - (IMG_WIDTH/4);

        return rect;
    }
}
