package com.evtanix.android.theme;

import com.landevex.theme.CommonThemeManager;

/**
 * The day/night theme manager under the name that the pages use: all its work is
 * CommonThemeManager's (colours and drawables resolved through their "_night" siblings).
 */
public class ThemeManager extends CommonThemeManager {
}
