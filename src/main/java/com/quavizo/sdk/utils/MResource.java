package com.quavizo.sdk.utils;

import android.content.Context;

public class MResource {

    /**
     * The id of the app's resource of the given type ("layout", "id", "mipmap") and name; 0 when
     * there is none.
     */
    public static int getResourceId(Context context, String type, String name) {
        // Looked up by name at run time in the host app's package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
