package com.ixbetra.produccion;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixbetra.R;
import com.ixbetra.drawer.DrawerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Set-up of a milk control (CL): date, milking (LC1 to LC4), general lot, animals per batch and
 * whether samples are taken. The settings go to Temp/produccion.txt, one per line; while that file
 * is there a session is open, its sheets are kept beside it, and this screen resumes it in
 * ProdView or ProdViewSample instead of asking again.
 */
public class Produccion extends DrawerActivity {

	/**
	 * The date text, always dd/MM/yyyy, is the first line of produccion.txt.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

	private EditText dateInput, lotInput, batchInput;
	private RadioGroup milkingGroup;
	private CheckBox samplesCheck;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tamboPath = "Produccion";
		title = "Produccion";
		userState = getIntent().getParcelableExtra("datos");
		if (userState.getUserName() != null) {
			updateTamboGroup(userState.getUserName());
		}

		File settings = new File(getFilesDir() + "/Temp/produccion.txt");
		// An open session skips the form entirely; the settings are not asked again.
		if (settings.exists()) {
			resumeDraft(settings);
			return;
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cView = inflater.inflate(R.layout.produccion, null, false);
		contentFrame.addView(cView, 0);
		dateInput = cView.findViewById(R.id.fecha);
		milkingGroup = cView.findViewById(R.id.ordenes);
		lotInput = cView.findViewById(R.id.loteGeneral);
		batchInput = cView.findViewById(R.id.tanda);
		samplesCheck = cView.findViewById(R.id.muestras);

		// Defaults to today.
		dateInput.setText(dateFormat.format(Calendar.getInstance().getTime()));
		dateInput.setOnClickListener(view -> showDatePicker());
		cView.findViewById(R.id.comenzar).setOnClickListener(view -> start());
	}

	private void showDatePicker() {
		// The picker always opens at today, not at the date in the field.
		Calendar calendar = Calendar.getInstance();
		new DatePickerDialog(this, (picker, year, month, day) -> {
			// Month is 0-based both in the picker and in Calendar, so it is passed as given.
			calendar.set(year, month, day);
			dateInput.setText(dateFormat.format(calendar.getTime()));
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	private void start() {
		String stage = batchInput.getText().toString();
		// The batch size numbers the rows 1..stage, so it must be a number above 0.
		if (stage.isEmpty() || Integer.parseInt(stage) < 1) {
			Toast.makeText(this, "Ingrese los animales por tanda", Toast.LENGTH_SHORT).show();
			return;
		}
		// The stored milking is the text of the checked button.
		RadioButton milking = findViewById(milkingGroup.getCheckedRadioButtonId());
		// This order is the line order of produccion.txt and the index order that resumeDraft and
		// open read. Reordering it breaks sessions already saved.
		String[] values = {dateInput.getText().toString(), milking.getText().toString(),
				lotInput.getText().toString(), stage, String.valueOf(samplesCheck.isChecked())};
		File temp = new File(getFilesDir() + "/Temp");
		// Temp may not exist before the first session.
		temp.mkdirs();
		try {
			FileWriter writer = new FileWriter(new File(temp, "produccion.txt"));
			writer.write(TextUtils.join("\n", values));
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Opens from the values in memory even when writing the file failed.
		open(values);
	}

	private void resumeDraft(File settings) {
		// Exactly five lines. readLine gives null past the end, so a short file leaves the last
		// entries null.
		String[] values = new String[5];
		try {
			BufferedReader reader = new BufferedReader(new FileReader(settings));
			for (int i = 0; i < values.length; i++) {
				values[i] = reader.readLine();
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		open(values);
	}

	// The sheets read the date from category, the milking from owner, the general lot from notes
	// and the batch size from stage.
	private void open(String[] values) {
		userState.setCategory(values[0]);
		userState.setOwner(values[1]);
		userState.setNotes(values[2]);
		userState.setStage(values[3]);
		// Only the text "true", in any case, opens ProdViewSample; null or anything else opens
		// ProdView.
		Intent intent = new Intent(this, Boolean.parseBoolean(values[4]) ? ProdViewSample.class : ProdView.class);
		intent.putExtra("datos", userState);
		startActivity(intent);
		// Finished, so going back from the sheets does not show the form again.
		finish();
	}
}
