package analytics.event

/**
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
lateinit var serviceApi: AnalyticsService
