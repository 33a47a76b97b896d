package model;

import java.util.Map;

/**
 * One A/B experiment as the server sends it: its path (the group this install is in), status (2 is running),
 * exist (1 when this install is hit), version, end time in seconds since 1970, and its parameters by key.
 */
public class Experiment {
    public String path;
    public int status;
    public int exist;
    public long version;
    public long time;
    public Map<String, ExperimentParam> params;

    public static class ExperimentParam {
        public String key;
        public String value;
        public String type;
    }

    public boolean isExpired() {
        return time < System.currentTimeMillis() / 1000;
    }

    /**
     * The parameter's value in the type of the default (Integer, Long, Double, Float, Boolean, else String);
     * null when the experiment lacks the parameter or its value does not fit that type.
     */
    public Object getValue(String name, Object defaultValue) {
        ExperimentParam param = params == null ? null : params.get(name);
        if (param == null || param.value == null) {
            return null;
        }
        try {
            if (defaultValue instanceof Integer) {
                return Integer.valueOf(param.value);
            } else if (defaultValue instanceof Long) {
                return Long.valueOf(param.value);
            } else if (defaultValue instanceof Double) {
                return Double.valueOf(param.value);
            } else if (defaultValue instanceof Float) {
                return Float.valueOf(param.value);
            } else if (defaultValue instanceof Boolean) {
                return Boolean.valueOf(param.value);
            }
            return param.value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The experiment's path, which the app reports as its A/B path. */
    public String getPath() {
        return path;
    }
}
