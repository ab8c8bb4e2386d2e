package analytics.event

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var serviceApi: ServiceApi

/** Holds the platform service; setServiceApi also sets the top-level serviceApi. */
object ServiceApiHolder {
    @get:JvmName("current") @set:JvmName("assign")
    lateinit var serviceApi: ServiceApi
    fun serviceApi() = serviceApi
    fun getServiceApi() = serviceApi
    fun getInstance() = serviceApi
    fun setServiceApi(api: ServiceApi) { serviceApi = api; analytics.event.serviceApi = api }
}
