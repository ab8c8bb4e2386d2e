/*
 * Serves random values from ThreadLocalRandom.current(), looked up on every call instead of
 * cached, so each calling thread draws from its own generator.
 */
package app.random.threadlocal

import app.random.RandomProvider
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Platform specific implementation, using [java.util.concurrent.ThreadLocalRandom.current].
 */
class ThreadLocalRandomProvider : RandomProvider() {
    override fun nextInt(rangeFrom: Int, rangeUntil: Int): Int {
        return ThreadLocalRandom.current().nextInt(rangeFrom, rangeUntil)
    }

    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
