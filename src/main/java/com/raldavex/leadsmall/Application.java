package com.raldavex.leadsmall;

/**
 * The app's Application class. notifCount holds the number of unseen notifications that the
 * "more" list shows as a badge.
 */
public class Application extends android.app.Application {

    public static int notifCount;
}
