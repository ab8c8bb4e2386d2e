/*
 * Each thread gets its own Random, so threads never share a generator.
 */
package app.random

import java.util.Random

/**
 * One java.util.Random a thread, made on its first use there.
 */
class RandomStorage : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
