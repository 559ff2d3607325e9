/*
 * Runs the production entry screen, where animals picked by RP are added to sheet tabs and then
 * saved as rows of the Fichas table. The sheets live in a static list of ProductionFragment pages
 * shown by SheetPagerAdapter, and rpSheetMap records which sheet holds each RP so an RP is loaded
 * only once across sheets. An RP comes from the search list, the keyboard's done action, createRp
 * or a bt-read local broadcast, and each of these paths calls loadRp, which adds or replaces a
 * record in the current sheet. Drafts under files/Temp are read back in onCreate, and saveBatch
 * checks every sheet before inserting any row. State is static, so onCreate must reset it and bind
 * the views before the static helpers touch searchLayout or searchInput.
 */
package com.ixbetra.produccion;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.ixbetra.AppContext;
import com.ixbetra.Nota;
import com.ixbetra.R;
import com.ixbetra.drawer.DrawerActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.model.ProductionFragment;
import app.model.ProductionRecord;

import app.pdf.PdfGenerator;

import cattle.records.CattleDbHelper;
import cattle.records.CattleRecords;

import kotlin.Pair;

public class ProdView extends DrawerActivity {

	// Tags de difentecima las clases para la clase Debug
	private final String logTag = "Prod 1";

	/**
	 * Action and extra key of the local broadcast that carries a scanned electronic code; both use
	 * the same string.
	 */
	private final String btReadAction = "bt-read";
	private final String btReadExtra = "bt-read";

	// Set while a batch is being saved
	public static boolean saving;

	/**
	 * True while the RP search panel is open; back presses, onResume and the keyboard layout
	 * listener read it.
	 */
	private static Boolean searchVisible = false;

	/**
	 * Zero-based position of the sheet the pager shows, updated by onPageSelected; the static
	 * helpers act on this sheet.
	 */
	protected static int currentSheet;
	/**
	 * Row to replace with the next RP picked in the search, or -1 when the picked RP is appended
	 * as a new record.
	 */
	protected static int editingIndex = -1;

	/**
	 * Id of the add item that onCreateOptionsMenu puts in the menu when the user is active.
	 */
	private final int addMenuId = 1002;

	// Map to track wich RP is in which sheet
	public static ArrayMap<String, String> rpSheetMap;

	/**
	 * Fragment manager tag of each pager position, filled in SheetPagerAdapter.instantiateItem and
	 * used with findFragmentByTag to reach the live fragment of currentSheet.
	 */
	private HashMap<Integer, String> fragmentTags;

	// One fragment per sheet tab
	private static ArrayList<ProductionFragment> sheets;

	// Adapter for pager tabs
	private SheetPagerAdapter pagerAdapter;


	// Pager for the input forms
	private ViewPager pager;

	private ImageButton addSheetButton;
	private Button saveButton;
	private Button cancelButton;
	private static EditText searchInput;
	private Button newRpButton, createRpButton, closeButton;
	private static LinearLayout searchLayout;
	private ArrayList<String> rpNames;
	private ListView rpList;
	private ArrayAdapter<String> rpAdapter;

	private RelativeLayout navBottom;

	/**
	 * Posts the delayed re-show of the bottom bar from the keyboard layout listener.
	 */
	private Handler handler = new Handler();

	/**
	 * Opened in onCreate to read RP names; createRp reuses it to insert new animals.
	 */
	private CattleDbHelper dbHelper;

	/**
	 * Deletes each entry directly inside files/Temp, the folder of per-sheet drafts; a missing
	 * folder gives a null listing and the method returns.
	 */
	public static void clearTempFiles() {
		File[] archivosParaBorrar = new File(AppContext.getInstance().getFilesDir() + "/Temp/").listFiles();
		if (archivosParaBorrar == null)
			return;
		for (File archivo : archivosParaBorrar){
			archivo.delete();
		}
	}

	private void onSearchClick(View view) {
		showRpSearch(ProdView.this);
	}

	/**
	 * Reads the RP from the list view, so a position in a filtered list maps to the RP shown
	 * there.
	 */
	private void onRpItemClick(AdapterView parent, View view, int position, long id) {
		String rp = (String) ProdView.this.rpList.getItemAtPosition(position);
		loadRp(rp);
	}

	/**
	 * Switches the search panel into create mode: the list hides, the create button shows and the
	 * input takes text instead of digits, until closeSearch or createRp restores number input.
	 */
	private void onNewRpClick(View view) {
		rpList.setVisibility(View.GONE);
		newRpButton.setVisibility(View.GONE);
		createRpButton.setVisibility(View.VISIBLE);
		searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
		searchInput.requestFocus();
	}

	private void onDeleteSheetConfirmed(DialogInterface dialog, int id) {
		removeCurrentSheet();
	}

	/**
	 * Focuses the given cell in the row below.
	 */
	public static void focusNextRow(int row, int column) {
		// For example, row 3 and column 1 move focus to row 4, column 1 of the sheet at
		// currentSheet.
		sheets.get(currentSheet).focusCell(row + 1, column);
	}

	/**
	 * Frees an RP so it can be loaded again, and sets the sheet's next-entry index to the
	 * adapter's item count so new entries follow the existing rows.
	 */
	public static void removeRpFromSheet(String rp) {
		rpSheetMap.remove(rp);
		ProductionFragment sheet = sheets.get(currentSheet);
		sheet.currentIndex = sheet.adapter.getItemCount();
		sheets.set(currentSheet, sheet);
	}

