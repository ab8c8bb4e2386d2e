package analytics.event

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var serviceApi: AnalyticsService

/** Holds the platform service; setServiceApi also sets the top-level serviceApi. */
object ServiceApiHolder {
    @get:JvmName("current") @set:JvmName("assign")
    lateinit var serviceApi: AnalyticsService
    fun serviceApi() = serviceApi
    fun getServiceApi() = serviceApi
    fun getInstance() = serviceApi
    fun setServiceApi(api: AnalyticsService) { serviceApi = api; analytics.event.serviceApi = api }
}
