/*
 * Test helpers that find actors on a scene2d stage and tap them by sending touch events through
 * the stage. label and image walk every actor depth-first from the root, so text and icons nested
 * inside tables and dialogs are found. tap converts the actor's centre to screen coordinates,
 * because Stage.touchDown takes screen pixels.
 */
package app.dialog

import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.Layout
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable

/** Touches the actor's centre through its stage, as a finger would. */
internal fun tap(actor: Actor) {
    val stage = actor.stage
    // Validating first puts actors where a frame's layout would, so the computed centre matches
    // where the stage hit-tests.
    stage.root.children.forEach { (it as? Layout)?.validate() }  // laid out, as a frame does between touches
    val at = stage.stageToScreenCoordinates(actor.localToStageCoordinates(Vector2(actor.width / 2, actor.height / 2)))
    stage.touchDown(at.x.toInt(), at.y.toInt(), 0, Input.Buttons.LEFT)
    stage.touchUp(at.x.toInt(), at.y.toInt(), 0, Input.Buttons.LEFT)
}

/**
 * Yields the actor, then each child's whole subtree in order, so actors added later come later in
 * the sequence.
 */
private fun actors(actor: Actor): Sequence<Actor> =
    sequenceOf(actor) + ((actor as? Group)?.children?.asSequence()?.flatMap { actors(it) } ?: emptySequence())

/** The label on the stage showing the text (a text button's label too), or null. */
internal fun label(stage: Stage, text: String): Label? =
    actors(stage.root).filterIsInstance<Label>().firstOrNull { it.text.toString().trim() == text.trim() }

/** The newest image on the stage drawing the region (dialogs built later lie on top). */
internal fun image(stage: Stage, region: TextureRegion): Image =
    actors(stage.root).filterIsInstance<Image>().last { (it.drawable as? TextureRegionDrawable)?.region === region }
