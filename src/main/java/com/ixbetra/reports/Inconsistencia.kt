/*
 * Lists the Fichas event rows whose RP has no row in Animales. The tambo database named by the
 * UserState is opened through CattleDbHelper, and one query collects these rows with their event
 * description. Each row becomes one line of a plain ListView, and emptyText shows when there are
 * none.
 */
package com.ixbetra.reports

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.widget.ArrayAdapter
import android.widget.ListView
import cattle.records.CattleDbHelper
import com.ixbetra.R
import com.ixbetra.UserState
import com.ixbetra.drawer.DrawerActivity
import java.io.IOException

/**
 * The inconsistencies report: the Fichas rows whose RP is in no Animales row.
 */
class Inconsistencia : DrawerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tamboPath = "Inconsistencias"
        title = "Inconsistencias"
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentFrame!!.addView(inflater.inflate(R.layout.inconsistencia, null, false), 0)
        // userState must be set before loadRows runs, because the database name comes from it.
        userState = intent.getParcelableExtra<Parcelable>("datos")!! as UserState
        if (userState.userName != null) {
            super.updateTamboGroup(userState.userName)
        }
        val listView = findViewById<ListView>(R.id.inconsistenciaList)
        listView.emptyView = findViewById(R.id.emptyText)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, loadRows())
    }

    private fun loadRows(): ArrayList<String> {
        val rows = ArrayList<String>()
        val dbHelper = CattleDbHelper(this, userState.dbName, null, dbVersion)
        try {
            // A missing file, or one that does not open, leaves the list empty and shows
            // emptyText.
            if (dbHelper.checkDatabase()) {
                dbHelper.openDatabase()
                // The LEFT JOIN keeps Fichas rows whose NroEvento has no SQEvento entry; their
                // description comes back null and is printed as empty.
                val cursor = dbHelper.rawQuery("SELECT Fichas.RP, Fichas.Fecha, SQEvento.Descripcion FROM Fichas " +
                        "LEFT JOIN SQEvento ON SQEvento.NroEv = Fichas.NroEvento " +
                        "WHERE NOT EXISTS (SELECT 1 FROM Animales WHERE Animales.RP = Fichas.RP)")
                while (cursor.moveToNext()) {
                    // Each line reads "RP <RP>  <Fecha>  <Descripcion>", with two spaces between
                    // the parts.
                    rows.add("RP ${cursor.getString(0)}  ${cursor.getString(1)}  ${cursor.getString(2) ?: ""}")
                }
                cursor.close()
                dbHelper.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return rows
    }
}
