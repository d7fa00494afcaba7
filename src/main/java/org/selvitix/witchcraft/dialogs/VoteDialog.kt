/*
 * Builds an alert whose positive and negative buttons call the VoteListener's voted and notVoted,
 * so setOnVoteListener must be called before a press for either call to be made.
 */
package org.selvitix.witchcraft.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import org.selvitix.witchcraft.R

/** Asks for a rating in the store; what each button does is up to the listener. */
class VoteDialog : DialogFragment() {

    interface VoteListener {
        fun voted()
        fun notVoted()
    }

    /**
     * The listener is held only in this field; while it is null, a press just closes the dialog,
     * as AlertDialog buttons do.
     */
    private var listener: VoteListener? = null

    fun setOnVoteListener(listener: VoteListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity)
            .setTitle(R.string.title_vote)
            .setMessage(R.string.vote_text)
            .setPositiveButton(R.string.vote_yes) { _, _ -> listener?.voted() }
            .setNegativeButton(R.string.vote_no) { _, _ -> listener?.notVoted() }
            .create()
}
