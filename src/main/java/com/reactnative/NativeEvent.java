package com.reactnative;

/** The events that native code sends to the voice assistant's React page, by name. */
public enum NativeEvent {
    ThemeChange
}
