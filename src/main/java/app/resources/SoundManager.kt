/*
 * Keeps the game's sound effects and two looping music tracks in one object, and loadSounds loads
 * the effects and then the music. Effect calls play at volume 0.4 only while sfxEnabled is set,
 * and music calls go through applyPlaybackState, which acts only while musicEnabled is set; both
 * flags start false, so nothing sounds until setSfxOn or setMusicOn is called. The music calls
 * pick a track from highestBlockValue: 60 or less stops musicLoop and drives musicFastRhythm,
 * while null or a larger value drives musicLoop alone. Assets that failed to load stay null, and
 * calls on them do nothing.
 */
package app.resources

import analytics.event.ServiceApiHolder
import app.lang.DebugFlag
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.Music
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.utils.GdxRuntimeException

object SoundManager {
    private var doubleValSound: Sound? = null
    private var explosionSound: Sound? = null
    private var gameOverSound: Sound? = null
    private var gameWinSound: Sound? = null
    private var levelUpSound: Sound? = null
    /**
     * Null until loadMusic creates it; other code can read it, but only this object assigns it.
     */
    var musicFastRhythm: Music? = null
        private set

    var musicLoop: Music? = null
        private set

    private var menuClickSound: Sound? = null
    /**
     * Also gates stop and pause, so after setMusicOn(false) a track that is already playing cannot
     * be stopped through this object, and a caller that wants silence must stop the music before
     * clearing the flag.
     */
    private var musicEnabled: Boolean = false

    /**
     * Starts false like musicEnabled and is checked by every effect call.
     */
    private var sfxEnabled: Boolean = false

    // --- GAME EFFECTS ---
    private var slideDownSound: Sound? = null
    private var slideUpSound: Sound? = null
    private var sumUpSound: Sound? = null

    private fun applyState(
        music: Music?,
        state: PlaybackState,
    ) {
        applyPlaybackState(music = music, state = state)
    }

    // Does nothing while music is switched off
    private fun applyPlaybackState(
        music: Music?,
        state: PlaybackState,
    ) {
        if (!isMusicOn()) return

        // Backend errors are logged in debug builds and reported to the service, not rethrown, so
        // a failed play or stop does not end the game.
        try {
            when (state) {
                PlaybackState.PLAY -> music?.play()
                PlaybackState.PAUSE -> music?.pause()
                PlaybackState.STOP -> music?.stop()
            }
        } catch (e: Exception) {
            if (DebugFlag.isDebug) {
                Gdx.app.error("game", null, e)
            }
            ServiceApiHolder.serviceApi.logException(e)
        }
    }

    /**
     * All effects share one try block, so if one file fails with GdxRuntimeException, that effect
     * and every effect after it stay null. For example, a failed slide_down.wav leaves
     * gameOverSound through doubleValSound unset, and their play calls then do nothing.
     */
    fun loadSounds() {
        try {
            if (DebugFlag.isDebug) {
                Gdx.app.log("game", "SoundManager load started")
            }
            menuClickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/menu_click.mp3"))
            slideUpSound = Gdx.audio.newSound(Gdx.files.internal("sounds/slide_up.wav"))
            slideDownSound = Gdx.audio.newSound(Gdx.files.internal("sounds/slide_down.wav"))
            gameOverSound = Gdx.audio.newSound(Gdx.files.internal("sounds/game_over.wav"))
            gameWinSound = Gdx.audio.newSound(Gdx.files.internal("sounds/game_win.mp3"))
            levelUpSound = Gdx.audio.newSound(Gdx.files.internal("sounds/level_up.ogg"))
            explosionSound = Gdx.audio.newSound(Gdx.files.internal("sounds/explosion.wav"))
            sumUpSound = Gdx.audio.newSound(Gdx.files.internal("sounds/sum_up.wav"))
            doubleValSound = Gdx.audio.newSound(Gdx.files.internal("sounds/double_val.wav"))
            if (DebugFlag.isDebug) {
                Gdx.app.log("game", "SoundManager load finished")
            }
        } catch (e: GdxRuntimeException) {
            if (DebugFlag.isDebug) {
                Gdx.app.error("game", null, e)
            }
            ServiceApiHolder.serviceApi.logException(e)
        }
        // Outside the try, so music is still loaded when an effect failed.
        loadMusic()
    }

