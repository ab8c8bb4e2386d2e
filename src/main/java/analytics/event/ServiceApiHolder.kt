/*
 * Holds one process-wide ServiceApi that must be assigned before any read, or the lateinit access
 * throws.
 */
package analytics.event

object ServiceApiHolder {
    lateinit var serviceApi: ServiceApi
}
