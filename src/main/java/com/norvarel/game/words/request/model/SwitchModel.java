/*
 * Gson model of feature switches: each key maps to a Feature with a name, a string enable flag and
 * a free-form config map.
 */
package com.norvarel.game.words.request.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class SwitchModel {
    /**
     * Starts as an empty HashMap, so callers get an empty map rather than null when the JSON has
     * no features key.
     */
    @SerializedName("features")
    public Map<String, Feature> features = new HashMap<>();

    @Override
    public String toString() {
        return "SwitchModel{" +
                "features=" + features +
                '}';
    }

    public class Feature {
        @SerializedName("name")
        public String featureName;
        @SerializedName("enable")
        public String enableFlag;
        @SerializedName("config")
        public Map<String, Object> config;

        @Override
        public String toString() {
            return "Feature{" +
                    "name='" + featureName + '\'' +
                    ", enable='" + enableFlag + '\'' +
                    ", config=" + config +
                    '}';
        }
    }
}
