/*
 * Fixed lookup from a key of two numbers joined by a dash, such as "4-2", to the name of a weather
 * effect. It is filled once in the constructor. The map is raw, so get returns a plain Object, and
 * an unlisted key such as "6-1" gives null.
 */
package com.mibetra.brave.scene;

import java.util.HashMap;

final class WeatherMap extends HashMap {
    final InstanceStage owner;

    WeatherMap(InstanceStage parent) {
        owner = parent;
        // Every key is put only once, so the order of these calls does not change any lookup
        // result.
        put("5-1", "snow");
        put("5-2", "snow");
        put("5-3", "snow");
        put("5-4", "snow");
        put("5-5", "snow");
        put("4-1", "rain");
        put("4-3", "rain");
        put("4-5", "rain");
        put("1-1", "wind");
        put("1-4", "wind");
        put("3-1", "wind");
        put("3-2", "wind");
        put("3-3", "wind");
        put("17-1", "wind");
        put("17-2", "wind");
        put("17-3", "wind");
        put("17-4", "wind");
        put("17-5", "wind");
        put("1-2", "leaf");
        put("1-3", "leaf");
        put("2-1", "leaf");
        put("2-2", "leaf");
        put("2-3", "leaf");
        put("2-4", "leaf");
        put("4-2", "firefly");
        put("4-4", "firefly");
        put("4-6", "firefly");
        put("5-6", "firefly");
        put("17-6", "firefly");
    }
}
