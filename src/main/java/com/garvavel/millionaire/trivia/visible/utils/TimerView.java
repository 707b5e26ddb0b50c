/*
 * Custom view that fills a bar from its left edge across percentDone of its width, taken as a
 * fraction, so 0.25 on a 400-pixel view fills 100 pixels. The fill rectangle is rebuilt whenever
 * the size or the fraction changes, and onDraw only paints it.
 */
package com.garvavel.millionaire.trivia.visible.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class TimerView extends View {

    public Float percentDone = 0.0f;
    Paint paint = new Paint();
    Rect bounds = new Rect(0, 0, 0, 0);

    public TimerView( Context context ) {
        super( context );
        // Before layout the width is 0, so this rectangle is empty until onSizeChanged rebuilds
        // it.
        updateBounds();
    }

    public TimerView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        updateBounds();
    }

    private void updateBounds( ) {
        Double widthDouble = ( ( double ) getWidth() * percentDone );
        bounds = new Rect( 0, 0, widthDouble.intValue(), getHeight() );
    }

    public Float getPercentDone( ) {
        return percentDone;
    }

    @Override
    public void onDraw( Canvas canvas ) {
        super.onDraw( canvas );
        if ( bounds == null ) {
            Double widthDouble = ( ( double ) getWidth() * percentDone );
            bounds = new Rect( 0, 0, widthDouble.intValue(), getHeight() );
        }
        // A fraction of 0 or below draws nothing; setAlpha(255) replaces the alpha passed to argb,
        // so the fill is opaque.
        if ( percentDone > 0.0f ) {
            paint.setStyle( Paint.Style.FILL );
            paint.setColor( Color.argb( 1, 0x9f, 0x3B, 0x46 ));
            paint.setAlpha( 255 );
            canvas.drawRect( bounds, paint );
        }
    }

    @Override
    protected void onSizeChanged( int w, int h, int oldw, int oldh ) {
        super.onSizeChanged( w, h, oldw, oldh );
        Double widthDouble = ( ( double ) getWidth() * percentDone );
        bounds = new Rect( 0, 0, widthDouble.intValue(), getHeight() );
    }
    public void setPercentDone( Float percent ) {
        // A null percent fails on unboxing in the next line; the rectangle is rebuilt before
        // invalidate so the redraw uses the new width.
        this.percentDone = percent;
        Double widthDouble = ( ( double ) getWidth() * percentDone );
        bounds = new Rect( 0, 0, widthDouble.intValue(), getHeight() );
        invalidate();
    }
}
