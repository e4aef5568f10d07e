/*
 * Shows a title-less popup that offers to watch a reward ad or cancel, and passes both button taps
 * to a listener set by the host. The host must call setButtonClickListener, and until it does,
 * taps are ignored. The window size and click handlers are applied in onResume, so they are set
 * again each time the dialog comes back to the foreground.
 */
package com.brironix.ergedd.ui.video.view

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.lorvevia.ergedd.R

class RewardAdvertisingDialog : DialogFragment() {

    /**
     * Callbacks for the two buttons. The dialog does nothing else on a tap, so closing it is up to
     * the implementer.
     */
    interface OnButtonClickListener {
        fun onWatchingClick()
        fun onCancelClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ThemeRewardDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_reward_advertising, container)
    }

    override fun onResume() {
        super.onResume()
        val params = dialog!!.window!!.attributes
        params.width = resources.getDimensionPixelSize(R.dimen.popup_width)
        params.height = resources.getDimensionPixelSize(R.dimen.popup_height)
        if (dialog != null) {
            dialog!!.window!!.attributes = params
        }

        view!!.findViewById<Button>(R.id.watchingButton).setOnClickListener {
            if (::listener.isInitialized) {
                listener.onWatchingClick()
            }
        }
        view!!.findViewById<Button>(R.id.cancelButton).setOnClickListener {
            if (::listener.isInitialized) {
                listener.onCancelClick()
            }
        }
    }

    private lateinit var listener: OnButtonClickListener

    fun setButtonClickListener(listener: OnButtonClickListener) {
        this.listener = listener
    }

}
