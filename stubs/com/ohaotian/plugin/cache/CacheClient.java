/*
 * Stand-in for the host's plugin library (stubs/, left out of the jar): the cache client that the
 * host application hands in as a bean, with the one member the starter calls.
 */
package com.ohaotian.plugin.cache;

/**
 * 缓存客户端
 */
public interface CacheClient {

    /**
     * Reads the value cached under a key.
     *
     * @param key 缓存键
     * @return the cached value, or null when there is none
     */
    Object get(String key);
}
