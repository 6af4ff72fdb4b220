package com.lornevio.base;

import android.content.Context;

/**
 * Looks up the app's resources by name, so the SDK's screens need no compiled R of their own.
 */
public class Res {
    public static int layout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int Id(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
