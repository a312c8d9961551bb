/*
 * String map whose put stores an empty string instead of null, keeping the key.
 */
package com.jalvetor.cpsv.network;

import java.util.HashMap;

public class RequestHashMap extends HashMap<String, String> {

    @Override
    public String put(String key, String value) {
        if (value == null) {
            value = "";
        }
        return super.put(key, value);
    }

}
