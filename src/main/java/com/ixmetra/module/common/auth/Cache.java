/*
 * Holds UserInfo entries by key in one static map, which every instance and the static methods
 * share.
 */
package com.ixmetra.module.common.auth;

import com.finastra.liq.module.util.core.model.UserInfo;

import jakarta.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

@Singleton
public class Cache {

    /**
     * Entries are never removed here; put with an existing key replaces its value.
     */
    private static Map<String, UserInfo> cache = new HashMap<String, UserInfo>();

    public UserInfo get(String key){
        return cache.get(key);
    }

    public static void put(String key, UserInfo values) {
       
        cache.put(key, values);
    }

    public static boolean keyExists(String key) {
        return cache.containsKey(key);
    }    
}