    fun loadMusic() {
        try {
            if (DebugFlag.isDebug) {
                Gdx.app.log("game", "SoundManager loadMusic before loop music")
            }
            // Both music files sit at the asset root, not under sounds/, and the fast track is
            // louder, at 0.5 against 0.35.
            musicLoop = Gdx.audio.newMusic(Gdx.files.internal("bgr_music_loop.mp3"))
            musicLoop?.isLooping = true
            musicLoop?.volume = 0.35f

            musicFastRhythm =
                Gdx.audio.newMusic(Gdx.files.internal("bgr_music_fast_rythm.mp3"))
            musicFastRhythm?.isLooping = true
            musicFastRhythm?.volume = 0.5f
            if (DebugFlag.isDebug) {
                Gdx.app.log("game", "SoundManager loadMusic finished")
            }
        } catch (e: GdxRuntimeException) {
            if (DebugFlag.isDebug) {
                Gdx.app.error("game", null, e)
            }
            ServiceApiHolder.serviceApi.logException(e)
        }
    }

    fun isMusicOn(): Boolean = musicEnabled

    fun isSfxOn(): Boolean = sfxEnabled

    /**
     * The state is fixed to PAUSE, so only that branch runs. A value of 32 stops musicLoop and
     * pauses musicFastRhythm, while 128 or null pauses musicLoop and leaves musicFastRhythm
     * untouched.
     */
    fun pauseMusic(highestBlockValue: Int?) {
        val state = PlaybackState.PAUSE
        if (highestBlockValue != null && highestBlockValue <= 60) {
            when (state) {
                PlaybackState.PLAY -> {
                    applyState(music = musicLoop, state = PlaybackState.STOP)
                    applyState(music = musicFastRhythm, state = PlaybackState.PLAY)
                }

                PlaybackState.PAUSE -> {
                    applyState(music = musicLoop, state = PlaybackState.STOP)
                    applyState(music = musicFastRhythm, state = state)
                }

                PlaybackState.STOP -> {
                    applyState(music = musicLoop, state = PlaybackState.STOP)
                    applyState(music = musicFastRhythm, state = PlaybackState.STOP)
                }
            }
        } else {
            applyState(music = musicLoop, state = state)
        }
    }

    /**
     * Each effect call plays at volume 0.4 and does nothing while effects are off or the sound
     * failed to load.
     */
    fun playMenuClick() {
        if (isSfxOn()) {
            menuClickSound?.play(0.4f)
        }
    }

    fun playDoubleVal() {
        if (isSfxOn()) {
            doubleValSound?.play(0.4f)
        }
    }

    fun playExplosion() {
        if (isSfxOn()) {
            explosionSound?.play(0.4f)
        }
    }

    fun playLevelUp() {
        if (isSfxOn()) {
            levelUpSound?.play(0.4f)
        }
    }

    /**
     * With the state fixed to PLAY, a value of 32 stops musicLoop and plays musicFastRhythm, while
     * 64 or null plays musicLoop and leaves musicFastRhythm in whatever state it was.
     */
    fun playMusic(highestBlockValue: Int?) {
        if (DebugFlag.isDebug) {
            Gdx.app.log("game", "playMusic isMusicOn = $musicEnabled")
        }
        val state = PlaybackState.PLAY
        if (highestBlockValue != null && highestBlockValue <= 60) {
            when (state) {
                PlaybackState.PLAY -> {
                    applyState(music = musicLoop, state = PlaybackState.STOP)
                    applyState(music = musicFastRhythm, state = state)
                }

                PlaybackState.PAUSE -> {
                    applyState(music = musicLoop, state = PlaybackState.STOP)
                    applyState(music = musicFastRhythm, state = PlaybackState.PAUSE)
                }

                PlaybackState.STOP -> {
                    applyState(music = musicLoop, state = PlaybackState.STOP)
                    applyState(music = musicFastRhythm, state = PlaybackState.STOP)
                }
            }
        } else {
            applyState(music = musicLoop, state = state)
        }
    }

    fun playSlideDown() {
        if (isSfxOn()) {
            slideDownSound?.play(0.4f)
        }
    }

