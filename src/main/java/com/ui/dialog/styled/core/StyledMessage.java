/*
 * Builds a timed text overlay: the setters collect text, duration, colour, background type and
 * transition type, and show() adds a TextView to the activity's content frame, runs the enter
 * animator, then after the duration runs the exit animator and removes the view when it ends. The
 * instance is its own TransitionConfig, so AnimationFactory reads the transition type and the
 * current view from it, and show() must assign the view before building either animator.
 */
package com.ui.dialog.styled.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ui.dialog.styled.core.util.AnimationFactory;
import com.ui.dialog.styled.core.util.BackgroundDrawables;

/**
 * A text shown over an activity's content for a while, on a frame of the given style and colour,
 * with enter and exit transitions.
 */
public class StyledMessage implements TransitionConfig {

    private final Activity activity;
    /**
     * Held by reference as passed to create, so setBackgroundType writes into the caller's object,
     * and BackgroundDrawables reads it when show builds the frame.
     */
    private final BackgroundConfig style;
    private CharSequence text;
    private long duration;
    private int backgroundColor;
    private int animationType;
    /**
     * Null until show runs, so getView returns null before then.
     */
    private TextView view;

    private StyledMessage(Activity activity, BackgroundConfig style) {
        this.activity = activity;
        this.style = style;
    }

    /**
     * Type 1 is a plain message, the only kind there is.
     */
    public static StyledMessage create(Activity activity, BackgroundConfig style, int type) {
        return new StyledMessage(activity, style);
    }

    public StyledMessage setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public StyledMessage setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public StyledMessage setBackgroundType(int backgroundType) {
        style.backgroundType = backgroundType;
        return this;
    }

    public StyledMessage setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public StyledMessage setAnimationType(int animationType) {
        this.animationType = animationType;
        return this;
    }

    @Override
    public int getType() {
        return animationType;
    }

    @Override
    public View getView() {
        return view;
    }

    /**
     * Puts the message over the content, and takes it off again once the duration has passed.
     */
    public void show() {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // The same 12 dp is used for the inner padding and for the gap above the bottom edge of
        // the content.
        int padding = BackgroundDrawables.dpToPx(12);

        view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setPadding(padding, padding, padding, padding);
        view.setBackground(BackgroundDrawables.createBackground(style, backgroundColor));

        // FrameLayout params fit the standard content frame; bottom plus horizontal centre gravity
        // places the message at the bottom middle.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = padding;
        content.addView(view, params);
        // The enter animator reads getView, so it is built only after the view is assigned and
        // added.
        AnimationFactory.createEnterAnimator(this).start();

        // The delay starts together with the enter animation, not after it; with no setDuration
        // call the duration is 0 and the exit is posted at once.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animator exit = AnimationFactory.createExitAnimator(StyledMessage.this);
                exit.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removal waits for the exit animation to end, so the view stays on screen
                        // while it plays.
                        content.removeView(view);
                    }
                });
                exit.start();
            }
        }, duration);
    }
}
