/*
 * Edits a text note and saves it under the app's files directory in a Notas folder, using the
 * screen name carried in the "datos" extra to choose the behaviour. Produccion and Reproduccion
 * share one fixed file each: onCreate loads it and save overwrites it. Ficha and Crias start from
 * the caption as the title with an empty body, and save writes a new file named after the title
 * without overwriting any existing one. Both save paths close the activity, and cancel closes it
 * without writing.
 */
package com.ixbetra;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class Nota extends Activity {
    private UserState datos;                      //objeto para manejo de texto en actividades
    private EditText titleField;
    private EditText textField;
    private Button saveButton;
    private Button cancelButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nota);
        datos = new UserState();
        // The screen value in this extra selects which of the branches below fills the fields.
        datos = this.getIntent().getParcelableExtra("datos");

        titleField=findViewById(R.id.Titulo);
        textField=findViewById(R.id.Texto);
        saveButton=findViewById(R.id.botonguardar);
        saveButton.setOnClickListener(saveListener);
        cancelButton=findViewById(R.id.botoncancelar);
        cancelButton.setOnClickListener(cancelListener);
        // Ficha and Crias do not read any earlier note, because each save creates a separate file.
        if (datos.getScreen().equals("Ficha") || datos.getScreen().equals("Crias")) {
            titleField.setText(datos.getCaption());
            textField.requestFocus();
            return;
        }else{
            if (datos.getScreen().equals("Produccion")){
                titleField.setText("Prod");
                // saveListener builds this same path from getFilesDir, so the saved note reappears
                // the next time this screen opens.
                File note = new File(AppContext.getInstance().getFilesDir()+"/Notas/"+"Prod.txt");
                if (note.exists()) {
                    try (BufferedReader br = new BufferedReader(new FileReader(note))) {
                        int i;
                        StringBuilder currentLine= new StringBuilder();
                        // The loop reads one character at a time rather than by lines, so line
                        // breaks in the stored note are kept exactly as written.
                        while((i=br.read())!= -1) {
                            currentLine.append((char) i);
                        }
                        textField.setText(currentLine.toString());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                textField.requestFocus();
                return;
            }else {
                if (datos.getScreen().equals("Reproduccion")) {
                    titleField.setText("Repro");
                    File note = new File(AppContext.getInstance().getFilesDir() + "/Notas/" + "Repro.txt");
                    if (note.exists()) {
                        try (BufferedReader br = new BufferedReader(new FileReader(note))) {
                            int i;
                            StringBuilder currentLine = new StringBuilder();
                            while ((i = br.read()) != -1) {
                                currentLine.append((char) i);
                            }
                            textField.setText(currentLine.toString());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    textField.requestFocus();
                    return;
                }
            }
            // Any other screen value only shows the toast. The listeners are already set, so
            // cancel still closes the activity, while save matches no branch and leaves it open.
            Toast.makeText(this,"Ha llegado aquí por error",Toast.LENGTH_SHORT).show();
            return;
        }
    }

    View.OnClickListener saveListener =new View.OnClickListener(){
        public void onClick(View view) {
            String texto = textField.getText().toString();
            // These screens always save to the fixed file that onCreate reopens, whatever the
            // title field holds.
            if (datos.getScreen().equals("Produccion") || datos.getScreen().equals("Reproduccion")) {
                try {
                    File rutaTextos = new File(AppContext.getInstance().getFilesDir() + "/Notas");
                    // mkdirs creates Notas on the first save. Without that directory, FileWriter
                    // could not create the file.
                    if (!rutaTextos.exists()) {
                        rutaTextos.mkdirs();
                    }
                    // FileWriter truncates the existing Prod.txt or Repro.txt, so the previous
                    // text is fully replaced rather than appended to.
                    File note = new File(rutaTextos,(datos.getScreen().equals("Produccion") ? "Prod" : "Repro") + ".txt");
                    try {
                        BufferedWriter bw = new BufferedWriter(new FileWriter(note));
                        bw.write(texto);
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    Log.w("creating file error", e.toString());
                }
                // finish runs even after a write error, so the failure shows only in the log.
                finish();
            }
            // The screen names in the two conditions do not overlap, so at most one save branch
            // runs per click, even though finish does not end this method.
            if (datos.getScreen().equals("Ficha") || datos.getScreen().equals("Crias")) {
                String tit = titleField.getText().toString();
                try {
                    File rutaTextos = new File(AppContext.getInstance().getFilesDir() + "/Notas");
                    if (!rutaTextos.exists()) {
                        rutaTextos.mkdirs();
                    }
                    // An empty title produces a file named only ".txt".
                    File note = new File(rutaTextos, tit + ".txt");
                    int iter=1;
                    // For example, if the title is "Vaca" and both Vaca.txt and Vaca(1).txt exist,
                    // the loop tries Vaca(1).txt (iter becomes 2) and then Vaca(2).txt (iter
                    // becomes 3). That name is free, so the note goes there.
                    while (note.exists()) {
                        note = new File(rutaTextos, tit + "(" +iter+ ").txt");
                        iter++;
                    }

                    try {
                        BufferedWriter bw = new BufferedWriter(new FileWriter(note));
                        bw.write(texto);
                        bw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    Log.w("creating file error", e.toString());
                }
                finish();
            }
        }
    };
    View.OnClickListener cancelListener =new View.OnClickListener(){
        public void onClick(View view) {
            finish();
        }
    };
}
