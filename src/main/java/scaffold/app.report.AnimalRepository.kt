package app.report

import android.content.Context
import app.event.SessionData
import cattle.records.CattleDbHelper

class AnimalRepository {
    fun listPendingAnimals(db1: CattleDbHelper): ArrayList<SessionData> = TODO()
    fun loadEventTypes(db1: CattleDbHelper): Pair<ArrayList<String>, HashMap<String, String>> = TODO()
    fun loadAnimalDetails(context: Context, tamboRoute: String, rp: String): HashMap<String, String> = TODO()
    fun loadParticipants(db1: CattleDbHelper): Pair<ArrayList<String>, HashMap<String, String>> = TODO()
    fun loadTreatments(db1: CattleDbHelper): Pair<ArrayList<String>, HashMap<String, String>> = TODO()
}
