/*
 * Holds the running score and stage target as global state, and mirrors them into the game scene's
 * labels once setGameScene has run. Before that, the values still change but no label updates.
 */
package app.score

import app.game.ModeProgress
import app.ixderia.GameScene
import com.badlogic.gdx.scenes.scene2d.actions.Actions

/**
 * The round's score (sum) and the stage's target (reachSum), shown in the game scene's labels.
 */
object ScoreTracker {
    private var scene: GameScene? = null

    var sum = 0
    var reachSum = 0

    fun setGameScene(gameScene: GameScene) {
        scene = gameScene
    }

    /** A restarted stage starts again from the total the previous stages reached. */
    fun reset() {
        sum = ModeProgress.previousStageTotal
        reachSum = ModeProgress.currentStageTargetSum
        scene?.txtReachSum?.setText(ModeProgress.currentStageLabel)
    }

    fun updateLabel(value: Int) {
        scene?.txtScoreSum?.setText(value.toString())
    }

    /** Adds the points, showing "+points" and fireworks by the score. */
    fun addSum(points: Int) {
        // Example: sum 40 and addSum(5) give 45 on the score label and "+5" beside it.
        sum += points
        updateLabel(sum)
        val gameScene = scene ?: return
        val label = gameScene.txtScoreAddToSum
        label.setText("+$points")
        // Cancels a fade still running from the previous add, which would otherwise hide the new
        // text early.
        label.clearActions()
        label.isVisible = true
        // fadeOut leaves alpha at 0, so it is restored before the label shows again.
        label.color.a = 1f
        label.addAction(Actions.sequence(Actions.fadeOut(1f), Actions.visible(false)))
        gameScene.showFireworks()
    }
}
