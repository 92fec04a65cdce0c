package net.evretro.hsjpro.app

/**
 * The result of one cloud draft operation (upload, folder creation): the value on success, a code and
 * message on failure.
 */
interface DraftCallback<T> {
    fun onSuccess(t: T)

    fun onError(code: Int, msg: String?)
}
