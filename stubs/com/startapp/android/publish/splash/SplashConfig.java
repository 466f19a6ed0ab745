package com.startapp.android.publish.splash;

/**
 * Stand-in for StartApp's splash settings, which are not served here: holds the theme.
 */
public class SplashConfig {

    public enum Theme {
        GLOOMY
    }

    private Theme theme;

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    @Override
    public String toString() {
        return "theme " + theme;
    }
}
