/*
 * A predicate that matches FrameContent2 trackId against the track held in the ref, read at each
 * call; a null element compares against null.
 */
package net.evretro.paintlib.anim.model

import kotlin.jvm.internal.Ref
import net.evretro.paintlib.anim.model.frame.FrameContent2
import track.AnimTrack

internal class DeleteTrack1(private val track: Ref.ObjectRef<AnimTrack>) :
    Function1<FrameContent2, Boolean> {
    override fun invoke(it: FrameContent2): Boolean {
        return it.trackId == track.element?.trackId
    }
}
