package com.ui.dialog.styled.core;

/**
 * The style of a message's frame, drawn by BackgroundDrawables. A backgroundType of 0 lets
 * BackgroundDrawables choose one and write it back.
 */
public class BackgroundConfig {

    public int backgroundType;
}
