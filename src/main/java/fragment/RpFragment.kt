/*
 * Shows one animal's details in an alert. The "rp" and "userState" arguments choose the RP and the
 * database. AnimalRepository loads a map of values for them, and labels turns that map into one
 * "label: value" line per entry, in a fixed order.
 */
package fragment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.report.AnimalRepository
import com.ixbetra.UserState

/**
 * Dialog with the details of one animal; arguments "rp" and "userState".
 */
class RpFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val rp = requireArguments().getString("rp")!!
        val userState = requireArguments().getParcelable<UserState>("userState")!!
        // Any key in labels that is missing from a non-empty map prints as "null" through the
        // string template.
        val details = AnimalRepository().loadAnimalDetails(requireContext(), userState.dbName, rp)
        // An RP with no Animales row gives an empty map.
        val message = if (details.isEmpty()) "Sin datos" else labels.joinToString("\n") { (label, key) ->
            "$label: ${details[key]}"
        }
        return AlertDialog.Builder(requireActivity())
            .setTitle("RP $rp")
            .setMessage(message)
            .setPositiveButton("Cerrar", null)
            .create()
    }

    companion object {
        /**
         * Each pair holds the label shown first and the map key second; for example, "Lactancia"
         * shows details["NroLactancia"].
         */
        private val labels = listOf(
            "Nombre" to "Nombre",
            "Estado" to "Estado",
            "Motivo tacto" to "MotivoTacto",
            "Lactancia" to "NroLactancia",
            "Inicio lactancia" to "FeInicioLactancia",
            "Días" to "days",
            "Ordeñe o seca" to "milkingOrDry",
            "Último servicio" to "FeUltServicio",
            "Servicios" to "CantServicios",
            "Secado" to "FeSecado",
            "Litros último control" to "LeUltCL",
            "Lote" to "LoteActual"
        )
    }
}
