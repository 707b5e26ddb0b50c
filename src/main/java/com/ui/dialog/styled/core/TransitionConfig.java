package com.ui.dialog.styled.core;

import android.view.View;

/**
 * What AnimationFactory animates: the view and its transition type (1 fade, 2 horizontal slide,
 * 3 scale, 4 vertical slide).
 */
public interface TransitionConfig {

    int getType();

    View getView();
}
