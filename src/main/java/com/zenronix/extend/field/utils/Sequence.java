package com.zenronix.extend.field.utils;

import cn.hutool.core.lang.Snowflake;
import cn.hutool.core.util.IdUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 序列服务
 */
public class Sequence {

    private static final Logger log = LoggerFactory.getLogger(Sequence.class);

    private static volatile Snowflake snowflake = null;

    private Sequence() {
    }

    /**
     * Double-checked lazy init; volatile on snowflake keeps other threads from seeing a half-built
     * instance.
     */
    private static Snowflake initInstance() {
        if (snowflake == null) {
            synchronized (Sequence.class) {
                if (snowflake == null) {
                    // The data-center id follows this host's MAC address and the worker id also the
                    // process id, so each instance's pair is tied to its host and process.
                    long dataCenterId = IdUtil.getDataCenterId(31L);
                    long workId = IdUtil.getWorkerId(dataCenterId, 31L);
                    snowflake = IdUtil.createSnowflake(workId, dataCenterId);
                }
            }
        }
        return snowflake;
    }

    public static long nextId() {
        return initInstance().nextId();
    }

    /**
     * Starts 100 threads that all hit the lazy init at once.
     */
    public static void main(String[] args) {
        for (int i = 0; i < 100; i++) {
            new Thread(() -> {
                System.out.println(nextId());
            }, String.valueOf(i)).start();

        }
    }
}
