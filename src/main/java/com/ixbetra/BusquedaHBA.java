package com.ixbetra;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ixbetra.tacto.Tacto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import cattle.records.CattleDbHelper;

//FUNCIONALIDAD: PARA SELECCIONAR UN HBA DESDE LOS ELEMENTOS DE LISTA DE UN TORO DE TAGS

public class BusquedaHBA extends Activity {
    private static int dbVersion = 1;              //Version Actual de la Base de Datos

    private UserState datos;                       //objeto para datos de texto enviados/recibidos a otras actividades
    private CattleDbHelper dbHelper;               //objeto para manejo de la base de datos
    ArrayAdapter<String> adapter;                  //adaptador para los elementos de la lista
    private EditText searchInput;                  //campo de texto de busqueda
    private ListView resultList;                   //lista de los resultados de la busqueda
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busquedahba);
        resultList = findViewById(R.id.listView);
        searchInput =findViewById(R.id.inputSearch);
        datos = new UserState();
        // The fresh UserState is discarded; the caller must send a "datos" extra or the getDbName
        // call below throws NullPointerException.
        datos = this.getIntent().getParcelableExtra("datos");
        dbHelper = new CattleDbHelper(this,datos.getDbName(),null,dbVersion);
        //inicializando la versión local de la base de datos
        try {
            if (dbHelper.checkDatabase()){
                // The query below runs only after the database opens; an IOException from the open
                // skips the list and every listener, leaving an empty screen.
                dbHelper.openDatabase();                 //abre la base de datos del tambo
                //Obteniendo los datos en las tablas Toro,Apodo de la base de datos
                List<String> list = new ArrayList<>();
                ContentValues contentval= new ContentValues();
                Cursor cursor = dbHelper.query("SQToros",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null);
                while (cursor.moveToNext()) {
                    contentval.put("numero",cursor.getString(cursor.getColumnIndex("Toro")));
                    contentval.put("nombre",Objects.toString(cursor.getString(cursor.getColumnIndex("Apodo")),""));
                    // Each row becomes "Toro - Apodo", for example "1234 - Negro"; returnSelection
                    // splits on the same " - " separator, so both places must change together.
                    list.add(contentval.getAsString("numero") + " - " + contentval.getAsString("nombre"));
                }
                cursor.close();
                //setting the adapter with elements held in array
                adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, list);
                resultList.setAdapter(adapter);
                //setting search functionality
                searchInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {     }
                    @Override
                    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                        // The filter matches against the whole "numero - nombre" text, so typing
                        // either part narrows the list.
                        adapter.getFilter().filter(cs);
                    }
                    @Override
                    public void afterTextChanged(Editable arg0) {     }
                });
                //conditions that will be checked when user presses the button in keyboard
                searchInput.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        //hide keyboard when search button on the keyboard is pressed
                        //also selects the single result to feed the intent
                        if(event.getAction()==KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_ENTER){
                            searchInput.clearFocus();
                            // Enter picks a bull only when the filter has narrowed the list to
                            // exactly one row; with zero or several rows it just clears focus.
                            if(adapter.getCount()==1){
                                // If an Apodo itself contains " - ", the split yields more than
                                // two parts and only the first two are used.
                                String[] seleccion = adapter.getItem(0).split(" - ");
                                returnSelection(seleccion);
                            }
                            return true;
                        }
                        return false;
                    }
                });
                //seleccion de hba y apodo para la actividad padre
                resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        String[] seleccion = ((String) resultList.getItemAtPosition(position)).split(" - ");
                        returnSelection(seleccion);
                    }
                });
                // The helper is closed once the rows are in memory; the list and filter work from
                // the adapter, not the database.
                dbHelper.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void returnSelection(String[] seleccion){
        // The caller's screen name is read before it is overwritten, and it decides which result
        // Intent is built.
        String origenBusqueda = datos.getScreen();
        datos.setScreen("BusquedaHBA");
        String hba = seleccion[0];
        String apodo;
        // A bull with no nickname can yield a single part, so the nickname falls back to an empty
        // string.
        if (seleccion.length > 1) apodo = seleccion[1];
        else apodo = "";
        dbHelper.close();
        if (origenBusqueda.equals("CargaEvento")){
            Intent intent = new Intent(BusquedaHBA.this,CreateEvent.class);
            intent.putExtra("HBA",hba);
            intent.putExtra("Apodo",apodo);
            intent.putExtra("datos",datos);
            setResult(RESULT_OK, intent);
        }else if (origenBusqueda.equals("Reproduccion")){
            Intent intent = new Intent(BusquedaHBA.this,Reproduccion.class);
            intent.putExtra("HBA",hba);
            intent.putExtra("Apodo",apodo);
            intent.putExtra("datos",datos);
            setResult(RESULT_OK, intent);
        }else if (origenBusqueda.equals("Tacto")) {
            Intent intent = new Intent(BusquedaHBA.this,Tacto.class);
            intent.putExtra("HBA",hba);
            intent.putExtra("Apodo",apodo);
            intent.putExtra("datos",datos);
            setResult(RESULT_OK, intent);
        }
        else Toast.makeText(this,"Ha llegado aquí por error",Toast.LENGTH_SHORT).show();
        finish();
    }
}
