/*
 * Returns a new default Gson on each call; nothing is cached.
 */
package com.evdelix.core.utils;

import com.google.gson.Gson;

public class GsonCreator {

    public static Gson create() {
        return new Gson();
    }
}
