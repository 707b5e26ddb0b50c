/*
 * Answer button that paints its own rounded, state-colored body and an optional vote bar, then
 * lets the Button superclass draw the text on top. onDraw picks a base color from the enabled,
 * clicked, correct and pressed flags, clips to a rounded rectangle and layers a background, an
 * inner fill, an inner stroke and a focus border. When the answer's pollPercent is positive,
 * setPercentVote animates percentVote from 0 to that target, and each frame redraws a translucent
 * bar of that width. onTouchEvent tracks pressed so the body darkens while touched.
 */
package com.garvavel.millionaire.trivia.visible.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.BounceInterpolator;

import androidx.appcompat.widget.AppCompatButton;

import com.garvavel.millionaire.trivia.R;
import com.garvavel.millionaire.trivia.utility.AnswerOption;

public class TriviaButton extends AppCompatButton {
    public int buttonId;
    /**
     * The animated bar width in percent, while answer.pollPercent holds the target. The bar is
     * drawn only once pollPercent is above 0.
     */
    public Integer percentVote = -1;
    public AnswerOption answer;
    public int cornerRadius = 12;
    public boolean hasBeenClicked = false;
    public boolean wasTheCorrectAnswer = false;
    public boolean pressed = false;
    /**
     * Resolved once at construction and used as the corner radius for the clip, the inner fill,
     * the stroke and the border.
     */
    private int radiusPixels = getResources().getDimensionPixelSize(R.dimen._12sdp);
    public boolean triviaButtonEnabled = true;
    /**
     * Clears only the click result; pressed, the answer and the vote bar stay as they are.
     */
    public void refreshState(){
        hasBeenClicked = false;
        wasTheCorrectAnswer = false;
        invalidate();
    }
    public int triviaButtonStatus = -1;

    Paint paint = new Paint();
    RectF bounds = new RectF( 0, 0, 0, 0 );

    /**
     * Multiplies each RGB channel, keeps alpha and caps channels at 255; with 0x44537c and 0.8,
     * the channels 68, 83 and 124 become 54, 66 and 99.
     */
    public static int scaleColor(int color, float factor) {
        int a = Color.alpha(color);

        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);