	/**
	 * Passes every sheet, plus the category that saveBatch also writes as Fecha, to PdfGenerator.
	 */
	private void shareProduction() {
		new PdfGenerator().generatePdfForEntries(this, userState.getCategory(), sheets, userState);
	}

	/**
	 * Opens the search for a new record: editingIndex -1 makes loadRp append, and the soft
	 * keyboard is toggled on for the search input.
	 */
	public static void showRpSearch(Context context) {
		searchVisible = true;
		searchLayout.setVisibility(View.VISIBLE);
		searchInput.requestFocus();
		editingIndex = -1;
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInputFromWindow(searchInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Like showRpSearch, but keeps index so the next RP picked replaces the record at that row of
	 * the current sheet.
	 */
	public static void showRpSearchAt(Context context, int index) {
		searchVisible = true;
		searchLayout.setVisibility(View.VISIBLE);
		searchInput.requestFocus();
		editingIndex = index;
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInputFromWindow(searchInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
	}

	/**
	 * Skips the call when no sheet exists, since currentSheet would index an empty list.
	 */
	public static void refreshCurrentSheet() {
		if (sheets.size() > 0)
			sheets.get(currentSheet).saveAndRefresh();
	}

	/**
	 * Positions are stored as zero-based strings; getRpSheetNumber turns them into the one-based
	 * number shown to the user.
	 */
	public static void markRpInCurrentSheet(String rp) {
		rpSheetMap.put(rp, String.valueOf(currentSheet));
	}

	public static void markRpInSheet(String rp, int sheet) {
		rpSheetMap.put(rp, String.valueOf(sheet));
	}

	/**
	 * Non-cancelable error naming the RP and the missing value; its Ok button only closes it.
	 */
	public static void showMissingDataError(Context context, String rp, String owner) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Ingrese " + owner + " del animal " + rp)
				.setTitle("Error").setCancelable(false)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	/**
	 * True for an RP loaded in any sheet, not only the current one.
	 */
	public static boolean isRpLoaded(String rp) {
		return rpSheetMap.containsKey(rp);
	}

	/**
	 * Converts the stored zero-based position to the number the user sees, e.g. "2" becomes "3".
	 * The RP must be in rpSheetMap, or parseInt receives null and throws.
	 */
	public static String getRpSheetNumber(String rp) {
		return String.valueOf(Integer.parseInt(rpSheetMap.get(rp)) + 1);
	}

	/**
	 * Builds one row per record of every sheet, then inserts the rows into Fichas only when no
	 * record lacks the value for the current owner. Owner LC1 to LC4 picks Dato6 to Dato9 for that
	 * value, and Dato1 gets getTotalAll() plus the same value. All rows are built before any
	 * insert, so a record missing its value in sheet 3 keeps the rows of sheets 1 and 2 from being
	 * written as well.
	 */
	public static boolean saveBatch(Context context, ViewPager pager) {
		// Raised for the whole save; on success it stays true until the caller resets it after
		// clearing the sheets.
		saving = true;
		// A second helper on the same database name as dbHelper; it is closed at the end of the
		// path where the database was prepared.
		CattleDbHelper cattleDb = new CattleDbHelper(context, userState.getDbName(), null, DrawerActivity.dbVersion);
		// Stays true when the database cannot be prepared, so nothing counts as saved.
		boolean errorFound = true;
		try {
			if (cattleDb.checkDatabase()) {
				cattleDb.openDatabase();
				SQLiteDatabase db = cattleDb.getWritableDatabase();
				errorFound = false;
				ArrayList<ContentValues> values = new ArrayList<>();
				for (int i = 0; i < sheets.size(); i++) {
					// Moves the pager to each sheet before syncing its records, so that sheet's
					// page is the current one when syncRecords runs.
					pager.setCurrentItem(i);
					ArrayList<ProductionRecord> recordsInSheet = sheets.get(i).syncRecords();
					// A missing value stops this sheet; the remaining sheets are still checked
					if (userState.getNotes().isEmpty()) {
						for (ProductionRecord newItem : recordsInSheet) {
							ContentValues row = new ContentValues();
							row.put("idTambo", userState.getHba());
							row.put("RP", newItem.getRp());
							row.put("TipoEvento", "0");
							row.put("NroEvento", "0");
							row.put("Fecha", userState.getCategory());
							row.put("Modificado", "1");
							// The owner string can equal at most one of LC1 to LC4; any other
							// owner gets a row without Dato1 or a value column.
							if (userState.getOwner().equals("LC1")) {
								if (newItem.getValueLc1() != null) {
									row.put("Dato6", newItem.getValueLc1());
									row.put("Dato1", newItem.getTotalAll() + newItem.getValueLc1());
								} else {
									errorFound = true;
									showMissingDataError(context, newItem.getRp(), "Ordeñe 1");
									// Leaves only the loop over this sheet's records, so this
									// record and the rest of the sheet add no row.
									break;
								}
							}
							if (userState.getOwner().equals("LC2")) {
								if (newItem.getValueLc2() != null) {
									row.put("Dato7", newItem.getValueLc2());
									row.put("Dato1", newItem.getTotalAll() + newItem.getValueLc2());
								} else {
									errorFound = true;
									showMissingDataError(context, newItem.getRp(), "Ordeñe 2");
									break;
								}
							}
							if (userState.getOwner().equals("LC3")) {
								if (newItem.getValueLc3() != null) {
									row.put("Dato8", newItem.getValueLc3());
									row.put("Dato1", newItem.getTotalAll() + newItem.getValueLc3());
								} else {
									errorFound = true;
									showMissingDataError(context, newItem.getRp(), "Ordeñe 3");
									break;
								}
							}
							if (userState.getOwner().equals("LC4")) {
								if (newItem.getValueLc4() != null) {
									row.put("Dato9", newItem.getValueLc4());
									row.put("Dato1", newItem.getTotalAll() + newItem.getValueLc4());
								} else {
									errorFound = true;
									showMissingDataError(context, newItem.getRp(), "Ordeñe 4");
									break;
								}
							}
							// Dato27 is set only for a non-empty lot, so getLot() must return a
							// string.
							if (!newItem.getLot().isEmpty()) {
								row.put("Dato27", newItem.getLot());
							}
							values.add(row);
						}
					}
					else {
						for (ProductionRecord newItem : recordsInSheet) {
							ContentValues row = new ContentValues();
							row.put("idTambo", userState.getHba());
							row.put("RP", newItem.getRp());
							row.put("TipoEvento", "0");
							row.put("NroEvento", "0");
							row.put("Fecha", userState.getCategory());
							row.put("Modificado", "1");
							if (userState.getOwner().equals("LC1")) {
								if (newItem.getValueLc1() != null) {
									row.put("Dato6", newItem.getValueLc1());
									row.put("Dato1", newItem.getTotalAll() + newItem.getValueLc1());
								} else {
									errorFound = true;
									showMissingDataError(context, newItem.getRp(), "Ordeñe 1");
									break;
								}
							}
							if (userState.getOwner().equals("LC2")) {
								if (newItem.getValueLc2() != null) {
									row.put("Dato7", newItem.getValueLc2());
									row.put("Dato1", newItem.getTotalAll() + newItem.getValueLc2());
								} else {
									errorFound = true;
									showMissingDataError(context, newItem.getRp(), "Ordeñe 2");
									break;
								}
							}
							if (userState.getOwner().equals("LC3")) {
								if (newItem.getValueLc3() != null) {
									row.put("Dato8", newItem.getValueLc3());
									row.put("Dato1", newItem.getTotalAll() + newItem.getValueLc3());
								} else {
									errorFound = true;
									showMissingDataError(context, newItem.getRp(), "Ordeñe 3");
									break;
								}
							}
							if (userState.getOwner().equals("LC4")) {
								if (newItem.getValueLc4() != null) {
									row.put("Dato9", newItem.getValueLc4());
									row.put("Dato1", newItem.getTotalAll() + newItem.getValueLc4());
								} else {
									errorFound = true;
									showMissingDataError(context, newItem.getRp(), "Ordeñe 4");
									break;
								}
							}
							if (!newItem.getLot().isEmpty()) {
								row.put("Dato27", userState.getNotes());
							}
							values.add(row);
						}
					}
				}
				// Rows go into Fichas one by one, and the drafts in Temp are deleted only after
				// that.
				if (!errorFound) {
					for (ContentValues v : values) {
						db.insert("Fichas", null, v);
					}
					Toast.makeText(context, "CL guardado", Toast.LENGTH_SHORT).show();
					clearTempFiles();
				}
				cattleDb.close();
			}
		} catch (IOException exception) {
			// An IOException while preparing the database leaves errorFound true, so the caller
			// keeps the sheets.
			exception.printStackTrace();
		}
		// Returns true when a value was missing or the database could not be prepared. Callers
		// clear the sheets and finish only on false; on true the draft is saved again as it changes.
		if (errorFound)
			saving = false;
		return errorFound;
	}

	/**
	 * Refreshes only the current sheet, and only once its adapter exists; an IllegalStateException
	 * from the refresh is logged and ignored.
	 */
	public static void refreshSheetView() {
		if (sheets.size() > 0){
			ProductionFragment sheet = sheets.get(currentSheet);
			try {
				if (sheet.adapter != null) {
					sheet.adapter.notifyDataSetChanged();
					sheet.refresh();
				}
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Sheets whose adapter was never built are skipped; they build it when their view is made.
	 */
	public static void refreshAllSheets() {
		for (ProductionFragment fragment : sheets) {
			if (fragment.adapter != null) {
				fragment.refresh();
			}
		}
	}

	/**
	 * Order matters: saveBatch must succeed first, and the PDF is made before sheets.clear()
	 * because shareProduction reads the sheets list.
	 */
	private void onShareSaveConfirmed(DialogInterface dialog, int id) {
		// Runs pending fragment transactions so pages the pager just added are attached before
		// saveBatch syncs them.
		getSupportFragmentManager().executePendingTransactions();
		if (!saveBatch(ProdView.this, pager)) {
			shareProduction();
			Bundle bundle = new Bundle();
			// analytic event
			bundle.putString("tambo_id", userState.getHba());
			firebaseAnalytics.logEvent("production_batch_saved", bundle);
			for (int i = 0; i < sheets.size(); i++) {
				ProductionFragment sheet = sheets.get(i);
				// recordsByTab is static on ProductionFragment, so this clears the shared per-tab
				// record lists of all sheets at once.
				sheet.recordsByTab.clear();
			}
			sheets.clear();
			pagerAdapter.notifyDataSetChanged();
			// Resetting the static position and saving flag before finish keeps the next instance
			// from starting with them.
			currentSheet = 0;
			saving = false;
			finish();
		}
	}

	/**
	 * Same steps as onShareSaveConfirmed without making the PDF.
	 */
	private void onSaveConfirmed(DialogInterface dialog, int id) {
		getSupportFragmentManager().executePendingTransactions();
		if (!saveBatch(ProdView.this, pager)) {
			// analytic event
			Bundle bundle = new Bundle();
			bundle.putString("tambo_id", userState.getHba());
			firebaseAnalytics.logEvent("production_batch_saved", bundle);
			for (int i = 0; i < sheets.size(); i++) {
				ProductionFragment sheet = sheets.get(i);
				sheet.recordsByTab.clear();
			}
			sheets.clear();
			pagerAdapter.notifyDataSetChanged();
			currentSheet = 0;
			saving = false;
			finish();
		}
	}

	/**
	 * Filters the RP list on every keystroke through the ArrayAdapter's filter, which keeps the
	 * names matching the typed prefix.
	 */
	public TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence busquedaRp, int start, int before, int count) {
			rpAdapter.getFilter().filter(busquedaRp);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Looks up the scanned electronic code to find its RP, which then goes through loadRp; an
	 * unknown code only shows a toast. It receives only between onResume and onPause.
	 */
	private BroadcastReceiver btReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context senderContext, Intent receivedIntent) {
			String inputRp = receivedIntent.getStringExtra(btReadExtra).toString();
			Log.d(logTag, inputRp);
			Pair<String, String> match = CattleRecords.loadCaravanaBrutoByCodigoElectronico(ProdView.this, DrawerActivity.userState, inputRp);
			if (match.getFirst() != null) {
				ProdView.this.loadRp(match.getFirst());
			} else {
				Toast.makeText(ProdView.this, "Rp " + inputRp + " no encontrado", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Returns the search panel to search mode (list and new button visible, digits-only input),
	 * then hides the keyboard and the panel.
	 */
	private void closeSearch(View view) {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		rpList.setVisibility(View.VISIBLE);
		newRpButton.setVisibility(View.VISIBLE);
		createRpButton.setVisibility(View.GONE);
		searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		searchLayout.setVisibility(View.GONE);
		searchVisible = false;
	}

	private static void onSaveNeutral(DialogInterface dialog, int id) {
	}

	/**
	 * Offers share then save, save only, or cancel; the question pluralises hoja for more than one
	 * sheet, e.g. two sheets end in "2 hojas?".
	 */
	private void onSaveClick(View view) {
		new AlertDialog.Builder(ProdView.this)
				.setTitle("Guardar")
				.setMessage(
						"¿Desea compartir antes de guardar la carga de "
								+ sheets.size() + " hoja"
								+ (sheets.size() > 1 ? "s?" : "?"))
				.setPositiveButton(R.string.shareSave,
						(dialog, id) -> onShareSaveConfirmed(dialog, id))
				.setNegativeButton(R.string.save,
						(dialog, id) -> onSaveConfirmed(dialog, id))
				.setNeutralButton(R.string.cancel,
						(dialog, id) -> onSaveNeutral(dialog, id)).show();
	}

	/**
	 * Discards everything: drafts are deleted, each sheet's records are cleared, the static
	 * position resets and the activity finishes.
	 */
	private void onCancelConfirmed(DialogInterface dialog, int id) {
		clearTempFiles();
		for (int i = 0; i < sheets.size(); i++) {
			sheets.get(i).clearRecords();
		}
		List<File> tempFiles = listFilesRecursive(new File(getFilesDir() + "/Temp/"));
		if (!tempFiles.isEmpty()) {
			for (File ftemp : tempFiles) {
				ftemp.delete();
			}
		}
		currentSheet = 0;
		sheets.clear();
		pagerAdapter.notifyDataSetChanged();
		finish();
	}

	private static void onCancelDismissed(DialogInterface dialog, int which) {
	}

	/**
	 * Asks before discarding all sheets; only the yes button acts.
	 */
	private void onCancelClick(View view) {
		new AlertDialog.Builder(this)
				.setTitle("Cerrar")
				.setMessage("¿Cancelar la carga de " + sheets.size() + " hojas?")
				.setPositiveButton(android.R.string.yes,
						(dialog, which) -> onCancelConfirmed(dialog, which))
				.setNegativeButton(android.R.string.no,
						(dialog, which) -> onCancelDismissed(dialog, which)).show();
	}

	/**
	 * Adds a new sheet tab holding the given records.
	 */
	public void addSheet(ArrayList<ProductionRecord> recordsToAdd, int tabIndex) {
		// The tab index goes into the arguments, read when the page's view is built, and into
		// setRecords together with the restored records.
		Bundle bundle = new Bundle();
		ProductionFragment newTab = new ProductionFragment();
		bundle.putParcelable("datos", userState);
		bundle.putInt("tab", tabIndex);
		newTab.setArguments(bundle);
		newTab.setRecords(recordsToAdd, tabIndex);
		sheets.add(newTab);
		pagerAdapter.notifyDataSetChanged();
		// sheets.size() is one past the last position; ViewPager clamps it to the last page, which
		// is the new sheet.
		pager.setCurrentItem(sheets.size(), true);
	}

	/**
	 * Acts only when at least one other sheet remains. The current sheet's fragment is found by
	 * tag and its records cleared, later sheets' records move one position back with rpSheetMap
	 * updated for them, and the adapter is set again so each position rebuilds.
	 */
	public void removeCurrentSheet() {
		if (sheets.size() > 1) {
			// Kept because fragmentTags is keyed by the old position and is pruned only after the
			// shift.
			int removedSheet = currentSheet;

			// Commits pending transactions so the tag lookup below finds the fragment of the
			// current page.
			getSupportFragmentManager().executePendingTransactions();

			ProductionFragment sheet = (ProductionFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags.get(currentSheet));

			sheet.clearRecords();

			// Items of the removed sheet's adapter, read before removal and handed to
			// updateAdapterItems of the sheet that takes its position; null when it never built an
			// adapter.
			List unloadItems = sheets.get(currentSheet).adapter != null ? sheets.get(currentSheet).adapter.getItemList() : null;

			sheets.remove(currentSheet);

			// Shift the records of the following sheets one position back
			if (sheets.size() > currentSheet) {
				// With sheets at 0, 1 and 2 and the one at 1 removed, two remain and i runs once
				// with i = 1: tab 2's list is copied into tab 1, its RPs are marked as sheet 1 and
				// tab 2's list is emptied.
				for (int i = currentSheet; i < sheets.size(); i++) {
					try {
						ProductionFragment.recordsByTab.get(i).clear();
						ProductionFragment.recordsByTab.get(i).addAll(ProductionFragment.recordsByTab.get(i + 1));
						for (int j = 0; j < ProductionFragment.recordsByTab.get(i + 1).size(); j++) {
							markRpInSheet(ProductionFragment.recordsByTab.get(i + 1).get(j).getRp(), i);
						}
						ProductionFragment.recordsByTab.get(i + 1).clear();
						// A sheet whose view was never built has no adapter yet; it builds one from
						// its tab's list when shown.
						if (i == currentSheet && sheets.get(i).adapter != null) {
							sheets.get(i).updateAdapterItems(unloadItems);
						} else if ((i + 1) < sheets.size() && sheets.get(i).adapter != null) {
							sheets.get(i).updateAdapterItems(sheets.get(i).adapter.getItemList());
						}
						// The moved sheet's tab drops by one, e.g. from 2 to 1, to match its new
						// position.
						sheets.get(i).tab--;
						// The view is built again from the arguments' tab when the page comes back.
						sheets.get(i).getArguments().putInt("tab", sheets.get(i).tab);
						if (sheets.get(i).adapter != null)
							sheets.get(i).adapter.notifyDataSetChanged();

					} catch (IndexOutOfBoundsException ex) {
						ex.printStackTrace();
					}
				}
			}

			// Page ids follow the sheets' fragments, so once the adapter is reset each position
			// shows the sheet now at it.
			pagerAdapter.addToPageOffset(currentSheet);
			pagerAdapter.notifyDataSetChanged();
			pager.removeView(sheet.getView());
			fragmentTags.remove(removedSheet);
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(currentSheet, true);

			// After removal the count equals the old last position, e.g. going from three sheets
			// to two deletes produccion-2.txt.
			File tempFile = new File(getFilesDir() + "/Temp/produccion-" + sheets.size() + ".txt");
			tempFile.delete();
			refreshAllSheets();
		}
	}

	/**
	 * Adds the RP to the current sheet, or replaces the row at editingIndex. An RP already loaded
	 * anywhere is refused when adding; when editing, it is refused only if it sits in another
	 * sheet. The fragment comes from the fragment manager by tag, so it is the live page.
	 */
	public void loadRp(String inputrp) {
		ProductionFragment fragment = (ProductionFragment) getSupportFragmentManager().findFragmentByTag(fragmentTags.get(currentSheet));
		// Clearing the input also clears the filter through searchWatcher, so the full list shows
		// for the next pick.
		searchInput.setText("");
		if (isRpLoaded(inputrp) && (editingIndex < 0)) {
			searchVisible = false;
			searchLayout.setVisibility(View.GONE);
			navBottom.setVisibility(View.VISIBLE);
			Toast.makeText(ProdView.this, "Rp ya cargado en la hoja " + getRpSheetNumber(inputrp), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ProdView.this, inputrp + " Cargado", Toast.LENGTH_SHORT).show();
			if (editingIndex >= 0){
				// Compares one-based numbers: an RP stored at position 1 reads as sheet "2", which
				// matches currentSheet 1 plus one, so it counts as the current sheet and may be
				// used.
				if (isRpLoaded(inputrp) && (!isRpLoaded(inputrp) || !getRpSheetNumber(inputrp).equals(String.valueOf(currentSheet + 1)))) {
					Toast.makeText(ProdView.this, "Rp ya cargado en la hoja " + getRpSheetNumber(inputrp), Toast.LENGTH_SHORT).show();
				} else {
					// updateRecord returns the RP that stood in that row; unmarking it lets it be
					// loaded again. The panel closes after a replacement, while an added RP leaves
					// it open.
					String removedRP = fragment.updateRecord(inputrp, editingIndex);
					removeRpFromSheet(removedRP);
					markRpInCurrentSheet(inputrp);
					searchVisible = false;
					searchLayout.setVisibility(View.GONE);
					navBottom.setVisibility(View.VISIBLE);
					sheets.set(currentSheet, fragment);
				}
			} else {
				fragment.addRecord(inputrp);
				markRpInCurrentSheet(inputrp);
				sheets.set(currentSheet, fragment);
				// Focus returns to the input so several RPs can be entered in a row.
				searchInput.requestFocus();
			}
		}
	}

	/**
	 * Appends an empty sheet whose tab is the current count, e.g. two sheets give tab 2. If the
	 * last sheet has entries, the lot of its last entry, at currentIndex - 1, is passed as
	 * valorLote.
	 */
	public void addNewSheet() {
		Bundle bundle = new Bundle();
		ProductionFragment tab = new ProductionFragment();
		bundle.putParcelable("datos", userState);
		bundle.putInt("tab", sheets.size());
		if (sheets.size()>= 1){
			ProductionFragment sheet = sheets.get(sheets.size() - 1);
			if (sheet.currentIndex > 0) {
				ProductionRecord record = sheet.adapter.getItem(sheet.currentIndex - 1);
				String lot = record.getLot();
				bundle.putString("valorLote", lot);
			}
		}
		tab.setArguments(bundle);
		sheets.add(tab);
		pagerAdapter.notifyDataSetChanged();
		pager.setCurrentItem(sheets.size(), true);
		// Hides the keyboard once the page is added.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(pager.getWindowToken(), 0);
	}

	/**
	 * Inserts the animal into Animales with TipoAnimal "V" and Nuevo set, so it also passes the
	 * list's "TipoAnimal <> 'C'" query later, then adds it to the list, restores number input and
	 * loads it into the current sheet.
	 */
	public void createRp(String newRp) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues newAnimal = new ContentValues();
		newAnimal.put("RP", newRp);
		newAnimal.put("TipoAnimal", "V");
		newAnimal.put("Nuevo", true);
		db.insert("Animales", null, newAnimal);
		dbHelper.close();
		rpAdapter.add(newRp);
		rpNames.add(newRp);
		rpAdapter.notifyDataSetChanged();
		rpList.setVisibility(View.VISIBLE);
		newRpButton.setVisibility(View.VISIBLE);
		createRpButton.setVisibility(View.GONE);
		searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		searchInput.requestFocus();
		loadRp(newRp);
	}

	/**
	 * A back press first closes an open search. Otherwise leaving asks for confirmation only when
	 * the first sheet has entries; confirming deletes the drafts and clears the shared sheet
	 * state.
	 */
	@Override
	public void onBackPressed() {
		if (searchVisible) {
			searchVisible = false;
			searchLayout.setVisibility(View.GONE);
		} else {
			if (sheets.get(0).currentIndex > 0) {
				new AlertDialog.Builder(this)
				.setMessage("¡Perderá los datos no guardados!, ¿Desea Continuar?")
				.setTitle("Salir de Producción").setCancelable(false)
				.setPositiveButton("Si", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						clearTempFiles();
						for (int i = 0; i < ProdView.this.sheets.size(); i++) {
							ProductionFragment sheet=sheets.get(i);
							sheet.recordsByTab.clear();
						}

						ProdView.this.sheets.clear();
						ProdView.this.pagerAdapter.notifyDataSetChanged();
						ProdView.this.finish();
					}
				}
				).setNegativeButton("No", null
				).show();
			} else {
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		tamboPath = "Produccion";
		title = "Produccion";

		// Agrega el diseño de pestañas al contenedor
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View cView = inflater.inflate(R.layout.prod_tabs,null,false);
		contentFrame.addView(cView,0);
		navBottom = cView.findViewById(R.id.navBottom);
		// userState must come in the launching intent; nearly every later step reads it.
		userState = getIntent().getParcelableExtra("datos");
		currentSheet = 0;
		fragmentTags = new HashMap<Integer, String>();

		// The sheet list and rpSheetMap are static and outlive an activity; on a fresh start they
		// are created once, then emptied on each later start so no sheet of an earlier instance
		// remains.
		if (savedInstanceState == null) {
			if (sheets == null) {
				sheets = new ArrayList<>();
				rpSheetMap = new ArrayMap<>();
			} else {
				sheets.clear();
				rpSheetMap.clear();
			}
			// The sheets' lists of an earlier instance are dropped too; the draft in Temp brings
			// back the ones it holds.
			if (ProductionFragment.recordsByTab != null)
				ProductionFragment.recordsByTab.clear();
		}

		saving = false;

		// Actualiza en toolbar
		if (userState.getUserName() != null){
			updateTamboGroup(userState.getUserName());
		}

		pagerAdapter = new SheetPagerAdapter(getSupportFragmentManager(), userState);
		pager = findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

		// Marks the title strip as a decor child of the pager so it stays in place instead of
		// being treated as a page.
		ViewPager.LayoutParams params = (ViewPager.LayoutParams) findViewById(R.id.pager_title_strip).getLayoutParams();
		params.isDecor = true;

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int pos, float offset, int offsetPixels) {
			}

			@Override
			public void onPageSelected(int pos) {
				// currentSheet follows the visible page; the static helpers and loadRp use it.
				currentSheet = pos;
				refreshAllSheets();
			}
		});

		// Hides the bottom bar while the soft keyboard is open
		cView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				cView.getWindowVisibleDisplayFrame(r);
				int screenHeight = cView.getRootView().getHeight();
				// Height covered by the keyboard, e.g. a 2000 px root with a visible frame from 0
				// to 1300 gives 700, above 500, so the bar hides. At 500 or less the bar returns
				// after 500 ms, but only while the search is closed.
				int keypadHeight = screenHeight - (r.bottom - r.top);

				if (keypadHeight > 500) {
					getNavBottom(ProdView.this).setVisibility(View.GONE);
				} else if (!isSearchVisible()) {
					getHandler(ProdView.this).postDelayed(new Runnable() {
						public void run() {
							getNavBottom(ProdView.this).setVisibility(View.VISIBLE);
						}
					}, 500);
				}
			}
		});

		addSheetButton = cView.findViewById(R.id.botonmas);
		saveButton = cView.findViewById(R.id.Guardar);
		cancelButton = cView.findViewById(R.id.Cancelar);
		rpList = findViewById(R.id.listView);
		searchInput = findViewById(R.id.inputSearch);
		newRpButton = findViewById(R.id.nuevoButton);
		createRpButton = findViewById(R.id.crearButton);
		closeButton = findViewById(R.id.cerrarButton);
		searchLayout = findViewById(R.id.busquedaRp);

		saveButton.setOnClickListener(view -> onSaveClick(view));
		cancelButton.setOnClickListener(view -> onCancelClick(view));
		addSheetButton.setOnClickListener(view -> onSearchClick(view));

		// Reads every RP whose TipoAnimal is not 'C' into rpNames, which backs the search list;
		// when checkDatabase fails, the list and its adapter are not set up.
		dbHelper = new CattleDbHelper(this, userState.getDbName(), null, DrawerActivity.dbVersion);
		try {
			if (dbHelper.checkDatabase()) {
				dbHelper.openDatabase();
				rpNames = new ArrayList<>();
				Cursor rps = dbHelper.query("Animales", null, "TipoAnimal <> 'C'", null, null, null, null);
				while (rps.moveToNext()) {
					rpNames.add(rps.getString(rps.getColumnIndexOrThrow("RP")));
				}
				rps.close();
				rpAdapter = new ArrayAdapter<>(this, R.layout.rp_prod_item, R.id.RP, rpNames);
				rpList.setAdapter(rpAdapter);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		searchInput.addTextChangedListener(searchWatcher);
		// The done key loads an RP only when the filter leaves exactly one match, and consumes the
		// action either way.
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (rpAdapter.getCount() == 1) {
						String rp = rpAdapter.getItem(0);
						ProdView.this.loadRp(rp);
					}
					return true;
				}
				return false;
			}
		});

