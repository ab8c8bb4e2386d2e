/*
 * Supplies a java.util.Random from one RandomStorage created with each provider.
 */
package app.random

import java.util.Random

class StorageRandom : RandomProvider() {

    private val storage: RandomStorage

    init {
        storage = RandomStorage()
    }

    override fun getRandom(): Random {
        return storage.get()
    }
}
