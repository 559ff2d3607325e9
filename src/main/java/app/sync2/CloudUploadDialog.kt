/*
 * Shows a confirmation dialog that uploads the user's database to the cloud and then reports the
 * outcome in the same dialog. newInstance stores a message and an email in the arguments, and
 * onCreateView shows the message and wires the buttons. The accept button runs onUploadClick,
 * which calls CattleRecords.purgeOtherUsers first and only then hands the work to
 * DatabaseSync.uploadDatabase. The two callback classes receive the same four views and switch the
 * dialog from its loading state to a result message.
 */
package app.sync2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.analytics.AnalyticsHelper
import app.analytics.EventBundle
import com.ixbetra.AppContext
import cattle.records.CattleRecords
import com.ixbetra.R
import com.ixbetra.drawer.DrawerActivity
import com.google.firebase.analytics.FirebaseAnalytics

class CloudUploadDialog : DialogFragment() {
    /**
     * Assigned in onCreateView, so it can only be used after the view exists; onUploadClick is
     * reached only from the accept button.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onStart() {
        super.onStart()
        // Sets the width to 85% of the screen width, truncated to whole pixels, so 1080 px gives
        // 918; the height follows the content.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        dialog!!.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.cloud_upload, container, false)
        val tv = view.findViewById<TextView>(R.id.tv)
        val cancel = view.findViewById<Button>(R.id.cancel)
        val accept = view.findViewById<Button>(R.id.accept)
        val finish = view.findViewById<Button>(R.id.finish)
        // loading
        val loadingPanel = view.findViewById<View>(R.id.loadingPanel)
        // views
        val confirmLayout = view.findViewById<View>(R.id.confirmLayout)
        val successLayout = view.findViewById<View>(R.id.successLayout)
        // listeners
        firebaseAnalytics = AnalyticsHelper.getAnalytics(AppContext.getInstance())
        accept.setOnClickListener {
            onUploadClick(tv, loadingPanel, confirmLayout, successLayout, it)
        }
        cancel.setOnClickListener { view: View -> onCancelClick(view) }
        finish.setOnClickListener { view: View -> onFinishClick(view) }
        dialog?.setTitle("Nube")
        // The message comes from the "text" argument written by newInstance; without arguments the
        // layout's own text stays.
        if (arguments != null) {
            val title = arguments?.getString("text")
            tv.text = title
        }
        return view
    }

    private fun onUploadClick(tv: TextView, loadingPanel: View, confirmLayout: View, successLayout: View, view: View) {
        val username = arguments?.getString("email")
        val hostActivity = activity
        // Without a host activity or an "email" argument the click does nothing, and the dialog
        // stays on its confirmation view.
        if (hostActivity != null && username != null) {
            // purgeOtherUsers runs before the spinner appears, and its returned id gates the rest:
            // only a non-null id is logged under "user" and passed on to start the upload.
            val idCliente = CattleRecords
                .purgeOtherUsers(hostActivity, DrawerActivity.userState, username)
            tv.visibility = View.GONE
            loadingPanel.visibility = View.VISIBLE
            if (idCliente != null) {
                EventBundle().run {
                    put("user", idCliente)
                    firebaseAnalytics.logEvent("database_upload", build())
                }
                // DatabaseSync decides which callback runs; either one hides the confirmation and
                // loading views and shows a message together with successLayout.
                val success = SuccessCallback(confirmLayout, loadingPanel, tv, successLayout)
                val failure = FailureCallback(confirmLayout, loadingPanel, tv, successLayout)
                DatabaseSync.uploadDatabase(hostActivity, username, idCliente, DrawerActivity.userState, success, failure)
            }
        }
    }

    private fun onCancelClick(view: View) {
        dialog?.dismiss()
    }

    private fun onFinishClick(view: View) {
        dialog?.dismiss()
    }

    /**
     * Implemented as a function type so it can be passed directly as an upload callback;
     * FailureCallback differs only in its message text.
     */
    private class SuccessCallback(
        private val confirmLayout: View,
        private val loadingPanel: View,
        private val messageView: TextView,
        private val successLayout: View
    ) : () -> Unit {
        override fun invoke() {
            showSuccess()
        }

        private fun showSuccess() {
            confirmLayout.visibility = View.GONE
            loadingPanel.visibility = View.GONE
            messageView.visibility = View.VISIBLE
            messageView.text = "Base de datos subida con éxito"
            successLayout.visibility = View.VISIBLE
        }
    }

    private class FailureCallback(
        private val confirmLayout: View,
        private val loadingPanel: View,
        private val messageView: TextView,
        private val successLayout: View
    ) : () -> Unit {
        override fun invoke() {
            showFailure()
        }

        private fun showFailure() {
            confirmLayout.visibility = View.GONE
            loadingPanel.visibility = View.GONE
            messageView.visibility = View.VISIBLE
            messageView.text = "Hubo un problema a subir la base"
            successLayout.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * The values go into arguments so they survive the system recreating the fragment; "text"
         * is displayed and "email" becomes the upload username.
         */
        fun newInstance(text: String, email: String): CloudUploadDialog {
            val args = Bundle()
            args.putString("text", text)
            args.putString("email", email)
            val fragment = CloudUploadDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
