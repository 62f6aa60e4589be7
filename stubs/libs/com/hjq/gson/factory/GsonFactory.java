// Stand-in for GsonFactory (com.hjq.gson.factory.GsonFactory): the app's one shared Gson.
package com.hjq.gson.factory;

import com.google.gson.Gson;

public final class GsonFactory {

    private static final Gson SINGLETON_GSON = new Gson();

    private GsonFactory() {
    }

    public static Gson getSingletonGson() {
        return SINGLETON_GSON;
    }
}
