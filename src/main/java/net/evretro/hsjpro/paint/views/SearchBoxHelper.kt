package net.evretro.hsjpro.paint.views

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText

/**
 * Search box of a screen: the trigger (the top bar's search icon) shows the box and starts a search,
 * the IME's search key submits the box's text, and the trigger hides the box again (cancel).
 */
class SearchBoxHelper {
    interface SearchListener {
        fun onStart()

        fun onSearch(searchContent: String)

        fun onCancel()
    }

    companion object {
        fun attach(trigger: View, searchBox: View, listener: SearchListener) {
            val edit = findEditText(searchBox)
            edit?.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                    listener.onSearch(v.text.toString().trim())
                    true
                } else {
                    false
                }
            }
            trigger.setOnClickListener {
                if (searchBox.visibility == View.VISIBLE) {
                    searchBox.visibility = View.GONE
                    listener.onCancel()
                } else {
                    searchBox.visibility = View.VISIBLE
                    edit?.requestFocus()
                    listener.onStart()
                }
            }
        }

        private fun findEditText(view: View): EditText? {
            if (view is EditText) return view
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    findEditText(view.getChildAt(i))?.let { return it }
                }
            }
            return null
        }
    }
}
