/*
 * Turns an encrypted byte array into its decrypted bytes.
 */
package app.assets

interface Decipher<K> {
    fun decrypt(encryptedData: ByteArray): ByteArray
}
