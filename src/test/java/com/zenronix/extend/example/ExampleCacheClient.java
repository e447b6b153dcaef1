package com.zenronix.extend.example;

import com.ohaotian.plugin.cache.CacheClient;
import lombok.Getter;

import java.util.HashMap;
import java.util.Map;

/**
 * The example host's cache client: a map of config JSON by cache key.
 */
@Getter
public class ExampleCacheClient implements CacheClient {

    /**
     * 扩展字段配置，按缓存键
     */
    private final Map<String, Object> configs = new HashMap<>();

    @Override
    public Object get(String key) {
        // An unknown key gives null, which the tests use for a method with no config.
        return configs.get(key);
    }
}
