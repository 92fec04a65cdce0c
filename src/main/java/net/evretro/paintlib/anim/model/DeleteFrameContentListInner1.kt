/*
 * A predicate that returns true for each FrameContent2 sharing the frameId of the captured
 * frameContentList.
 */
package net.evretro.paintlib.anim.model

import net.evretro.paintlib.anim.model.frame.FrameContent2

internal class DeleteFrameContentListInner1(private val frameContentList: FrameContent2) :
    Function1<FrameContent2, Boolean> {
    override fun invoke(it: FrameContent2): Boolean {
        return it.frameId == frameContentList.frameId
    }
}
