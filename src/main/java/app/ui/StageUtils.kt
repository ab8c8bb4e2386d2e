/*
 * Only direct parenthood counts, so an actor nested deeper inside the group gives false.
 */
package app.ui

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group

infix fun Group.hasChild(actor: Actor): Boolean {
    return actor.parent == this
}

object StageUtils {
    fun contains(group: Group, actor: Actor) = group hasChild actor
}
