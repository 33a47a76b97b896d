/*
 * Keeps an in-memory index from parameter key to Experiment, built from a JSON config stored in
 * preferences under a single key. loadFromDisk and refreshCache both go through parseConfig, which
 * rebuilds the index. mergeConfig instead parses the new and stored configs into maps keyed by
 * experiment path, merges them, writes them back to JSON, and passes that to refreshCache, which
 * updates both the index and the stored copy. Lookups go by parameter key and give null for an
 * empty name or a missing or expired experiment. One instance is created lazily through a holder
 * class.
 */
package abtest;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zenratra.utils.StringUtils;
import model.Experiment;
import model.Experiment.ExperimentParam;
import prefs.PrefsRegistry;
import util.LogUtils;
import com.zenratra.utils.Logger;

public class ExperimentCacheManager {
    /**
     * Keyed by parameter key, not by path, so several keys can point to the same Experiment
     * object.
     */
    public ConcurrentHashMap<String, Experiment> experiments;
    private JSONArray experimentArray;

    /**
     * ConcurrentHashMap rejects null keys, so the null check must come before containsKey.
     */
    private Experiment findExperiment(String key) {
        if (key != null && this.experiments.containsKey(key)) {
            return this.experiments.get(key);
        }
        return null;
    }

    public static ExperimentCacheManager getInstance() {
        return Holder.instance;
    }