        return Color.argb(a,
                Math.min(r,255),
                Math.min(g,255),
                Math.min(b,255));
    }

    public TriviaButton( Context context ) {
        super( context );
        updateBounds();
    }

    public TriviaButton( Context context, AttributeSet attrs ) {
        super( context, attrs );
        updateBounds();
    }

    private void updateBounds( ) {
        bounds = new RectF( 0, 0, getWidth(), getHeight() );
    }

    public boolean isTriviaButtonEnabled( ) {
        return triviaButtonEnabled;
    }

    public AnswerOption getAnswer( ) {
        return answer;
    }

    public int getButtonId( ) {
        return buttonId;
    }

    public int getCornerRadius( ) {
        return cornerRadius;
    }


    public Integer getPercentVote( ) {
        return percentVote;
    }

    public int getTriviaButtonStatus() {
        return triviaButtonStatus;
    }

    private void drawBackground(Canvas canvas, int color) {
        // Covers the whole view; the inner fill drawn after it covers only the top 85 percent, so
        // this darker shade shows as a strip along the bottom.
        Rect background = new Rect(0, 0, canvas.getWidth(), getHeight());

        Paint backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(color);
        canvas.drawRect(background, backgroundPaint);
    }

    private Path roundedClipPath(float radius) {
        Path path = new Path();
        // The eight radii are x and y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, here all equal.
        float[] radii = new float[8];
        radii[0] = radius;
        radii[1] = radius;
        radii[2] = radius;
        radii[3] = radius;
        radii[4] = radius;
        radii[5] = radius;
        radii[6] = radius;
        radii[7] = radius;

        RectF clipBox = new RectF(0, 0, getWidth(), getHeight());
        path.addRoundRect(clipBox, radii, Path.Direction.CW);
        return path;
    }

    private void drawInnerFill(Canvas canvas, int color) {
        RectF backgroundBox = new RectF(0, 0, canvas.getWidth(), (int)(canvas.getHeight() * 0.85));
        Paint backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(color);
        canvas.drawRoundRect(backgroundBox, radiusPixels, radiusPixels, backgroundPaint);
    }
    private Path partialRoundPath(float radius) {
        Path path = new Path();
        // Only the left corners (the first and last pairs) are rounded, so the bar's right edge
        // stays square as it grows.
        float[] radii = new float[8];
        radii[0] = radius;
        radii[1] = radius;
        radii[2] = 0;
        radii[3] = 0;
        radii[4] = 0;
        radii[5] = 0;
        radii[6] = radius;
        radii[7] = radius;

        // percentVote is a percentage of the width, so 40 on a 300-pixel button gives 120 pixels.
        int width = (int)Math.round(getWidth() * (percentVote / 100.0));

        RectF clipBox = new RectF(0, 0, width, getHeight());
        path.addRoundRect(clipBox, radii, Path.Direction.CW);
        return path;
    }

    private void drawFocusBorder(Canvas canvas) {
        RectF backgroundBox = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());

        Paint backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        // The 12-pixel stroke is centered on the view's edge, so its outer half is cut away by the
        // rounded clip set in onDraw; it is black unless the button has focus.
        backgroundPaint.setStrokeWidth(12.0f);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setColor(Color.parseColor("#000000"));
        if(isFocused()){
            backgroundPaint.setColor(Color.parseColor("#9f9b2d"));
        }
        canvas.drawRoundRect(backgroundBox, radiusPixels, radiusPixels, backgroundPaint);
    }

    private void drawInnerStroke(Canvas canvas, int color) {
        RectF backgroundBox = new RectF(0f, 0f, canvas.getWidth(), (int)(canvas.getHeight() * 0.85));
        Paint backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(2f);
        backgroundPaint.setColor(color);
        canvas.drawRoundRect(backgroundBox, radiusPixels, radiusPixels, backgroundPaint);
    }

    @Override
    public void onDraw( Canvas canvas ) {
        // Later checks override earlier ones, so a clicked button shows green or red even when
        // disabled, and pressing darkens whichever color won by a factor of 0.8.
        int color = Color.parseColor("#44537c");
        if(!triviaButtonEnabled){
            color = Color.parseColor("#444444");
        }
        if ( hasBeenClicked && wasTheCorrectAnswer ) {
            color = Color.parseColor("#6d9f2d");
        }
        if ( hasBeenClicked && !wasTheCorrectAnswer ) {
            color = Color.parseColor("#9f3b46");
        }
        if(pressed){
            color = scaleColor(color, 0.8f);
        }
        Path clipPath = roundedClipPath(radiusPixels);
        // The clip is set before any drawing, so every later layer, including the vote bar and the
        // text, is cut to the rounded corners.
        canvas.clipPath(clipPath);
        // Draw background
        drawBackground(canvas, scaleColor(color, 0.9f));
        drawInnerFill(canvas, color);
        drawInnerStroke(canvas, scaleColor(color, 0.8f));
        drawFocusBorder(canvas);


        // Without an answer only the body is drawn; super.onDraw is skipped, so no text appears.
        if(answer == null){
            return;
        }

        if ( bounds == null ) {
            bounds = new RectF( 0, 0, getWidth(), getHeight() );
        }

        if ( answer.pollPercent > 0 ) {
            paint.setStyle( Paint.Style.FILL );
            // setAlpha(100) replaces argb's alpha, leaving a dark bar at roughly 40 percent
            // opacity.
            paint.setColor( Color.argb( 1, 0x1C, 0x21, 0x34 ) );
            paint.setAlpha( 100 );

            // save and restore confine the bar's narrower clip to the bar, so super.onDraw draws
            // the text across the full button.
            canvas.save();
            canvas.clipPath(partialRoundPath(radiusPixels));
            canvas.drawRect( bounds, paint );
            canvas.restore();
        }

       super.onDraw( canvas );
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
        super.onSizeChanged( w, h, oldw, oldh );
        bounds = new RectF( 0, 0, getWidth(), getHeight() );
        invalidate();
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        // super runs first so normal click handling still sees every event; returning true for
        // down, move and up keeps the rest of the gesture coming to this view.
        super.onTouchEvent( event );
        switch ( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:

                pressed = true;
                break;
            case MotionEvent.ACTION_MOVE:

                pressed = true;
                break;
            case MotionEvent.ACTION_UP:

                pressed = false;
                break;
            // Other actions, such as a cancel, clear pressed and return false without requesting a
            // redraw.
            default:
                pressed = false;
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * The answer must not be null, since its text is read at once. A positive pollPercent starts
     * the vote bar animation.
     */
    public void setAnswer( AnswerOption answer ) {
        bounds = new RectF( 0, 0, getWidth(), getHeight() );
        this.answer = answer;
        // Update the text of the button
        setText( answer.text );

        // A pollPercent of 0 or less starts no animation and leaves percentVote at its last value.
        if ( answer.pollPercent > 0 ) {
            setPercentVote( answer.pollPercent );
        }
        invalidate();
    }

    public void setButtonId( int id ) {
        this.buttonId = id;
    }

    /**
     * Like setWasTheCorrectAnswer, this does not redraw; the new color appears at the next
     * invalidate.
     */
    public void setHasBeenClicked( boolean hasBeenClicked ) {
        this.hasBeenClicked = hasBeenClicked;
    }

    /**
     * Requires answer to be set, because the target is written into answer.pollPercent.
     */
    public void setPercentVote( Integer percent ) {
        bounds = new RectF( 0, 0, getWidth(), getHeight() );
        answer.pollPercent = percent;

        cornerRadius = getResources().getDimensionPixelSize(R.dimen._12sdp);
        // Animates from 0 to the target over one second with a bounce easing; with a target of 40,
        // each frame writes the current value into percentVote and redraws, ending at 40.
        ValueAnimator animator = ValueAnimator.ofInt( 0, percent );
        animator.setDuration( 1000 );
        animator.setInterpolator( new BounceInterpolator() );
        animator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate( ValueAnimator valueAnimator ) {
                TriviaButton.this.percentVote = ( Integer ) valueAnimator.getAnimatedValue();

                invalidate();
            }
        });
        animator.start();
        //call invalidate to ensure the view will redraw itself
        invalidate();
    }

    public void setTriviaButtonEnabled( boolean enabled ) {
        this.triviaButtonEnabled = enabled;
        invalidate();
    }

    public void setTriviaButtonStatus( int status ) {
        this.triviaButtonStatus = status;
    }

    public void setWasTheCorrectAnswer( boolean wasTheCorrectAnswer ) {
        this.wasTheCorrectAnswer = wasTheCorrectAnswer;
    }
}
