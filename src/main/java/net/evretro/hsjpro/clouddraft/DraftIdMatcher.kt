/*
 * Function-object predicate, usable with find or filter, that accepts any draft whose draftId
 * equals serverCloud's draftId.
 */
package net.evretro.hsjpro.clouddraft

import net.evretro.hsjpro.clouddraft.model.CloudDraft

private class DraftIdMatcher(private val serverCloud: CloudDraft) :
    (CloudDraft) -> Boolean {
    override fun invoke(cloudDraft: CloudDraft): Boolean {
        return cloudDraft.draftId == serverCloud.draftId
    }
}