		rpList.setOnItemClickListener((parent, view, position, id) -> onRpItemClick(parent, view, position, id));

		newRpButton.setOnClickListener(view -> onNewRpClick(view));

		closeButton.setOnClickListener(view -> closeSearch(view));

		// Creates the typed RP when the text is not empty, and switches the input back to digits
		// in both cases.
		createRpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String newRp = searchInput.getText().toString();
				if (!newRp.isEmpty()) {
					createRp(newRp);
				} else {
					Toast.makeText(ProdView.this, "No ha ingresado un RP", Toast.LENGTH_SHORT).show();
				}
				searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
		});

		// Verifica si existe un guardado de produccion previo y carga el
		// archivo
		if (savedInstanceState == null) {
			// Draft files are sorted by the number in their names, so sheets come back in their
			// earlier order. With exactly one file, one new sheet is added without reading the
			// file here; with several, each is read whole and parsed as a list of
			// ProductionRecord.
			List<File> tempFiles = listFilesRecursive(new File(getFilesDir() + "/Temp/"));
			if (!tempFiles.isEmpty()) {
				if (tempFiles.size() == 1) {
					addNewSheet();
				} else {
					int tabs = 0;
					for (File ftemp : tempFiles) {
						try {
							BufferedReader reader = new BufferedReader(
									new FileReader(ftemp));
							Gson gson = new Gson();
							String md = "";
							int ch;
							while ((ch = reader.read()) != -1) {
								md = md + (char) ch;
							}
							ArrayList<ProductionRecord> records = new ArrayList<>();
							Type typerecords = new TypeToken<ArrayList<ProductionRecord>>() {
							}.getType();
							// Only contents that start with '[' are parsed. Only a file with records
							// moves the tab counter, so tabs stay the sheets' positions.
							if (md.startsWith("[")) {
								records = gson.fromJson(md, typerecords);
								// An unset owner is taken from the first restored record's type.
								if (userState.getOwner() == null && !records.isEmpty()) {
									userState.setOwner(records.get(0).getType());
								}
								if (!records.isEmpty()) {
									addSheet(records, tabs);
									for (int i = 0; i < records.size(); i++) {
										markRpInSheet(records.get(i).getRp(), tabs);
									}
									tabs++;
								}
							}

						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// When no file yields records, one empty sheet is started so sheets is never
					// empty.
					if (sheets.isEmpty()) {
						addNewSheet();
					}
				}
			} else {
				addNewSheet();
			}
		}

	}

	/**
	 * Adds the extra add item only when userState is active, always shown in the action bar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.prod_plus, menu);
		if (userState.getActive()){
			MenuItem item = menu.add(Menu.NONE, addMenuId, Menu.NONE, "");
			item.setIcon(ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.ic_add_icon_30dp));
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	/**
	 * searchInput is static, so this instance's watcher is removed from it when the activity ends.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		searchInput.removeTextChangedListener(searchWatcher);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// action_mas adds a sheet; action_menos asks first, and the removal does nothing when only
		// one sheet exists.
		if (id == R.id.action_mas) {
			addNewSheet();
			return true;
		}
		if (id == R.id.action_menos) {
			int numero = currentSheet + 1;
			new AlertDialog.Builder(this)
					.setMessage("¿Eliminar la hoja número " + numero + " ?")
					.setTitle("Eliminar")
					.setCancelable(false)
					.setPositiveButton("Si", (dialog, id1) -> onDeleteSheetConfirmed(dialog, id1))
					.setNegativeButton("No", null)
					.show();
			return true;
		}
		// Opens the notes screen with userState after setting its screen to Produccion.
		if (id == R.id.notas) {
			DrawerActivity.userState.setScreen("Produccion");
			Intent jnota = new Intent(ProdView.this, Nota.class);
			jnota.putExtra("datos", userState);
			startActivity(jnota);
			return true;
		}
		// Shares without saving; the sheets stay as they are.
		if (id == R.id.share) {
			shareProduction();

			Bundle bundle = new Bundle();
			// analytic event
			bundle.putString("tambo_id", userState.getHba());
			firebaseAnalytics.logEvent("share_production", bundle);

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Unregistering here and registering in onResume keeps scans out while the screen is not in
	 * the foreground.
	 */
	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(btReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The search is shown again on resume if it was open before, still editing the record it
		// was opened for.
		if (searchVisible) {
			showRpSearchAt(this, editingIndex);
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(btReceiver, new IntentFilter(btReadAction));
	}

	/**
	 * Lists only the direct entries of root, sorted by the number in each name; a missing folder
	 * gives an empty list.
	 */
	List<File> listFilesRecursive(File root) {
		final List<File> files = new ArrayList<>();
		File[] list = root.listFiles();

		// Sorted by the number between '-' and the extension, e.g. produccion-3.txt
		if (list != null) {
			Arrays.sort(list, new Comparator<File>() {
				private int extractNumber(final String name) {
					int i;
					try {
						// Takes the text between the first '-' and the last '.', so
						// produccion-10.txt gives 10 and sorts after produccion-2.txt, unlike name
						// order. A name without that shape makes substring or parseInt throw and
						// counts as 0.
						final int s = name.indexOf("-") + 1;
						final int e = name.lastIndexOf('.');
						final String number = name.substring(s, e);
						i = Integer.parseInt(number);
					} catch (final Exception e) {
						i = 0;
					}
					return i;
				}

				@Override
				public int compare(final File f1, final File f2) {
					return extractNumber(f1.getName()) - extractNumber(f2.getName());
				}
			});
		}

		if (list != null) {
			for (File file : list) {
				files.add(file);
			}
		}
		return files;
	}

	/**
	 * Pages are the fragments in the static sheets list. Each instantiated page records its tag in
	 * fragmentTags by position, and since getItemPosition answers POSITION_NONE, every
	 * notifyDataSetChanged makes the pager rebuild all its pages.
	 */
	class SheetPagerAdapter extends FragmentPagerAdapter {
		Context context;
		private long pageOffset = 0;

		public SheetPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.context = context;
		}

		/**
		 * Adds the current count plus the given number, e.g. two remaining sheets after removing
		 * position 1 add 3.
		 */
		private void addToPageOffset(int numberToAdd) {
			pageOffset += (getCount() + numberToAdd);
		}

		@Override
		public int getCount() {
			return getSheets().size();
		}

		// Returns the page title for the top indicator
		@Override
		public CharSequence getPageTitle(int position) {
			// Title such as "1 de 3" for the first of three sheets.
			return position + 1 + " de " + getSheets().size();
		}

		// Returns the fragment to display for that page
		@Override
		public Fragment getItem(int position) {
			return (Fragment) getSheets().get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
			// FragmentPagerAdapter reuses a fragment already under its tag, so the tag is stored
			// for both new and reused pages.
			getFragmentTags(ProdView.this).put(position, createdFragment.getTag());
			return createdFragment;
		}

		// Ids follow the sheet's fragment, so a removed sheet's page is never shown again
		@Override
		public long getItemId(int position) {
			// The fragments are the sheets' own, kept in the sheets list, so the page id is the
			// fragment's: a sheet that moves to another position keeps its page, and a position is
			// never served the fragment that stood there before.
			return System.identityHashCode(getSheets().get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// Returns POSITION_NONE for every object, whatever the page.
			return POSITION_NONE;
		}
	}

	/**
	 * Static accessors that let the inner adapter and the anonymous listeners reach the sheets and
	 * this instance's views, handler and tags.
	 */
	static ArrayList getSheets() {
		return sheets;
	}

	static RelativeLayout getNavBottom(ProdView mainActivity) {
		return mainActivity.navBottom;
	}

	static Handler getHandler(ProdView mainActivity) {
		return mainActivity.handler;
	}

	static HashMap getFragmentTags(ProdView mainActivity) {
		return mainActivity.fragmentTags;
	}

	static Boolean isSearchVisible(){
		return searchVisible;
	}
}
