/*
 * Checks that Sequence.nextId hands out distinct ids under contention: sixteen tasks, released
 * together, each draw a thousand ids into a concurrent set.
 */
package com.zenronix.extend.field.utils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Sequence gives distinct ids to many threads at once, the first calls included.
 */
class SequenceTest {

    @Test
    void idsFromManyThreadsAreDistinct() throws InterruptedException {
        Set<Long> ids = ConcurrentHashMap.newKeySet();
        // The latch holds every task until all are submitted, so even the first calls race.
        CountDownLatch start = new CountDownLatch(1);
        ExecutorService pool = Executors.newFixedThreadPool(16);
        for (int i = 0; i < 16; i++) {
            pool.submit(() -> {
                start.await();
                for (int j = 0; j < 1000; j++) {
                    ids.add(Sequence.nextId());
                }
                return null;
            });
        }
        start.countDown();
        pool.shutdown();
        // A stalled task fails the test instead of hanging it.
        assertTrue(pool.awaitTermination(30, TimeUnit.SECONDS));
        // 16 tasks × 1000 ids = 16000; any duplicate leaves the set smaller.
        assertEquals(16000, ids.size());
    }
}