    fun playSlideUp() {
        if (isSfxOn()) {
            slideUpSound?.play(0.4f)
        }
    }

    fun playSumUp() {
        if (isSfxOn()) {
            sumUpSound?.play(0.4f)
        }
    }

    fun playGameOver() {
        if (isSfxOn()) {
            gameOverSound?.play(0.4f)
        }
    }

    fun playGameWin() {
        if (isSfxOn()) {
            gameWinSound?.play(0.4f)
        }
    }

    /**
     * Takes the same path as playMusic. On the low-value branch musicLoop is stopped, so its next
     * play starts from the beginning, while musicFastRhythm continues from where a pause left it.
     */
    fun restartMusic(highestBlockValue: Int?) {
        val state = PlaybackState.PLAY
        if (highestBlockValue != null && highestBlockValue <= 60) {
            when (state) {
                PlaybackState.PLAY -> {
                    applyState(music = musicLoop, state = PlaybackState.STOP)
                    applyState(music = musicFastRhythm, state = state)
                }

                PlaybackState.PAUSE -> {
                    applyState(music = musicLoop, state = PlaybackState.STOP)
                    applyState(music = musicFastRhythm, state = PlaybackState.PAUSE)
                }

                PlaybackState.STOP -> {
                    applyState(music = musicLoop, state = PlaybackState.STOP)
                    applyState(music = musicFastRhythm, state = PlaybackState.STOP)
                }
            }
        } else {
            applyState(music = musicLoop, state = state)
        }
    }

    fun setMusicOn(value: Boolean) {
        musicEnabled = value
    }

    fun setSfxOn(value: Boolean) {
        sfxEnabled = value
    }

    /**
     * highestBlockValue is not read; both tracks are stopped, but only while music is on.
     */
    fun stopMusic(highestBlockValue: Int?) {
        if (DebugFlag.isDebug) {
            Gdx.app.log("game", "SoundManager stopMusic isMusicOn = $musicEnabled")
        }

        applyPlaybackState(music = musicLoop, state = PlaybackState.STOP)
        applyPlaybackState(music = musicFastRhythm, state = PlaybackState.STOP)
    }

    /**
     * Takes the same path as playMusic, and play on a paused track continues from its paused
     * position.
     */
    fun resumeMusic(highestBlockValue: Int?) {
        val state = PlaybackState.PLAY
        if (highestBlockValue != null && highestBlockValue <= 60) {
            when (state) {
                PlaybackState.PLAY -> {
                    applyState(music = musicLoop, state = PlaybackState.STOP)
                    applyState(music = musicFastRhythm, state = state)
                }

                PlaybackState.PAUSE -> {
                    applyState(music = musicLoop, state = PlaybackState.STOP)
                    applyState(music = musicFastRhythm, state = PlaybackState.PAUSE)
                }

                PlaybackState.STOP -> {
                    applyState(music = musicLoop, state = PlaybackState.STOP)
                    applyState(music = musicFastRhythm, state = PlaybackState.STOP)
                }
            }
        } else {
            applyState(music = musicLoop, state = state)
        }
    }

    /**
     * Music is freed first, then the effects. One try covers all of them, so if a dispose throws,
     * the assets after it stay undisposed and the error is reported.
     */
    fun dispose() {
        try {
            musicLoop?.dispose()
            musicFastRhythm?.dispose()
            menuClickSound?.dispose()
            slideUpSound?.dispose()
            slideDownSound?.dispose()
            gameOverSound?.dispose()
            gameWinSound?.dispose()
            levelUpSound?.dispose()
            explosionSound?.dispose()
            sumUpSound?.dispose()
            doubleValSound?.dispose()
        } catch (e: NullPointerException) {
            if (DebugFlag.isDebug) {
                Gdx.app.error("game", null, e)
            }
            ServiceApiHolder.serviceApi.logException(e)
        } catch (e: Exception) {
            if (DebugFlag.isDebug) {
                Gdx.app.error("game", null, e)
            }
            ServiceApiHolder.serviceApi.logException(e)
        }
    }

    /**
     * Private, so callers choose a state only through the public method they call.
     */
    private enum class PlaybackState {
        PLAY,
        PAUSE,
        STOP,
    }
}
