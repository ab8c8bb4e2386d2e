package callbacks

/** Remote config of the platform (app.config.AdController callers): fetch asks for its values. */
interface AdController {
    fun fetch()
}
