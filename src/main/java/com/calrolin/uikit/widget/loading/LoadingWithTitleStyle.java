package com.calrolin.uikit.widget.loading;

/** Looks of the full-screen loading sheet: a light one (white) or a dark one. */
public enum LoadingWithTitleStyle {
    STYLE_WHILE,
    STYLE_DARK
}
