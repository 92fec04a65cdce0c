package net.evretro.paintlib.anim.model.frame

/**
 * Matches the frame contents whose type equals [type].
 */
internal class RemoveAttrAnimFilter(private val type: Int) : Function1<FrameContent, Boolean> {
    override fun invoke(item: FrameContent): Boolean {
        return item.getType() == type
    }
}
