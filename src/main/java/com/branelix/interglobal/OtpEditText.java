/*
 * Draws an edit field as a row of underlined slots, with each typed character centred above its
 * own line in place of the normal background. init converts the dp sizes to pixels and prepares
 * the line paint. onDraw then divides the padded width into mNumChars slots separated by mSpace.
 * Taps move the cursor to the end before any listener passed to setOnClickListener runs, and
 * custom selection action modes are refused.
 */
package com.branelix.interglobal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class OtpEditText extends AppCompatEditText {
    private Paint mLinesPaint;

    /**
     * Gap between slots in dp, converted to pixels in init; a negative value makes each gap as
     * wide as a slot.
     */
    private float mSpace = 24;
    private float mNumChars = 4;
    private float mLineSpacing = 8;
    /**
     * Copied into mNumChars in init; only the drawing code uses it.
     */
    private int mMaxLength = 4;
    private float mLineStroke = 2; //2dp

    private View.OnClickListener mClickListener;

    public OtpEditText(Context context) {
        super(context);
        init(context,null);
    }
    public OtpEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }
    public OtpEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }


    private void init(Context context,AttributeSet attrs) {

        Resources r = context.getResources();

        // Line stroke from dp to pixels: 2 dp at density 3 becomes 6 px.
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                mLineStroke,
                r.getDisplayMetrics()
        );
        mLineStroke = px;

        mLinesPaint = new Paint(getPaint());
        mLinesPaint.setStrokeWidth(mLineStroke);
        mLinesPaint.setColor(getResources().getColor(R.color.colorPrimaryDark));

        // Clears the default background so that only the drawn lines remain.
        setBackgroundResource(0);

        float multi = context.getResources().getDisplayMetrics().density;
        mSpace = mSpace * multi; //convert to pixels for a dynamic layout
        mLineSpacing = multi * mLineSpacing; //convert to pixels for a dynamic layout

        mNumChars = mMaxLength;

        // Registered on super because the override below only stores the listener, which this
        // wrapper then calls.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelection(getText().length());

                if(mClickListener != null) {
                    mClickListener.onClick(view);
                }
            }
        });


    }

    @Override
    public void setOnClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        throw new RuntimeException("setCustomSelectionActionModeCallback() not supported.");
    }



    @Override
    protected void onDraw(Canvas canvas) {

        //calculate size of the characters based on their number and the size of the total box I have
        int availableWidth = getWidth() - this.getPaddingRight() - this.getPaddingLeft();

        float charSize;

        if (mSpace < 0) {
            // With 300 px available and 4 slots, 300 / 7 gives about 42.9 px per slot.
            charSize = (availableWidth / (mNumChars * 2 - 1));
        } else {
            // With 300 px, a 48 px gap (24 dp at density 2) and 4 slots, (300 − 144) / 4 gives 39
            // px per slot.
            charSize = (availableWidth - (mSpace * (mNumChars - 1))) / mNumChars;
        }
        int startX = this.getPaddingLeft();
        int bottom = getHeight() - this.getPaddingBottom();

        Editable text = getText();
        int textLength = text.length();

        //array with the number of elements = number of characters in the text
        float[] textWidths = new float[textLength];

        getPaint().getTextWidths(getText(), 0, textLength, textWidths);

        for (int i = 0; i < mNumChars; i++) {
            //draw the line delimiter for each character
            canvas.drawLine(startX, bottom, startX + charSize, bottom, mLinesPaint);

            // Characters beyond mNumChars are not drawn, and textWidths is only read for indexes
            // below the text length.
            if (getText().length() > i) {
                float middle = startX + charSize / 2 - textWidths[i] / 2;

                // The baseline sits mLineSpacing above the underline.
                canvas.drawText(text, i, i + 1, middle, bottom - mLineSpacing, this.getPaint());
            }
            if (mSpace < 0) {
                startX += charSize * 2;
            } else {
                //get the position of the next character
                startX += (charSize + mSpace);
            }
        }
    }
}
