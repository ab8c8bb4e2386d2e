/*
 * Holds the more-games links, a store URI and a browser URL, both with defaults. useMarket only
 * returns the enabled flag, which is off by default.
 */
package com.veldenix.connectmillion.api.config

private const val DEFAULT_MORE_GAMES_STORE_URI = "market://search?q=pub:ExampleStudio"

private const val DEFAULT_MORE_GAMES_BROWSER = "https://play.google.com/store/apps/dev?id=0000000000000000000"

class LinksConfig(val enabled: Boolean = false, val uriMoreGamesInnerMarket: String = DEFAULT_MORE_GAMES_STORE_URI,
                  val uriMoreGamesBrowser:String = DEFAULT_MORE_GAMES_BROWSER){
    fun useMarket() = enabled
    fun marketLink() = uriMoreGamesInnerMarket
    fun httpsLink() = uriMoreGamesBrowser
}
