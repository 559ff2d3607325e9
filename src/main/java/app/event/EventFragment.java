/*
 * Shows one recorded animal event, read from the fragment arguments, by choosing a layout from the
 * event type code and filling its text views from the positional values array; some stored codes
 * are turned into labels on the way. For any type other than "0", and only when the modified flag
 * is set, it shows edit and delete buttons. Edit opens the event-creation screen with the same
 * identifiers and waits for its result. Delete asks for confirmation and removes matching rows
 * from the Fichas table. A confirmed delete or an accepted edit then opens the screen named by the
 * user state's screen field, passing the user state along.
 */
package app.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixbetra.AppContext;
import com.ixbetra.CreateEvent;
import com.ixbetra.R;
import com.ixbetra.UserState;
import com.ixbetra.animal.Animal;
import com.ixbetra.calf.Calf;
import com.ixbetra.history.History;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.sync2.DatabaseConfig;
import cattle.records.CattleDbHelper;

import java.io.IOException;

public class EventFragment extends Fragment {
    String eventType;
    String treatmentId;
    String participantId;
    String treatment;
    String participant;
    String event;
    String rp;
    String date;
    /**
     * Positional event data; which index means what depends on the event type, and each layout
     * branch reads a different span of it.
     */
    String[]values;
    UserState userState;
    /**
     * Boxed, but it is filled from getBoolean and unboxed before the buttons are shown.
     */
    Boolean modified;
    /**
     * Request code for the edit screen, matched again in onActivityResult.
     */
    private static final int CAMBIOS = 13;
    /**
     * Set in onCreateView and used by both button listeners to log edit and remove events.
     */
    FirebaseAnalytics mFirebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflador, @Nullable ViewGroup contenedor,
                             @Nullable Bundle savedInstanceState) {
        // The arguments must be present and must carry at least the type, treatment and
        // participant strings, because each is compared with equals below and a missing key would
        // throw.
        Bundle argumentos = getArguments();
        eventType=argumentos.getString("TipoEvento");
        treatmentId=argumentos.getString("TratamientoId");
        participantId=argumentos.getString("ParticipanteId");
        treatment=argumentos.getString("Tratamiento");
        participant=argumentos.getString("Participante");
        event=argumentos.getString("Evento");
        rp=argumentos.getString("RP");
        date=argumentos.getString("Fecha");
        values=argumentos.getStringArray("Datos");
        userState=argumentos.getParcelable("datos");
        // getBoolean gives false when the key is missing, so without it the edit and delete
        // buttons stay hidden.
        modified=argumentos.getBoolean("modificado");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getInstance());

        View vista;
        // Type "0" fills four table rows whose first children take values at offsets 0, 5, 13 and
        // 21. So row 1 may hold at most 5 cells, rows 2 and 3 at most 8, and row 4 at most 7, or
        // the slots would overlap or overrun the 28-slot array.
        if (eventType.equals("0")) {
            vista = inflador.inflate(R.layout.f_evento0, contenedor, false);
            final TableRow datosFicha1 = vista.findViewById(R.id.Datos1);
            final TableRow datosFicha2 = vista.findViewById(R.id.Datos2);
            final TableRow datosFicha3 = vista.findViewById(R.id.Datos3);
            final TableRow datosFicha4 = vista.findViewById(R.id.Datos4);

            final TextView[] text = new TextView[28];

            for (int i = 0; i < datosFicha1.getChildCount(); i++) {
                text[i] = (TextView) datosFicha1.getChildAt(i);
                text[i].setText(values[i]);
            }
            for (int i = 0; i < datosFicha2.getChildCount(); i++) {
                text[i + 5] = (TextView) datosFicha2.getChildAt(i);
                text[i + 5].setText(values[i + 5]);
            }
            for (int i = 0; i < datosFicha3.getChildCount(); i++) {
                text[i + 13] = (TextView) datosFicha3.getChildAt(i);
                text[i + 13].setText(values[i + 13]);
            }
            for (int i = 0; i < datosFicha4.getChildCount(); i++) {
                text[i + 21] = (TextView) datosFicha4.getChildAt(i);
                text[i + 21].setText(values[i + 21]);
            }
        }else if (eventType.equals("2")||eventType.equals("19")){
            vista = inflador.inflate(R.layout.f_evento2_19, contenedor, false);
            TextView tratamiento = vista.findViewById(R.id.tvT);
            TextView participante = vista.findViewById(R.id.tvP);
            TextView dato1 = vista.findViewById(R.id.tvD1);
            TextView dato2 = vista.findViewById(R.id.tvD2);

            // Type 19 only relabels the second field and shows values[1] as stored, while type 2
            // turns it into a yes mark.
            if (eventType.equals("19")){
                ((TextView)vista.findViewById(R.id.tvDato2)).setText("RP Madre");
            }else{
                // values[1] is overwritten in place: "1" becomes "Si", and any other value, such
                // as "0" or "", becomes "---".
                if (values[1].equals("1")) {values[1]="Si";}else{values[1]="---";}
            }

            // An empty treatment or participant leaves the text that the layout itself gives those
            // views.
            if (!treatment.equals("")){tratamiento.setText(treatment);}
            if (!participant.equals("")){participante.setText(participant);}
            dato1.setText(values[0]);
            dato2.setText(values[1]);
        }else if (eventType.equals("3")||eventType.equals("17")){
            vista = inflador.inflate(R.layout.f_evento3_17, contenedor, false);
            // Type 17 reuses the calving layout and only renames its four data labels.
            if (eventType.equals("17")){
                ((TextView)vista.findViewById(R.id.tvDato1)).setText("Test1");
                ((TextView)vista.findViewById(R.id.tvDato2)).setText("Test2");
                ((TextView)vista.findViewById(R.id.tvDato3)).setText("Test3");
                ((TextView)vista.findViewById(R.id.tvDato4)).setText("Test4");
            }
            if (eventType.equals("3")) {
                // Stored codes or labels are turned into the label shown
                String sexo = values[1];
                // values[1] must not be null, because a switch on a null String throws. For
                // example, "2" and "Hembra" both end as "Hembra", while an unlisted code such as
                // "7" ends as "No sabe".
                switch (sexo) {
                    case "1":
                    case "Macho":
                        values[1] = "Macho";
                        break;
                    case "2":
                    case "Hembra":
                        values[1] = "Hembra";
                        break;
                    case "3":
                    case "Muerto":
                        values[1] = "Muerto";
                        break;
                    case "4":
                    case "Macho Muerto":
                        values[1] = "Macho Muerto";
                        break;
                    case "5":
                    case "Hembra Muerta":
                        values[1] = "Hembra Muerta";
                        break;
                    default:
                        values[1] = "No sabe";
                        break;
                }
                String parto = values[3];
                // Only codes 1, 2, 3, 4 and 6 are mapped, so a stored "5" falls to the default and
                // is shown as "No sabe".
                switch (parto) {
                    case "1":
                    case "Normal":
                        values[3] = "Normal";
                        break;
                    case "2":
                    case "Dif. Intensa":
                        values[3] = "Dif. Intensa";
                        break;
                    case "3":
                    case "Dif. Leve":
                        values[3] = "Dif. Leve";
                        break;
                    case "4":
                    case "Cesárea":
                        values[3] = "Cesárea";
                        break;
                    case "6":
                    case "Mala presentación":
                        values[3] = "Mala presentación";
                        break;
                    default:
                        values[3] = "No sabe";
                        break;
                }
            }
        // Row 1 must have at least three cells, since text[0] to text[2] are written right after
        // this loop.
        ViewGroup datosFicha1 = vista.findViewById(R.id.Datos1);
        ViewGroup datosFicha2 = vista.findViewById(R.id.Datos2);
        TextView []text = new TextView[6];
        for (int i = 0; i < datosFicha1.getChildCount(); i++) {
            text[i] = (TextView) datosFicha1.getChildAt(i);

        }
            // text[0] and text[1] show treatment and participant, and text[2] shows values[0]. The
            // row 2 loop then reuses slots from 2 up, so its cells show values shifted by one:
            // cell 0 shows values[1], cell 1 shows values[2], and so on, with at most four cells
            // fitting in the array.
            if (!treatment.equals("")){text[0].setText(treatment);}
            if (!participant.equals("")){text[1].setText(participant);}
            text[2].setText(values[0]);
        for (int i = 0; i < datosFicha2.getChildCount(); i++) {
            text[i+2] = (TextView) datosFicha2.getChildAt(i);
            text[i+2].setText(values[i+1]);
        }
    }else  if (eventType.equals("11")||eventType.equals("22")||eventType.equals("13")||eventType.equals("16")||eventType.equals("24")||eventType.equals("27")) {
        
        // Six type codes share one layout that shows only treatment, participant and values[0].
        // Types 13 and 27 rename the first data label; the other four keep the layout's own label.
        vista = inflador.inflate(R.layout.f_evento11_13_27, contenedor, false);
        TextView tratamiento = vista.findViewById(R.id.tvT);
        TextView participante = vista.findViewById(R.id.tvP);
        if (!treatment.equals("")){tratamiento.setText(treatment);}
        if (!participant.equals("")){participante.setText(participant);}
        ((TextView)vista.findViewById(R.id.tvD1)).setText(values[0]);

        if (eventType.equals("13")){
            ((TextView)vista.findViewById(R.id.tvDato1)).setText("HBA Toro");
        } else if (eventType.equals("27")) {
            ((TextView)vista.findViewById(R.id.tvDato1)).setText("Valor");
        }
    }else if(!eventType.equals("12")){
            // Every type not matched above, other than "12", gets the generic layout, which shows
            // treatment and participant and never reads values.
            vista = inflador.inflate(R.layout.f_eventog, contenedor, false);
            TextView tratamiento = vista.findViewById(R.id.tvT);
            TextView participante = vista.findViewById(R.id.tvP);
            if (!treatment.equals("")){tratamiento.setText(treatment);}
            if (!participant.equals("")){participante.setText(participant);}
        } else{//12
            // Type 12 fills row 1 from values[0] up and row 2 from values[2] up. Row 1 must
            // therefore hold at most two cells, or row 2 would overwrite its slots.
            vista = inflador.inflate(R.layout.f_evento12, contenedor, false);
            ViewGroup datosFicha1 = vista.findViewById(R.id.Datos1);
            ViewGroup datosFicha2 = vista.findViewById(R.id.Datos2);
            TextView []text = new TextView[6];
            for (int i = 0; i < datosFicha1.getChildCount(); i++) {
                text[i] = (TextView) datosFicha1.getChildAt(i);
                text[i].setText(values[i]);
            }
            for (int i = 0; i < datosFicha2.getChildCount(); i++) {
                text[i+2] = (TextView) datosFicha2.getChildAt(i);
                text[i+2].setText(values[i+2]);
            }
        }

        // Type "0" never offers edit or delete; every other type offers them only when the
        // modified flag is true.
        if (!eventType.equals("0")) {
            if (modified) {
                vista.findViewById(R.id.editLayout).setVisibility(View.VISIBLE);
                final Button botonEditar = vista.findViewById(R.id.botonEditar);
                Button botonEliminar = vista.findViewById(R.id.botonEliminar);
                // A null user state inside the logging is caught and sent to Crashlytics, so
                // editing still goes ahead without the analytics event.
                botonEditar.setOnClickListener(v -> {
                    try {
                        Bundle params = new Bundle();
                        params.putString("tambo_id", userState.getHba());
                        mFirebaseAnalytics.logEvent("edit_event", params);
                    } catch (NullPointerException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    // The extras reuse the argument keys, so the edit screen receives the same
                    // identifiers this fragment was opened with. Its result comes back to
                    // onActivityResult under CAMBIOS.
                    Intent editarEvento = new Intent(getActivity(), CreateEvent.class);
                    editarEvento.putExtra("datos", userState);
                    editarEvento.putExtra("RP", rp);
                    editarEvento.putExtra("TipoEvento", eventType);
                    editarEvento.putExtra("ParticipanteId", participantId);
                    editarEvento.putExtra("TratamientoId", treatmentId);
                    editarEvento.putExtra("Participante", participant);
                    editarEvento.putExtra("Tratamiento", treatment);
                    editarEvento.putExtra("Evento", event);
                    editarEvento.putExtra("Fecha", date);
                    startActivityForResult(editarEvento, CAMBIOS);
                });
                botonEliminar.setOnClickListener(v -> {
                    //Firebase
                    Bundle params = new Bundle();
                    params.putString("tambo_id", userState.getHba());
                    mFirebaseAnalytics.logEvent("remove_event", params);
                    //Fin de firebase
                    new AlertDialog.Builder(getActivity()).setMessage("¿Eliminar el evento?").setTitle("Eliminar").setCancelable(false)
                            .setPositiveButton("Si", (dialog, which) -> {
                                android.database.sqlite.SQLiteDatabase db;
                                // The database file is the one named by the user state, opened at
                                // the shared schema version from DatabaseConfig.
                                CattleDbHelper dbHelper = new CattleDbHelper(getActivity(), userState.getDbName(), null, DatabaseConfig.DB_VERSION);
                                try {
                                    // If the check fails, nothing is deleted and no toast is
                                    // shown, but the screen change below still happens.
                                    if (dbHelper.checkDatabase()) {
                                        dbHelper.openDatabase();
                                        db = dbHelper.getWritableDatabase();
                                        // The row is found by RP, type and date, so every Fichas
                                        // row sharing all three is removed together.
                                        // String.valueOf turns a null value into the text "null".
                                        String selection = "RP=? and TipoEvento=? and Fecha=?";
                                        String[] selectionArgs = {String.valueOf(rp), String.valueOf(eventType), String.valueOf(date)};
                                        db.delete("Fichas", selection, selectionArgs);
                                        // The connection is closed before the toast and before
                                        // moving to another screen, so no handle stays open.
                                        db.close();
                                        Toast.makeText(getActivity(), "Evento Eliminado", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (IOException e) {
                                    // Nothing was deleted: the user is told so and stays here.
                                    e.printStackTrace();
                                    Toast.makeText(getActivity(), "Error abriendo la base de datos", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The three checks are independent; a screen value that matches
                                // none leaves the user on this fragment, and a null screen value
                                // throws.
                                if (userState.getScreen().equals("Historial")) {
                                    Intent historial = new Intent(getActivity(), History.class);
                                    historial.putExtra("datos", userState);
                                    startActivity(historial);
                                }
                                if (userState.getScreen().equals("Ficha")) {
                                    Intent ficha = new Intent(getActivity(), Animal.class);
                                    ficha.putExtra("datos", userState);
                                    startActivity(ficha);
                                }
                                if (userState.getScreen().equals("Crias")) {
                                    Intent crias = new Intent(getActivity(), Calf.class);
                                    crias.putExtra("datos", userState);
                                    startActivity(crias);
                                }
                            }).setNegativeButton("No", null).show();
                });
            }
        }
            return vista;
        }



    /**
     * The result is acted on only when the edit screen returns RESULT_OK under CAMBIOS; a
     * cancelled edit leaves this fragment as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                //Editado
                case CAMBIOS:

                    // This repeats the routing used after a delete, reopening the screen the user
                    // came from so that it reloads the edited event.
                    if (userState.getScreen().equals("Historial")) {
                        Intent historial = new Intent(getActivity(), History.class);
                        historial.putExtra("datos", userState);
                        startActivity(historial);
                    }
                    if (userState.getScreen().equals("Ficha")) {
                        Intent ficha = new Intent(getActivity(), Animal.class);
                        ficha.putExtra("datos", userState);
                        startActivity(ficha);
                    }
                    if (userState.getScreen().equals("Crias")){
                        Intent crias=new Intent(getActivity(),Calf.class);
                        crias.putExtra("datos",userState);
                        startActivity(crias);
                    }
            }
        }
    }
}
