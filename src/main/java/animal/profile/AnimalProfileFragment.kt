/*
 * Shows one animal's profile and lets the user photograph it. onCreateView reads a parcelable user
 * state from the arguments and checks the database. If the check passes, it loads the animal's
 * values and status through CattleRecords, fills the text views and colors a status rectangle. It
 * then starts a background thread for any stored photo. Long-pressing the image opens a popup that
 * either captures a photo, asking for the camera permission first when needed, or opens an
 * enlarged view. Each photo step uses the path Fotos/hba-animalId.jpg under the app files
 * directory. The photoUri set by the capture item is what the permission callback later gives the
 * camera, so that menu step must come first.
 */
package animal.profile

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.ContextMenu
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import app.sync2.DatabaseConfig
import app.sync2.ImageUtils

import cattle.records.CattleDbHelper
import cattle.records.CattleRecords

import com.ixbetra.AppContext
import com.ixbetra.R
import com.ixbetra.UserState
import com.ixbetra.animal.ImagenAmpliada
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.File
import java.io.IOException

class AnimalProfileFragment : Fragment(), PopupMenu.OnMenuItemClickListener {
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    private var animalId: String? = null
    private var userState: UserState? = null
    /**
     * Same order as fieldIds; it is only set in onCreateView when the database check passes, so
     * reading it in any other case throws UninitializedPropertyAccessException.
     */
    lateinit var tv: Array<TextView?>
    /**
     * Set in onCreateView and again after a capture; the enlarge item treats null as no photo.
     */
    private var photoFile: File? = null
    /**
     * Only set by the capture menu item, and read later by onRequestPermissionsResult.
     */
    private var photoUri: Uri? = null
    lateinit var image: ImageButton
    lateinit var tvEstado: TextView
    /**
     * Index 0 shows the animal id and index i above 0 shows values[i - 1], so the 31 ids need at
     * least 30 loaded values.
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
        R.id.tvFeIngreso,
        R.id.tvNroLact,
        R.id.tvFeInicio,
        R.id.tvDiasParto,
        R.id.tvDiasPrenez,
        R.id.tvProxParto,
        R.id.tvCantServicios,
        R.id.tvNoRetorno,
        R.id.tvFeSecado,
        R.id.tvDiasSeca,
        R.id.tvIPC,
        R.id.tvIPP,
        R.id.tvLoteActual,
        R.id.tvLoteAnterior,
        R.id.tvMejorProdLe,
        R.id.tvMejorProdNro,
        R.id.tvFeUltPeso,
        R.id.tvUltPeso,
        R.id.tvFeCalificacion,
        R.id.tvPuntajeCalificacion,
        R.id.tvCaravana,
        R.id.tvECode)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView: View = inflater.inflate(R.layout.animal_profile, container, false)
        // Fails with a NullPointerException if the fragment has no arguments or no "datos"
        // parcelable.
        val bundle = arguments!!
        userState = bundle.getParcelable("datos")
        animalId = userState!!.caption
        image = rootView.findViewById(R.id.image)
        tvEstado = rootView.findViewById(R.id.Estado)
        registerForContextMenu(image)
        val preferences = requireActivity().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE)
        firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance())
        if (animalId != null) {
            // A nickname of "C" skips all loading, so the layout is returned unfilled and no photo
            // is shown.
            if (userState!!.nickname != "C") {
                val crashlytics = FirebaseCrashlytics.getInstance()
                crashlytics.setCustomKey("tambo_ruta", userState!!.dbName)
                // The helper is only used to run checkDatabase; the data itself comes from
                // CattleRecords.
                val dbHelper = CattleDbHelper(
                    activity, userState!!.dbName, null,
                    DatabaseConfig.DB_VERSION
                )
                try {
                    if (dbHelper.checkDatabase()) {
                        val (values, status) =
                            CattleRecords.loadAnimal(requireActivity(), userState!!, animalId!!)
                        // The size matches the 31 entries of fieldIds, which the loop below
                        // indexes from 0 to 30.
                        tv = arrayOfNulls(31)
                        for (i in 0..30) {
                            tv[i] = TextView(activity)
                            tv[i] = rootView.findViewById(fieldIds[i])
                            tv[i]?.setTypeface(null, Typeface.ITALIC)
                            if (i == 0) {
                                tv[i]?.text = animalId
                            } else {
                                // Null or empty values keep the layout's own text; for example, an
                                // empty values[4] leaves tvRegistro (index 5) as it is.
                                if (values[i - 1] != null && values[i - 1] != "") {
                                    tv[i]?.text = values[i - 1]
                                }
                            }
                        }
                        val vista = rootView.findViewById<View>(R.id.EstadoRectangle)
                        tvEstado.text = status
                        // Only "A" and "R" change the rectangle; any other status is still written
                        // to tvEstado but keeps the layout background.
                        if (status == "A") vista.background =
                            ContextCompat.getDrawable(requireActivity(), R.drawable.green_ripple)
                        if (status == "R") vista.background =
                            ContextCompat.getDrawable(requireActivity(), R.drawable.red_ripple)
                        // The id is only stored when none exists, so a later profile with a
                        // different hba does not overwrite it.
                        val idTambo = preferences.getString("idTambo", null)
                        if (idTambo == null) {
                            val editor = preferences.edit()
                            editor.putString("idTambo", userState!!.hba)
                            editor.apply()
                        }
                        val rootPath = AppContext.getInstance().filesDir.toString()
                        // With hba "X1" and animal id "123" this gives filesDir/Fotos/X1-123.jpg,
                        // the same name the capture item writes to.
                        val pathName =
                            "$rootPath/Fotos/" + userState!!.hba + "-" + animalId + ".jpg"
                        photoFile = File(pathName)
                        if (photoFile!!.exists()) {
                            // Decoding runs off the main thread; the view is updated later through
                            // runOnUiThread.
                            ImageLoadThread(photoFile).start()
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Continues a capture that the menu item put on hold while it asked for the permission. If
        // the permission is denied, nothing happens.
        if (requestCode == PERMISSION_REQUEST_CODE_CAMERA) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                takePictureIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                // With no activity to handle the capture intent, the request is dropped silently.
                if (takePictureIntent.resolveActivity(requireActivity().packageManager) != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The camera writes to the file behind photoUri, so rebuilding the same path here finds
        // the new image. A cancelled capture leaves the old photo shown.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            val rootPath = AppContext.getInstance().filesDir.toString()
            val pathName = "$rootPath/Fotos/" + userState!!.hba + "-" + animalId + ".jpg"
            photoFile = File(pathName)
            if (photoFile!!.exists()) {
                ImageLoadThread(photoFile).start()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateContextMenu(
        menu: ContextMenu, v: View,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // Applies R.style.popup to the popup menu shown instead of filling the system context
        // menu, which stays empty.
        val wrapper: Context = ContextThemeWrapper(activity, R.style.popup)
        val popupMenu = PopupMenu(wrapper, v)
        val inflater = popupMenu.menuInflater
        // Routes item clicks to onMenuItemClick in this fragment.
        popupMenu.setOnMenuItemClickListener(this)
        inflater.inflate(R.menu.actions, popupMenu.menu)
        popupMenu.show()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.tomarFoto -> {
                try {
                    var subPath = "Fotos"
                    var file = File(AppContext.getInstance().filesDir.toString() + "/" + subPath)
                    // The directory has to exist before a file URI is built inside it and the
                    // camera writes there.
                    if (!file.exists()) file.mkdirs()
                    subPath = userState!!.hba + "-" + animalId + ".jpg"
                    file = File(file, subPath)
                    // FileProvider throws IllegalArgumentException if no provider with this
                    // authority covers the path; the catch below logs it.
                    val authorities = requireActivity().packageName + ".provider"
                    photoUri =
                        FileProvider.getUriForFile(requireActivity(), authorities, file)
                    // Without the permission, the request is sent and the capture resumes in
                    // onRequestPermissionsResult. Only the already-granted path logs the analytics
                    // event.
                    if (ContextCompat.checkSelfPermission(
                            requireActivity(),
                            Manifest.permission.CAMERA
                        ) != PackageManager.PERMISSION_GRANTED
                    ) requestPermissions(
                        arrayOf(
                            Manifest.permission.CAMERA
                        ), PERMISSION_REQUEST_CODE_CAMERA
                    ) else {
                        val bundle = Bundle()
                        firebaseAnalytics.logEvent("take_picture", bundle)
                        //Cosas para la camara del tambo
                        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        takePictureIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        if (takePictureIntent.resolveActivity(requireActivity().packageManager) != null) {
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO)
                        }
                    }
                    return true
                } catch (e: Exception) {
                    Log.w("creating file error", e.toString())
                }
                // Only reached after an exception; both paths report the item as handled.
                true
            }

            R.id.ampliar -> {
                // photoFile is null when onCreateView skipped loading and no capture has finished.
                // The enlarged view receives userState, not the file path.
                if (photoFile != null) {
                    if (photoFile!!.exists()) {
                        val ampliarImagenIntent =
                            Intent(activity, ImagenAmpliada::class.java)
                        ampliarImagenIntent.putExtra("datos", userState)
                        startActivity(ampliarImagenIntent)
                    } else {
                        val builder = AlertDialog.Builder(context)
                        builder
                            .setMessage("No hay imagen cargada")
                            .show()
                    }
                } else {
                    val builder = AlertDialog.Builder(context)
                    builder
                        .setMessage("No hay imagen cargada")
                        .show()
                }
                true
            }

            else -> super.onContextItemSelected(item)
        }
    }

    /**
     * Only the first argument is used; passing none or null throws.
     */
    inner class ImageLoadThread(vararg files: File?) : Thread() {
        private val file: File

        init {
            file = files[0]!!
        }

        override fun run() {
            val myBitmap = BitmapFactory.decodeFile(file.absolutePath)
            val bitmapSized = ImageUtils.resizeBitmap(myBitmap)
            val matrix = Matrix()
            // The EXIF rotation in degrees is applied through the matrix; for example, 90 turns
            // the resized bitmap a quarter turn before display.
            val orientation: Int = ImageUtils.getExifRotation(file.absolutePath)
            matrix.postRotate(orientation.toFloat())
            // The filter flag smooths the rotated pixels when the new bitmap is built.
            val result = Bitmap.createBitmap(
                bitmapSized,
                0,
                0,
                bitmapSized.width,
                bitmapSized.height,
                matrix,
                true
            )
            // A fragment detached before the decode finishes has no activity; the bitmap is dropped.
            activity?.runOnUiThread {
                image.setBackgroundColor(Color.TRANSPARENT)
                image.setImageBitmap(result)
            }
        }
    }

    companion object {
        /**
         * The two request codes tell the permission callback and the activity result callback
         * apart.
         */
        const val PERMISSION_REQUEST_CODE_CAMERA: Int = 2

        const val REQUEST_TAKE_PHOTO: Int = 1
    }
}
