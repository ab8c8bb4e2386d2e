package callbacks

/** Remote config of the platform: fetch asks for its values. */
interface RemoteConfigApi {
    fun fetch()
}
