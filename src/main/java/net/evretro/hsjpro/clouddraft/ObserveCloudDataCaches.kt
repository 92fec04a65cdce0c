/*
 * Attaches both observers without a lifecycle; both LiveData fields must be assigned first.
 */
package net.evretro.hsjpro.clouddraft

// LiveData观察
fun CloudDraftStoreImpl.observeCloudDataCaches() {
    cloudDraftsLiveData.observeForever(draftObserver)
    cloudFoldersLiveData.observeForever(folderObserver)
}
