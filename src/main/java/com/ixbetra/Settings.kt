package com.ixbetra

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.ixbetra.drawer.DrawerActivity

/**
 * Settings screen: keeps the destination address for "Envíos → Email" under the "emailDestino"
 * preference and opens the terms.
 */
class Settings : DrawerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentFrame!!.addView(inflater.inflate(R.layout.settings, null, false), 0)
        tamboPath = "Ajustes"
        title = "Ajustes"

        // The same preferences file that the profile picture screens read "user" from.
        val prefs = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE)
        val email = findViewById<EditText>(R.id.emailDestino)
        // With no stored address, null leaves the field empty.
        email.setText(prefs.getString("emailDestino", null))
        findViewById<Button>(R.id.guardar).setOnClickListener {
            // Trimmed, so a field holding only spaces removes the address.
            val text = email.text.toString().trim()
            // An empty field removes the address, so sending by e-mail asks for one again.
            if (text.isEmpty()) prefs.edit().remove("emailDestino").apply()
            else prefs.edit().putString("emailDestino", text).apply()
            Toast.makeText(this, "Ajustes guardados", Toast.LENGTH_SHORT).show()
        }
        findViewById<Button>(R.id.terminos).setOnClickListener {
            startActivity(Intent(this, Terms::class.java))
        }
    }
}
