package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.CloudDraft

/**
 * Sorts drafts newest first. Modify times 5 and 3 become -5 and -3, so 5 sorts first.
 */
class ModifyTimeComparator : Comparator<CloudDraft> {
    override fun compare(o1: CloudDraft, o2: CloudDraft): Int =
        compareValues(-o1.modifyTime, -o2.modifyTime)
}
