/*
 * Copies a map into a TreeMap so its String keys iterate in ascending natural order.
 */
package com.evdelix.core.utils;

import java.util.Map;
import java.util.TreeMap;

public class MapUtil {

    /**
     * 按 key 升序排列
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        return new TreeMap<>(map);
    }
}
