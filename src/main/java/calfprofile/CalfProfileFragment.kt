/*
 * Fills the calf card's text views from the UserState passed under the "datos" argument. After the
 * layout is inflated, every field is set to italic, and the RP and the loaded summary are written
 * into fieldIds in order. Without a caption, the layout is returned as inflated.
 */
package calfprofile

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import cattle.records.CattleRecords
import com.ixbetra.R
import com.ixbetra.UserState

/**
 * The card of one calf: its RP (userState.caption) and the fields of
 * CattleRecords.loadAnimalSummary, in the same order.
 */
class CalfProfileFragment : Fragment() {
    /**
     * There are fifteen views: the RP, then fourteen filled from summary values 0 to 13, so tvEdad
     * at index 3 shows values[2].
     */
    private val fieldIds = arrayOf(
        R.id.tvRP,
        R.id.tvNombre,
        R.id.tvFNac,
        R.id.tvEdad,
        R.id.tvRaza,
        R.id.tvRegistro,
        R.id.tvMadre,
        R.id.tvPadre,
        R.id.tvAbuela,
        R.id.tvCategoria,
        R.id.tvFeUltPeso,
        R.id.tvUltPeso,
        R.id.tvPuntajeCalificacion,
        R.id.tvCaravana,
        R.id.tvECode)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View = inflater.inflate(R.layout.calf_profile, container, false)
        // Fails when the fragment was created without arguments or without a "datos" entry.
        val userState = requireArguments().getParcelable<UserState>("datos")!!
        val calfId = userState.caption
        // With no caption, nothing is loaded and the views are not restyled.
        if (calfId != null) {
            val values = CattleRecords.loadAnimalSummary(requireActivity(), userState, calfId)
            for (i in fieldIds.indices) {
                val tv = rootView.findViewById<TextView>(fieldIds[i])
                tv.setTypeface(null, Typeface.ITALIC)
                // Slot 0 is the RP; slot i shows values[i - 1], empty values keep the layout text.
                if (i == 0) {
                    tv.text = calfId
                } else if (values[i - 1] != null && values[i - 1] != "") {
                    tv.text = values[i - 1]
                }
            }
        }
        return rootView
    }
}
