/*
 * Decrypts by XOR-ing every byte with one fixed key byte, returning a new array of the same
 * length.
 */
package app.assets

class XorDecipher(val key: Byte) : Decipher<Byte> {

    override fun decrypt(encryptedData: ByteArray): ByteArray{
        val decryptedData = ByteArray(encryptedData.size)
        // Decrypt the data
        for (i in 0..<encryptedData.size) {
            decryptedData[i] = (key.toInt() xor encryptedData[i].toInt()).toByte()
        }
        return decryptedData
    }
}