    // Indexes every running and hit experiment under each of its parameter keys.
    private void parseExperiments(String json, ConcurrentHashMap<String, Experiment> target) {
        try {
            JSONArray array = new JSONArray(json);
            // An empty array leaves target unchanged.
            if (array.length() <= 0) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    Experiment experiment = new Experiment();
                    String path = item.optString("path");
                    experiment.path = path;
                    // An item with an empty path ends the whole parse: later items are skipped,
                    // while keys already put stay in target.
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    // Short JSON names map as follows: s is status, e is exist, v is version and t
                    // is time.
                    experiment.status = item.optInt("s");
                    experiment.exist = item.optInt("e");
                    experiment.version = item.optLong("v");
                    experiment.time = item.optLong("t");
                    JSONArray paramArray = item.optJSONArray("p");
                    if (paramArray == null || paramArray.length() <= 0) {
                        Logger.debug("当前对应的实验的参数列表为空");
                    } else {
                        HashMap<String, ExperimentParam> params = new HashMap<>();
                        for (int j = 0; j < paramArray.length(); j++) {
                            JSONObject paramItem = paramArray.optJSONObject(j);
                            ExperimentParam param = new ExperimentParam();
                            param.type = paramItem.optString("t");
                            param.key = paramItem.optString("k");
                            param.value = paramItem.optString("v");
                            params.put(param.key, param);
                            // The first experiment to claim a key keeps it; if experiments A and
                            // then B both list key color and both qualify, color maps to A.
                            if (!target.containsKey(param.key)) {
                                // Only status 2 with exist 1 gets indexed; other experiments still
                                // build their params but are not reachable by key.
                                if (experiment.status == 2 && experiment.exist == 1) {
                                    Logger.debug("当前参数key不存在，直接添加到缓存map:" + param.key);
                                    target.put(param.key, experiment);
                                } else {
                                    Logger.debug("当前实验未开启，或者未命中，不取key值" + param.key);
                                }
                            } else {
                                Logger.debug("当前参数key存在，不继续添加" + param.key);
                            }
                        }
                        // Params are attached after the loop, on the same object the index already
                        // holds, so indexed entries see them.
                        experiment.params = params;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YFABTestCacheManager parseCache error " + e.getMessage());
        }
    }

    /**
     * An empty name, a missing experiment or an expired one returns null rather than defaultValue;
     * otherwise Experiment.getValue picks the value.
     */
    public <T> T getExperimentValue(String name, T defaultValue) {
        if (TextUtils.isEmpty(name)) {
            Logger.debug("YFABTestCacheManager" + String.format("experiment param name：%s，试验参数名不正确，试验参数名必须为非空字符串！", name));
            return null;
        }
        if (defaultValue != null) {
            Logger.debug("YFABTestCacheManagergetExperimentVariableValue param name: " + name + " , type: " + defaultValue.getClass());
        }
        Experiment experiment = findExperiment(name);
        if (experiment != null) {
            if (experiment.isExpired()) {
                Logger.debug("YFABTestCacheManagergetExperimentValue checkExperimentTime 实验过期 return null");
                return null;
            }
            Object value = experiment.getValue(name, defaultValue);
            if (value != null) {
                Logger.debug("YFABTestCacheManagergetExperimentValue success and type: " + value.getClass() + " ,value: " + value.toString());
            }
            // The cast to T is unchecked, so a type mismatch only shows up where the caller uses
            // the value.
            return (T) value;
        }
        Logger.debug("YFABTestCacheManagergetExperimentValue return null 实验不存在");
        return null;
    }

    /**
     * Uses the same lookup by parameter key as getExperimentValue, but returns the experiment's
     * path; an expired or missing experiment gives null.
     */
    public String getExperimentPath(String name) {
        String value = null;
        if (TextUtils.isEmpty(name)) {
            Logger.debug("YFABTestCacheManager" + String.format("experiment param name：%s，试验参数名不正确，试验参数名必须为非空字符串！", name));
            return null;
        }
        Experiment experiment = findExperiment(name);
        if (experiment != null) {
            if (experiment.isExpired()) {
                Logger.debug("YFABTestCacheManagergetExperimentValue checkExperimentTime 实验过期 return null");
            } else {
                value = experiment.getPath();
            }
        } else {
            Logger.debug("YFABTestCacheManagergetExperimentValue return null 实验不存在");
        }
        return value;
    }

    /**
     * An empty config or a missing experiments field clears the index and returns an empty map. A
     * parse error still applies whatever entries were parsed before it, so the index shrinks to
     * that set.
     */
    public ConcurrentHashMap<String, Experiment> parseConfig(String config) {
        ConcurrentHashMap<String, Experiment> parsed = new ConcurrentHashMap<>();
        if (TextUtils.isEmpty(config)) {
            this.experiments.clear();
            return parsed;
        }
        try {
            String experimentsJson = new JSONObject(config).optString("experiments");
            if (TextUtils.isEmpty(experimentsJson)) {
                this.experiments.clear();
                return parsed;
            }
            parseExperiments(experimentsJson, parsed);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("YFABTestCacheManager获取缓存中的配置 parseCache is error" + e.getMessage());
        }
        Logger.debug("当前初始化本地配置缓存" + LogUtils.concurrentMapToString(parsed));
        // New values go in before stale keys go out, so a reader never misses a key both hold.
        this.experiments.putAll(parsed);
        // retainAll on the key-set view removes the stale entries from the map itself.
        this.experiments.keySet().retainAll(parsed.keySet());
        return parsed;
    }

    /**
     * Builds summary rows with path, time, version and exist from the stored config. It returns
     * null for an empty preference, a missing experiments field or an empty array, and null items
     * are skipped. A parse error returns the rows collected so far.
     */
    public JSONArray getHistoryFromDisk() {
        String cached = PrefsRegistry.getInstance().getString("key_experiment_with_distinct_id", "");
        Logger.debug("YFABTestCacheManagergetHistorytestFromDiskCache | experiments:\n" + LogUtils.formatJson(cached));
        if (TextUtils.isEmpty(cached)) {
            return null;
        }
        JSONArray history = new JSONArray();
        try {
            String experimentsJson = new JSONObject(cached).optString("experiments");
            if (TextUtils.isEmpty(experimentsJson)) {
                return null;
            }
            JSONArray array = new JSONArray(experimentsJson);
            if (array.length() <= 0) {
                return null;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                JSONObject entry = new JSONObject();
                if (item != null) {
                    entry.put("path", item.optString("path"));
                    entry.put("time", item.optLong("t"));
                    entry.put("version", item.optLong("v"));
                    entry.put("exist", item.optInt("e"));
                    history.put(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YFABTestCacheManager getHistorytestFromDiskCache error " + e.getMessage());
        }
        return history;
    }

    /**
     * Unlike parseExperiments, this keys by path and keeps every experiment whatever its status or
     * exist values. Empty input gives null; a parse error gives the entries collected before it.
     */
    public ConcurrentHashMap<String, Experiment> jsonToMap(String json) {
        if (StringUtils.isEmpty(json)) {
            Logger.debug("jsonArrayToMap 当前需要转成map的json为空直接返回");
            return null;
        }
        ConcurrentHashMap<String, Experiment> result = new ConcurrentHashMap<>();
        try {
            JSONArray array = new JSONArray(new JSONObject(json).optString("experiments"));
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        Experiment experiment = new Experiment();
                        String path = item.optString("path");
                        experiment.path = path;
                        if (TextUtils.isEmpty(path)) {
                            // As in parseExperiments, an empty path stops the loop, and earlier
                            // entries are kept.
                            break;
                        }
                        experiment.status = item.optInt("s");
                        experiment.exist = item.optInt("e");
                        experiment.version = item.optLong("v");
                        experiment.time = item.optLong("t");
                        JSONArray paramArray = item.optJSONArray("p");
                        if (paramArray != null && paramArray.length() > 0) {
                            HashMap<String, ExperimentParam> params = new HashMap<>();
                            for (int j = 0; j < paramArray.length(); j++) {
                                JSONObject paramItem = paramArray.optJSONObject(j);
                                ExperimentParam param = new ExperimentParam();
                                param.type = paramItem.optString("t");
                                param.key = paramItem.optString("k");
                                param.value = paramItem.optString("v");
                                params.put(param.key, param);
                            }
                            experiment.params = params;
                        }
                        // A later item with the same path replaces an earlier one.
                        result.put(experiment.path, experiment);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.debug("jsonArrayToMap" + e.getMessage());
        }
        Logger.debug("YFABTestCacheManager当前数组转成map:\n" + LogUtils.concurrentMapToString(result));
        return result;
    }

    /**
     * The index is rebuilt first, then the raw config string is stored as given, even if it failed
     * to parse.
     */
    public ConcurrentHashMap<String, Experiment> refreshCache(String config) {
        ConcurrentHashMap<String, Experiment> parsed = parseConfig(config);
        saveToDisk(config);
        return parsed;
    }

    public void loadFromDisk() {
        // A missing preference reads as an empty string, which parseConfig treats as a config with
        // no experiments and clears the index.
        String cached = PrefsRegistry.getInstance().getString("key_experiment_with_distinct_id", "");
        Logger.debug("YFABTestCacheManagerloadExperimentsFromDiskCache | experiments:\n" + LogUtils.formatJson(cached));
        parseConfig(cached);
    }

    /**
     * Writes the shape {"experiments":[...]} that parseConfig and jsonToMap read; map keys are
     * dropped, since each item's path carries its identity. Every item gets a p array, possibly
     * empty.
     */
    public String mapToJson(ConcurrentHashMap<String, Experiment> map) {
        if (map == null) {
            Logger.debug("当前需要转成json的map为null");
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (Map.Entry<String, Experiment> entry : map.entrySet()) {
                Experiment value = entry.getValue();
                Logger.debug("当前获取到的实验" + entry.getKey());
                JSONObject item = new JSONObject();
                item.putOpt("s", value.status);
                item.putOpt("t", value.time);
                item.putOpt("v", value.version);
                item.putOpt("e", value.exist);
                item.putOpt("path", value.path);
                JSONArray paramArray = new JSONArray();
                Map<String, ExperimentParam> params = value.params;
                if (params != null && params.size() > 0) {
                    for (Map.Entry<String, ExperimentParam> paramEntry : value.params.entrySet()) {
                        ExperimentParam param = paramEntry.getValue();
                        Logger.debug("当前获取到的参数名" + paramEntry.getKey());
                        JSONObject paramItem = new JSONObject();
                        paramItem.putOpt("k", param.key);
                        paramItem.putOpt("v", param.value);
                        paramItem.putOpt("t", param.type);
                        paramArray.put(paramItem);
                    }
                }
                item.putOpt("p", paramArray);
                array.put(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YFABTestCacheManager mapToJsonArray error " + e.getMessage());
        }
        JSONObject root = new JSONObject();
        try {
            root.put("experiments", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("YFABTestCacheManager当前合并后的map转成的json配置:\n" + root.toString());
        return root.toString();
    }

    /**
     * Both configs are keyed by path before merging. With nothing stored, jsonToMap returns null
     * and mergeExperiments returns the new map as it is. The result is then stored and re-indexed
     * through refreshCache.
     */
    public ConcurrentHashMap<String, Experiment> mergeConfig(String newConfig) {
        Logger.debug("YFABTestCacheManager 开始进行新老配置合并,新配置：\n" + newConfig.toString());
        String cached = PrefsRegistry.getInstance().getString("key_experiment_with_distinct_id", "");
        Logger.debug("YFABTestCacheManager 开始进行新老配置合并,旧配置：" + cached);
        return refreshCache(mapToJson(mergeExperiments(jsonToMap(newConfig), jsonToMap(cached))));
    }

    // Drops expired cached experiments, then overlays the new ones onto the cache.
    public ConcurrentHashMap<String, Experiment> mergeExperiments(ConcurrentHashMap<String, Experiment> newExperiments, ConcurrentHashMap<String, Experiment> cachedExperiments) {
        if (cachedExperiments == null) {
            Logger.debug("mergeExperiments 当前本地缓存为空，直接返回新配置" + LogUtils.concurrentMapToString(newExperiments));
            return newExperiments;
        }
        // An empty new config brings no experiments; the cached ones are kept.
        if (newExperiments == null) {
            // From here on, an empty new config adds nothing, and the unexpired cached experiments
            // are what remain.
            newExperiments = new ConcurrentHashMap<>();
        }
        for (Map.Entry<String, Experiment> entry : cachedExperiments.entrySet()) {
            Experiment value = entry.getValue();
            if (value.isExpired()) {
                Logger.debug("mergeExperiments 实验过期，移除实验:" + value.path);
                // Removing while iterating does not throw here, because ConcurrentHashMap
                // iterators tolerate concurrent changes.
                cachedExperiments.remove(entry.getKey());
            }
        }
        for (Map.Entry<String, Experiment> newEntry : newExperiments.entrySet()) {
            // A path match copies time, exist, version and status from the new experiment. Only
            // parameter keys missing from the cached one are added, so cached {color: red} merged
            // with new {color: blue, size: L} gives {color: red, size: L}.
            if (cachedExperiments.containsKey(newEntry.getValue().path)) {
                Experiment experiment = cachedExperiments.get(newEntry.getValue().path);
                Experiment newValue = newEntry.getValue();
                experiment.time = newValue.time;
                experiment.exist = newValue.exist;
                experiment.version = newValue.version;
                experiment.status = newValue.status;
                Map<String, ExperimentParam> newParams = newValue.params;
                if (!(newParams == null || newParams.size() == 0)) {
                    for (Map.Entry<String, ExperimentParam> paramEntry : newValue.params.entrySet()) {
                        Map<String, ExperimentParam> cachedParams = experiment.params;
                        if (cachedParams != null && !cachedParams.containsKey(paramEntry.getKey())) {
                            experiment.params.put(paramEntry.getKey(), newValue.params.get(paramEntry.getKey()));
                        }
                    }
                }
            } else {
                // Paths not yet cached are added with the new object as it is.
                cachedExperiments.put(newEntry.getValue().path, newEntry.getValue());
            }
        }
        Logger.debug("YFABTestCacheManager 合并后的配置" + LogUtils.concurrentMapToString(cachedExperiments));
        // The cached map is changed in place and returned.
        return cachedExperiments;
    }

    public void saveToDisk(String config) {
        Logger.debug("YFABTestCacheManager更新试验数据成功:\n" + config);
        // This is the same key that loadFromDisk, getHistoryFromDisk and mergeConfig read, so each
        // save replaces the whole stored config.
        PrefsRegistry.getInstance().putString("key_experiment_with_distinct_id", config);
    }

    /**
     * Private, so getInstance is the only way to get an instance; the index stays empty until
     * loadFromDisk or a refresh fills it.
     */
    private ExperimentCacheManager() {
        this.experimentArray = null;
        this.experiments = new ConcurrentHashMap<>();
    }

    /**
     * The instance is built when Holder is first initialized, on the first getInstance call; class
     * initialization runs once even across threads.
     */
    private static class Holder {
        private static final ExperimentCacheManager instance = new ExperimentCacheManager();

        private Holder() {
        }
    }
}
