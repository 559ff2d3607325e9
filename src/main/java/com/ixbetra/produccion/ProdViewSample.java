/*
 * Runs the production sample screen: a ViewPager shows one ProductionSampleFragment per sheet, and
 * the RPs typed, picked from a filtered list, or received through the local "bt-read" broadcast
 * are added to the visible sheet by loadRp. The sheets list, the two RP-to-sheet maps and the
 * search views are static, so static helpers and the fragments reach them without an instance;
 * they are rebuilt in onCreate only when no saved state exists. On a fresh start, draft files in
 * filesDir/Temp are parsed back into sheets. Saving turns every sample of every sheet into a row
 * of the Fichas table, then clears the drafts and finishes; cancelling or leaving discards both.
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

import cattle.records.CattleDbHelper;
import cattle.records.CattleRecords;
import app.model.ProductionSampleFragment;
import app.model.ReportRecord;
import app.pdf.PdfGenerator;
import kotlin.Pair;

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
import java.util.Map;

/**
 * Pantalla de Producción: carga de muestras (CL) en varias hojas, una por tab,
 * con panel de búsqueda y alta de RPs.
 */
public class ProdViewSample extends DrawerActivity {

    //############################   STATIC VARS   ###############################

    public static ArrayMap<String, String> rpSavedSheets;
    /**
     * Maps each label of an open sheet's samples to that sheet's tabIndex, as a decimal string;
     * rpSavedSheets maps each loaded RP to its 0-based sheet index the same way. Both are static
     * and outlive one activity instance; onCreate empties them only when it starts without saved
     * state.
     */
    public static HashMap<String, String> rpOpenSheets;
    protected static int currentSheet; // Índice de la hoja actualmente visible en la pantalla.
    protected static int editingSlot =-1; // Slot de la grilla que se está editando al abrir el buscador de RPs; -1 = sin edición de slot.
    private static ArrayList<ProductionSampleFragment> sheets; // Lista de todas las hojas de carga;
    /**
     * Static, like rpInput, so the static openRpSearch methods can show the panel and focus the
     * input; both are assigned in onCreate and so point at the newest instance's views.
     */
    private static LinearLayout searchPanel;
    private static EditText rpInput;
    private static Boolean searchVisible=false; // Estado del panel de búsqueda de RPs.
    public static boolean saving; // Flag que indica que se está guardando.
    //############################   PRIVATE VARS   ############################################
    private final String logTag="Prod 2";
    private ViewPager pager;
    private SheetPagerAdapter pagerAdapter;
    private Button saveButton,cancelButton;
    private ImageButton addSheetButton;
    private RelativeLayout bottomNavBar;
    private ListView rpListView;
    /**
     * Backs the RP list under the search box; rpTextWatcher drives its filter, and the IME Done
     * action reads its filtered count.
     */
    ArrayAdapter<String> rpAdapter;
    private CattleDbHelper dbHelper;
    private Button newRpButton, createRpButton, closeSearchButton;
    private final int addMenuId = 1002;
    /**
     * Page position to fragment tag, filled by SheetPagerAdapter.instantiateItem; loadRp and
     * deleteCurrentSheet pass it to findFragmentByTag to reach the fragment shown at currentSheet.
     */
    private HashMap<Integer,String> sheetFragmentIds;
    /**
     * Posts the delayed re-show of the bottom bar from the layout listener in onCreate.
     */
    private Handler uiHandler = new Handler();
    /**
     * RPs read in onCreate from Animales rows whose TipoAnimal is not 'C'; it is the list the
     * adapter was built on.
     */
    private ArrayList<String> rpList;
    //############################   static GETTER/SETTERS   ############################################

    public static void clearTempFiles(){
        // Deletes each entry directly inside filesDir/Temp, where sheet drafts are kept; listFiles
        // gives null when the directory is absent, hence the early return, and nested directories
        // are not walked.
        File temp = new File(AppContext.getInstance().getFilesDir()+"/Temp/");
        File[] files = temp.listFiles();
        if(files == null)
            return;
        for(File file : files)
            file.delete();
    }
    /**
     * Static accessors that take the instance, so anonymous listeners and the nested adapter reach
     * the activity's views and helpers; shareBatch only forwards to shareProduction.
     */
    static RelativeLayout getBottomNavBar(ProdViewSample i) { return i.bottomNavBar; }
    static ListView getRpListView(ProdViewSample i) { return i.rpListView; }
    static SheetPagerAdapter getPagerAdapter(ProdViewSample i) { return i.pagerAdapter; }
    static Handler getUiHandler(ProdViewSample i) { return i.uiHandler; }
    static Button getNewRpButton(ProdViewSample i) { return i.newRpButton; }
    static HashMap getSheetFragmentIds(ProdViewSample i) { return i.sheetFragmentIds; }
    static Button getCreateRpButton(ProdViewSample i) { return i.createRpButton; }
    static ViewPager getPager(ProdViewSample i) { return i.pager; }
    static void shareBatch(ProdViewSample i){ i.shareProduction(); }
    static Boolean getSearchVisible(){return searchVisible;}
    static void setSearchVisible(Boolean value){ searchVisible=value;}
    static LinearLayout getSearchPanel(){return searchPanel;}
    static EditText getRpInput(){return rpInput;}
    static ArrayList getSheets(){return sheets;}
    /**
     * Shows the search panel in add mode: editingSlot -1 tells loadRp to append the chosen RP
     * instead of replacing a row. searchVisible is set first because the layout listener and
     * onBackPressed read it, and the keyboard is forced open on the input's window.
     */
    public static void openRpSearch(Context context) {
        searchVisible=true;
        searchPanel.setVisibility(View.VISIBLE);
        rpInput.requestFocus();
        editingSlot =-1;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(rpInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }
    /**
     * Same as openRpSearch but records the grid slot being edited, so loadRp replaces that row;
     * onResume calls it with the stored slot to bring the panel back.
     */
    public static void openRpSearchForSlot(Context context,int index) {
        searchVisible=true;
        searchPanel.setVisibility(View.VISIBLE);
        rpInput.requestFocus();
        editingSlot =index;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(rpInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }
    /**
     * Rebuilds the open map for the visible sheet: entries pointing at currentSheet are dropped,
     * then each label is keyed to the sheet's tabIndex. It returns early with no sheets, where
     * sheets.get would throw. Removal matches currentSheet while new entries carry tabIndex;
     * deleteCurrentSheet keeps the two equal by decrementing tabIndex.
     */
    public static void mapCurrentSheetRps(){
        if(sheets.size()==0)
            return;
        unmapSheetRps(String.valueOf(currentSheet));
        for(String sampleRp : sheets.get(currentSheet).getSampleLabels() ){
        rpOpenSheets.put(sampleRp, String.valueOf(sheets.get(currentSheet).tabIndex));
        }
    }
    /**
     * Same remapping for an explicit index; without the empty guard, sheet must be a valid index
     * into sheets.
     */
    public static void mapSheetRps(int sheet){
        unmapSheetRps(String.valueOf(sheet));
        for(String sampleRp : sheets.get(sheet).getSampleLabels() ){
            rpOpenSheets.put(sampleRp, String.valueOf(sheets.get(sheet).tabIndex));
        }
    }
    /**
     * Asks the visible sheet to refresh its adapter; does nothing while there are no sheets.
     */
    public static void finalizeCurrentSheet(){
        if(sheets.size()>0)
            sheets.get(currentSheet).refreshAdapter();
    }
    /**
     * Keys the given label to currentSheet, 0-based, in the open map.
     */
    public static void mapRpToOpenSheet(String featuredRp){
        rpOpenSheets.put(featuredRp, String.valueOf(currentSheet));
    }
    /**
     * Records the RP under currentSheet; loadRp reads this map to refuse an RP already placed on a
     * sheet.
     */
    public static void mapRpToSavedSheet(String featuredRp){
        rpSavedSheets.put(featuredRp, String.valueOf(currentSheet));
    }
    /**
     * Modal error naming the missing field and the RP; it cannot be dismissed by back or an
     * outside touch, only by Ok, whose handler does nothing beyond closing.
     */
    private static void showMissingFieldDialog(Context context, String rp, String fieldName) {
        new AlertDialog.Builder(context)
                .setMessage("Ingrese " + fieldName + " del animal " + rp)
                .setTitle("Error")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
    public static boolean hasOpenRp(String sample){ return rpOpenSheets.containsKey(sample);}
    public static boolean hasSavedRp(String sample){ return rpSavedSheets.containsKey(sample);}
    /**
     * Turns the stored 0-based index into the 1-based number shown to the user, e.g. stored "2"
     * gives "3". The sample must be in the map, since parseInt of a missing value throws.
     */
    public static String getOpenRpSheet(String sample){ return String.valueOf(Integer.parseInt(rpOpenSheets.get(sample))+1);}
    public static String getSavedRpSheet(String sample){ return String.valueOf(Integer.parseInt(rpSavedSheets.get(sample))+1);}
    /**
     * Unlike mapRpToSavedSheet, takes the sheet explicitly, for restores and reshuffles where the
     * sheet is not currentSheet.
     */
    public static void mapRpToSavedSheetAt(String rp, int sheetNumber){
        rpSavedSheets.put(rp, String.valueOf(sheetNumber));
    }
    /**
     * Builds one ContentValues per sample of every sheet and inserts them into Fichas only if no
     * sample lacked its reading, so one gap keeps every row out. The owner code "LC1" to "LC4"
     * picks which reading is required, which value and note columns it fills, and the reading
     * added into Dato1.
     */
    public static boolean saveAllSheets(Context context, ViewPager pager){
        // The callers' success paths reset this flag, and an error return resets it below.
        saving =true;
        boolean errorFlag=false;
        // A separate helper opens the user's database just for this save and is closed at the end;
        // an IOException while checking or opening is only logged, and the writable handle is
        // still requested.
        CattleDbHelper fileDbHelper = new CattleDbHelper(context, userState.getDbName(), null, dbVersion);
        try {
            fileDbHelper.checkDatabase();
            fileDbHelper.openDatabase();
            } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        SQLiteDatabase dbProd = fileDbHelper.getWritableDatabase();
        ContentValues contentValues;
        ArrayList<ContentValues> cvList =new ArrayList<ContentValues>();
        // Paging to each sheet fires the page-change listener when the page changes, which sets
        // currentSheet and calls refreshAllSheets before that sheet's samples are collected.
        for(int sheetNumber=0;sheetNumber<sheets.size();sheetNumber++){//guarda las hojas existentes
            pager.setCurrentItem(sheetNumber);
            ArrayList<ReportRecord> sampleArray = sheets.get(sheetNumber).collectSamples();
            // Two near-identical paths: with no general notes, Dato1 starts as the sample's total
            // and Dato27 comes from each sample's own lot; with notes, Dato27 holds the notes on
            // every row and Dato1 is set only when the owner matches one of the four codes.
            if(userState.getNotes().equals("")){
                for (ReportRecord s : sampleArray) {
                    contentValues = new ContentValues();
                    contentValues.put("idTambo", userState.getHba());
                    contentValues.put("RP", s.getRp());
                    contentValues.put("TipoEvento", "0");
                    contentValues.put("NroEvento", "0");
                    contentValues.put("Fecha", userState.getCategory());
                    contentValues.put("Modificado", "1");
                    // Default total, overwritten below when an owner code applies: a total of 20
                    // with a reading of 8 stores 28.
                    contentValues.put("Dato1",s.getTotalAll());
                    if (userState.getOwner().equals("LC1")) {
                        if (s.getValueLc1() != null) {
                            contentValues.put("Dato6", s.getValueLc1());
                            contentValues.put("Dato23", s.getNote());
                            contentValues.put("Dato1",s.getTotalAll()+s.getValueLc1());
                        }else {
                            // A missing reading shows the dialog, flags the error and breaks out
                            // of this sheet's sample loop only; later sheets are still collected,
                            // but errorFlag keeps every row out of the table.
                            showMissingFieldDialog(context, s.getRp(),"Orde\u00f1e 1");
                            errorFlag =true;
                            break;
                        }
                    }
                    if (userState.getOwner().equals("LC2")) {
                        if (s.getValueLc2() != null) {
                            contentValues.put("Dato7", s.getValueLc2());
                            contentValues.put("Dato24", s.getNote());
                            contentValues.put("Dato1",s.getTotalAll()+s.getValueLc2());
                        }else {
                            showMissingFieldDialog(context, s.getRp(),"Orde\u00f1e 2");
                            errorFlag =true;
                            break;
                        }
                    }
                    if (userState.getOwner().equals("LC3")){
                        if (s.getValueLc3() != null) {
                            contentValues.put("Dato8", s.getValueLc3());
                            contentValues.put("Dato25", s.getNote());
                            contentValues.put("Dato1",s.getTotalAll()+s.getValueLc3());
                        }else {
                            showMissingFieldDialog(context, s.getRp(),"Orde\u00f1e 3");
                            errorFlag =true;
                            break;
                        }
                    }
                    if (userState.getOwner().equals("LC4")){
                        if (s.getValueLc4() != null) {
                            contentValues.put("Dato9", s.getValueLc4());
                            contentValues.put("Dato26", s.getNote());
                            contentValues.put("Dato1",s.getTotalAll()+s.getValueLc4());
                        }else {
                            showMissingFieldDialog(context, s.getRp(),"Orde\u00f1e 4");
                            errorFlag =true;
                            break;
                        }
                    }
                    // The lot is written only when non-empty, so an empty lot leaves Dato27 unset
                    // in this path.
                    if(!s.getLot().isEmpty())
                        contentValues.put("Dato27", s.getLot());
                    // A sample joins the batch only after its owner check passes; one that broke
                    // out is never added.
                    cvList.add(contentValues);
                }
            }else{// guardado con notas generales como lote
                for (ReportRecord s : sampleArray) {
                    contentValues = new ContentValues();
                    contentValues.put("idTambo", userState.getHba());
                    contentValues.put("RP", s.getRp());
                    contentValues.put("TipoEvento", "0");
                    contentValues.put("NroEvento", "0");
                    contentValues.put("Fecha", userState.getCategory());
                    contentValues.put("Modificado", "1");
                    if (userState.getOwner().equals("LC1")) {
                        if (s.getValueLc1() != null) {
                            contentValues.put("Dato6", s.getValueLc1());
                            contentValues.put("Dato23", s.getNote());
                            contentValues.put("Dato1",s.getTotalAll()+s.getValueLc1());
                        } else {
                            showMissingFieldDialog(context, s.getRp(),"Orde\u00f1e 1");
                            errorFlag = true;
                            break;
                        }
                    }
                    if (userState.getOwner().equals("LC2")) {
                        if (s.getValueLc2() != null) {
                            contentValues.put("Dato7", s.getValueLc2());
                            contentValues.put("Dato24", s.getNote());
                            contentValues.put("Dato1",s.getTotalAll()+s.getValueLc2());
                        } else {
                            showMissingFieldDialog(context, s.getRp(),"Orde\u00f1e 2");
                            errorFlag = true;
                            break;
                        }
                    }
                    if (userState.getOwner().equals("LC3")) {
                        if(s.getValueLc3() != null) {
                            contentValues.put("Dato8", s.getValueLc3());
                            contentValues.put("Dato25", s.getNote());
                            contentValues.put("Dato1",s.getTotalAll()+s.getValueLc3());
                        } else {
                            showMissingFieldDialog(context, s.getRp(),"Orde\u00f1e 3");
                            errorFlag = true;
                            break;
                        }
                    }
                    if (userState.getOwner().equals("LC4")) {
                        if(s.getValueLc4() != null) {
                            contentValues.put("Dato9", s.getValueLc4());
                            contentValues.put("Dato26", s.getNote());
                            contentValues.put("Dato1",s.getTotalAll()+s.getValueLc4());
                        } else {
                            showMissingFieldDialog(context, s.getRp(),"Orde\u00f1e 4");
                            errorFlag = true;
                            break;
                        }
                    }
                    // The general notes fill Dato27 for every row of every sheet, in place of the
                    // per-sample lot.
                    contentValues.put("Dato27", userState.getNotes());
                    cvList.add(contentValues);
                }
            }
        }
        // The toast and the deletion of the Temp drafts follow the inserts, so the drafts survive
        // a save that stopped on a missing reading.
        if(!errorFlag) {
            for (ContentValues contentValue : cvList) {
                dbProd.insert("Fichas", null, contentValue);
            }
            Toast.makeText(context, "CL guardado", Toast.LENGTH_SHORT).show();
            clearTempFiles();
        }
        // Closed on both outcomes, after the inserts have run.
        fileDbHelper.close();
        // Returns true on failure and false when the rows were saved. On failure the draft is saved
        // again as it changes.
        if(errorFlag)
            saving =false;
        return errorFlag;
}
    /**
     * Notifies the visible sheet's adapter and has the sheet save its samples; skipped while the
     * sheet has no adapter. An IllegalStateException from either call is logged, not thrown.
     */
    public static void refreshCurrentSheet(){
        if(sheets.size()>0) {
            ProductionSampleFragment sheet=sheets.get(currentSheet);
            try {
                if (sheet.adapter != null) {
                    sheet.adapter.notifyDataSetChanged();
                    sheet.saveSamples();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Has each sheet that already built an adapter save its samples; runs on every page change and
     * after a deletion.
     */
    public static void refreshAllSheets(){
        for(ProductionSampleFragment sheet : sheets){
            if(sheet.adapter != null)
                sheet.saveSamples();
        }
    }
    //############################   LISTENERS   ############################################
    private Button.OnClickListener saveClickListener = new Button.OnClickListener() {


        // Asks whether to share before saving, offering share-and-save, save only, or cancel.
        @Override
        public void onClick(View v) {
            DialogInterface.OnClickListener dialogClickCancel = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
            // Save only: on success the per-tab lists and sheets are emptied, the pager told,
            // currentSheet reset and saving cleared before finish; on failure the screen stays as
            // it is, behind the dialog saveAllSheets already showed.
            DialogInterface.OnClickListener dialogClickSaveSimple = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolean errorFlag;
                    errorFlag =saveAllSheets(ProdViewSample.this,pager);
                        if (!errorFlag) {
                            Bundle bundle = new Bundle();
                            bundle.putString("tambo_id", userState.getHba());
                            firebaseAnalytics.logEvent("production_batch_saved", bundle);
                            for (int i = 0; i < getSheets().size(); i++) {
                                ProductionSampleFragment sheet = (ProductionSampleFragment) getSheets().get(i);
                                sheet.sampleListsByTab.clear();
                            }
                            getSheets().clear();
                            getPagerAdapter(ProdViewSample.this).notifyDataSetChanged();
                            currentSheet = 0;
                            saving = false;
                            finish();
                        }

                }


            };
            // Rows are saved first, and the PDF is generated while sheets still holds the data,
            // because the cleanup that follows empties the list the generator reads.
            DialogInterface.OnClickListener dialogClickSharePDF = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    boolean errorFlag;
                    errorFlag =saveAllSheets(ProdViewSample.this,pager);
                        if (!errorFlag) {
                            shareBatch(ProdViewSample.this);
                            Bundle bundle = new Bundle();
                            bundle.putString("tambo_id", userState.getHba());
                            firebaseAnalytics.logEvent("production_batch_saved", bundle);
                            for (int i = 0; i < getSheets().size(); i++) {
                                ProductionSampleFragment sheet = (ProductionSampleFragment) getSheets().get(i);
                                sheet.sampleListsByTab.clear();
                            }
                            getSheets().clear();
                            getPagerAdapter(ProdViewSample.this).notifyDataSetChanged();
                            currentSheet = 0;
                            saving = false;
                            finish();
                        }
                    }


            };
            // The question pluralizes by count: one sheet ends it with "hoja?", two or more with
            // "hojas?".
            new AlertDialog.Builder(ProdViewSample.this).setTitle("Guardar")
                    .setMessage("\u00bfDesea compartir antes de guardar la carga de " + getSheets().size() + " hoja" + (getSheets().size() > 1 ? "s?" : "?"))
                    .setPositiveButton(R.string.shareSave, dialogClickSharePDF)
                    .setNegativeButton(R.string.save, dialogClickSaveSimple)
                    .setNeutralButton(R.string.cancel, dialogClickCancel).show();

        }
    };
    private Button.OnClickListener cancelClickListener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On yes, the Temp drafts are deleted, first by clearTempFiles and then any entry
            // still listed, the per-tab lists and sheets are emptied, and the activity finishes
            // without writing to the database.
            new AlertDialog.Builder(ProdViewSample.this).setTitle("Cerrar")
                    .setMessage("\u00bfCancelar la carga de " + getSheets().size() + " hojas?")
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            ProdViewSample.clearTempFiles();
                            for(int i = 0; i < getSheets().size(); i++){
                                ProductionSampleFragment sheet=(ProductionSampleFragment)getSheets().get(i);
                                sheet.sampleListsByTab.clear();
                            }
                            List<File> fileList = listFilesRecursive(new File(getFilesDir() + "/Temp/"));
                            if(!fileList.isEmpty()){
                                for (File file : fileList) {
                                    file.delete();
                                }
                            }
                            currentSheet = 0;
                            getSheets().clear();
                            getPagerAdapter(ProdViewSample.this).notifyDataSetChanged();
                            finish();

                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .show();
        }
    };
    public ProdViewSample() {
    }
    /**
     * The plus button opens the search panel in add mode; new sheets come from the action_mas menu
     * item instead.
     */
    private ImageButton.OnClickListener addSheetClickListener = new ImageButton.OnClickListener() {
        @Override
        public void onClick(View view) {
            openRpSearch(ProdViewSample.this);
        }
    };
    /**
     * Receives local "bt-read" broadcasts only while resumed, since onResume registers it and
     * onPause removes it. The string extra is looked up as an electronic code; the pair's first
     * value is the RP, loaded like a manual pick, otherwise a toast reports it not found.
     */
    private BroadcastReceiver btReceiver=new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String data=intent.getStringExtra("bt-read").toString();
            Log.d(logTag,data);
            Pair<String,String> values = CattleRecords.loadCaravanaBrutoByCodigoElectronico(ProdViewSample.this,userState,data);
            if(values.getFirst()!=null)
                loadRp(values.getFirst());
            else
                Toast.makeText(ProdViewSample.this,"Rp " + data + " no encontrado", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Yes handler of the delete-sheet dialog built in onOptionsItemSelected.
     */
    private void onDeleteSheetConfirmed(DialogInterface dialog, int which) {
        deleteCurrentSheet();
    }
    /**
     * Moves focus to the same column one row down in the visible sheet.
     */
    public static void focusNextRow(int row, int column){
        sheets.get(currentSheet).focusCell(row + 1, column);
    }
    /**
     * Matching keys are gathered first and removed afterwards, because removing from a HashMap
     * while iterating its entrySet throws ConcurrentModificationException. Values are compared as
     * strings, so "1" matches sheet 1 only.
     */
    public static void unmapSheetRps(String sheetNumber){
        ArrayList<String>rpsToDelete = new ArrayList<>();
        for (Map.Entry<String, String> sampleEntry : rpOpenSheets.entrySet()){
            String sampleRp = sampleEntry.getKey();
            if(sampleEntry.getValue().equals(sheetNumber))
                rpsToDelete.add(sampleRp);
        }
        for(String savedRp : rpsToDelete)
            rpOpenSheets.remove(savedRp);
    }
    /**
     * Drops the RP from the saved map and resyncs the visible sheet's rowCount with its adapter's
     * item count; loadRp calls it with the RP that a slot edit replaced.
     */
    public static void unmapSavedRp(String rp){
        rpSavedSheets.remove(rp);
        ProductionSampleFragment sheet=sheets.get(currentSheet);
        sheet.rowCount=sheet.adapter.getItemCount();
        sheets.set(currentSheet,sheet);
    }
    /**
     * Builds a PDF of all sheets, passing userState.getCategory(), the same value saveAllSheets
     * stores as Fecha.
     */
    private void shareProduction() {
        PdfGenerator pdf = new PdfGenerator();
        pdf.generatePdfForGroups(ProdViewSample.this, userState.getCategory(), sheets, userState);
    }
    /**
     * Appends a sheet whose tab argument is the sheet count before adding, so with two sheets the
     * new one is tab 2. When the last sheet has rows, its last row's lot and note go into the
     * arguments as valorLote and muestra.
     */
    public void addSheet(Boolean clearHashes) {

        Bundle bundleSheet = new Bundle();
        Fragment tabFragment = new ProductionSampleFragment();
        bundleSheet.putParcelable("datos", userState);
        bundleSheet.putInt("tab", sheets.size());
        if (sheets.size() >= 1) {
            int activeSheetIndex = sheets.size()-1;
            int rowCount = sheets.get(activeSheetIndex).rowCount;
            // rowCount 5 gives lastSampleIndex 4 in that tab's list.
            int lastSampleIndex = rowCount -1;
            if(rowCount >0){
                bundleSheet.putString("valorLote", ( (ProductionSampleFragment.sampleListsByTab.get(sheets.size()-1)).get(lastSampleIndex).getLot()));
                bundleSheet.putString("muestra", ((ProductionSampleFragment.sampleListsByTab.get(sheets.size()-1)).get(lastSampleIndex).getNote()));
            }
        }
        tabFragment.setArguments(bundleSheet);
        // clearHashes empties the static per-tab lists before the sheet is added; onCreate passes
        // true when exactly one draft file exists.
        if(clearHashes){
            if( ProductionSampleFragment.sampleListsByTab != null)
                ProductionSampleFragment.sampleListsByTab.clear();
        }
        getSheets().add(tabFragment);
        pagerAdapter.notifyDataSetChanged();
        // The index is one past the last page and ViewPager clamps it, so the new sheet is shown;
        // the keyboard is then hidden.
        pager.setCurrentItem(getSheets().size(), true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(pager.getWindowToken(), 0);
    }
    /**
     * Inserts an Animales row with TipoAnimal "V" and Nuevo set, adds the RP to the list, switches
     * the panel from create mode back to numeric search, and hands the RP to loadRp, so a new RP
     * follows the same duplicate and slot rules as a picked one.
     */
    public void createRp(String rpDestino) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put("RP", rpDestino);
        valores.put("TipoAnimal", "V");
        valores.put("Nuevo", true);
        db.insert("Animales", null, valores);
        dbHelper.close();
        rpAdapter.add(rpDestino);
        rpList.add(rpDestino);
        rpAdapter.notifyDataSetChanged();
        rpListView.setVisibility(View.VISIBLE);
        newRpButton.setVisibility(View.VISIBLE);
        createRpButton.setVisibility(View.GONE);
        rpInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        rpInput.requestFocus();
        loadRp(rpDestino);
    }
    /**
     * Back closes the search panel first. Otherwise, if the first sheet has rows, asks before
     * discarding everything; only sheets.get(0).rowCount decides whether the prompt appears.
     */
    @Override
    public void onBackPressed() {
        if(searchVisible){
            searchVisible=false;
            searchPanel.setVisibility(View.GONE);
        }else{
            if(sheets.get(0).rowCount > 0){
                new AlertDialog.Builder(this)
                        .setMessage("\u00a1Perder\u00e1 los datos no guardados!, \u00bfDesea Continuar?")
                        .setTitle("Salir de Producci\u00f3n")
                        .setCancelable(false)
                        .setPositiveButton("Si",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Clears drafts, per-tab lists and sheets as cancel does,
                                        // so confirming loses both the entered data and its draft.
                                        ProdViewSample.clearTempFiles();
                                        for(int i = 0; i < getSheets().size(); i++){
                                            ProductionSampleFragment sheet=(ProductionSampleFragment)getSheets().get(i);
                                            sheet.sampleListsByTab.clear();
                                        }
                                        getSheets().clear();
                                        getPagerAdapter(ProdViewSample.this).notifyDataSetChanged();
                                        finish();
                                    }
                                })
                        .setNegativeButton("No",null).show();
            }else{
                finish();
            }
        }

    }

    /**
     * Inflates the tabs layout into the drawer frame, resets the shared static state when not
     * restoring, wires the pager, search panel and buttons, loads the searchable RPs, then
     * restores drafts from Temp or opens one empty sheet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String SCREEN = "Produccion";
        String TITLE = "Produccion";
        super.onCreate(savedInstanceState);

        tamboPath = SCREEN;
        title = TITLE;

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View contentProduction = inflater.inflate(R.layout.prod_tabs, null, false);
        contentFrame.addView(contentProduction,0);
        bottomNavBar=contentProduction.findViewById(R.id.navBottom);

        // userState must arrive in the "datos" extra; the lines below call its getters without a
        // null check.
        userState = getIntent().getParcelableExtra("datos");
        currentSheet = 0;
        sheetFragmentIds = new HashMap<>();
        // sheets and both maps are static and may still hold an earlier instance's data, so on a
        // fresh start they are created once or emptied.
        if(savedInstanceState==null){
            if(sheets==null){
                sheets=new ArrayList<>();
                rpSavedSheets = new ArrayMap<>();
                rpOpenSheets = new HashMap<>();
            }else{
                sheets.clear();
                rpSavedSheets.clear();
                rpOpenSheets.clear();
            }
            // The sheets' lists of an earlier instance are dropped too; the draft in Temp brings
            // back the ones it holds.
            if(ProductionSampleFragment.sampleListsByTab != null)
                ProductionSampleFragment.sampleListsByTab.clear();
        }
        // Cleared on every creation, restored or not, so no save is considered in progress.
        saving=false;
        if (userState.getUserName() != null)
            super.updateTamboGroup(userState.getUserName());


        pagerAdapter = new SheetPagerAdapter( getSupportFragmentManager(), this);
        pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // Marking the title strip as decor makes the ViewPager lay it out as a fixed header rather
        // than treat it as a page.
        ViewPager.LayoutParams lp = (ViewPager.LayoutParams) findViewById(R.id.pager_title_strip).getLayoutParams();
        lp.isDecor = true;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageSelected(int position) {
               // currentSheet follows the selected page, and each sheet with an adapter saves its
               // samples on every change.
               currentSheet = position;
                refreshAllSheets();
            }
        });

        // ViewTreeObserver
        contentProduction.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        contentProduction.getWindowVisibleDisplayFrame(r);

                        int screenHeight = contentProduction.getRootView().getHeight();
                        // Root height minus visible frame height estimates the keyboard: a 2000 px
                        // root with a 1200 px frame gives 800, above 500, so the bar hides.
                        // Re-showing waits 500 ms and is skipped while the search panel is open.
                        int keypadHeight = screenHeight - (r.bottom - r.top);

                        if (keypadHeight > 500) { // Keyboard open, hide the bottomNavBar
                            getBottomNavBar(ProdViewSample.this).setVisibility(View.GONE);
                        } else {
                            if(!getSearchVisible())
                                getUiHandler(ProdViewSample.this).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getBottomNavBar(ProdViewSample.this).setVisibility(View.VISIBLE);
                                    }
                                }, 500);
                        }
                    }
                });
        addSheetButton = contentProduction.findViewById(R.id.botonmas);
        saveButton=contentProduction.findViewById(R.id.Guardar);
        cancelButton=contentProduction.findViewById(R.id.Cancelar);
        rpListView = findViewById(R.id.listView);
        rpInput = findViewById(R.id.inputSearch);
        newRpButton = findViewById(R.id.nuevoButton);
        createRpButton = findViewById(R.id.crearButton);
        closeSearchButton = findViewById(R.id.cerrarButton);
        searchPanel = findViewById(R.id.busquedaRp);
        saveButton.setOnClickListener(saveClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
        addSheetButton.setOnClickListener(addSheetClickListener);
        // Same open sequence as saveAllSheets; an IOException is only logged.
        dbHelper=new CattleDbHelper(this, userState.getDbName(), null, dbVersion);
        try {
            dbHelper.checkDatabase();
            dbHelper.openDatabase();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // create a set of permitted RPs to fill the rp box filter list
        rpList = new ArrayList<String>();
        // Rows whose TipoAnimal is 'C' are left out of the searchable list.
        Cursor rpCursor = dbHelper.query("Animales", null, "TipoAnimal <> 'C'", null, null, null,  null);
        while (rpCursor.moveToNext())
            rpList.add(rpCursor.getString(rpCursor.getColumnIndexOrThrow("RP")));
        rpCursor.close();
        rpAdapter = new ArrayAdapter<String>(this, R.layout.rp_prod_item, R.id.RP, rpList);
        rpListView.setAdapter(rpAdapter);

        rpInput.addTextChangedListener(rpTextWatcher);
        rpInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done loads the RP only when the filter left exactly one; the action is consumed
                // either way, while other actions fall through.
                if(actionId==EditorInfo.IME_ACTION_DONE){
                    // if only 1 remains after filtering, load it automatically
                    if(rpAdapter.getCount()==1){

                        String editTextRpCreate = rpAdapter.getItem(0);
                        loadRp(editTextRpCreate);
                    }
                    handled=true;
                }

                return handled;
            }
        });
        // manage click on list item
        rpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a listed RP loads it into the visible sheet under loadRp's rules.
                String rpSelected = (String) getRpListView(ProdViewSample.this).getItemAtPosition(position);
                loadRp(rpSelected);
            }
        });
        newRpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the panel into create mode: list and new button hidden, create button
                // shown, and the input accepts text instead of digits only.
                getRpListView(ProdViewSample.this).setVisibility(View.GONE);
                getNewRpButton(ProdViewSample.this).setVisibility(View.GONE);
                getCreateRpButton(ProdViewSample.this).setVisibility(View.VISIBLE);
                getRpInput().setInputType(InputType.TYPE_CLASS_TEXT);
                getRpInput().requestFocus();
            }
        });
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the panel: keyboard hidden, search mode and numeric input restored, and
                // searchVisible cleared so the bottom bar can return.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                getRpListView(ProdViewSample.this).setVisibility(View.VISIBLE);
                getNewRpButton(ProdViewSample.this).setVisibility(View.VISIBLE);
                getCreateRpButton(ProdViewSample.this).setVisibility(View.GONE);
                getRpInput().setInputType(InputType.TYPE_CLASS_NUMBER);
                getSearchPanel().setVisibility(View.GONE);
                setSearchVisible(false);
            }
        });
        createRpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast; numeric input is restored in both cases.
                String editTextRpCreate = getRpInput().getText().toString();
                if(!editTextRpCreate.isEmpty())
                    createRp(editTextRpCreate);
                else
                    Toast.makeText(ProdViewSample.this, "No ha ingresado un RP", Toast.LENGTH_SHORT).show();
                getRpInput().setInputType(InputType.TYPE_CLASS_NUMBER);
            }
        });
        if (savedInstanceState == null) {
            // Drafts are restored only on a fresh start; listFilesRecursive returns them sorted by
            // sheet number.
            List<File> fileList = listFilesRecursive(new File(this.getFilesDir() + "/Temp/"));
            if (!fileList.isEmpty()) {
                // load saved samples
                if (fileList.size() == 1) {
                    // With a single draft file, one sheet is added and the static lists are
                    // cleared instead of parsing that file here.
                    addSheet(true);
                } else {
                    int sheet = 0;
                    for (File file : fileList) {
                        try {
                            // The file's whole content is read into one string and parsed as a
                            // JSON array of ReportRecord.
                            BufferedReader reader = new BufferedReader(new FileReader(file));
                            Gson jsonHelper = new Gson();
                            String arrayListString = "";
                            int c;
                            while ((c = reader.read()) != -1)
                                arrayListString += (char) c; // get all JSON in one line

                            ArrayList<ReportRecord> myArrayList = new ArrayList<ReportRecord>();
                            Type listType = new TypeToken<ArrayList<ReportRecord>> () {}.getType();

                            // Files that do not start with a JSON array, or hold an empty one, are
                            // skipped and do not consume a sheet number.
                            if (arrayListString.startsWith("[")) { // avoid non-array files (Crash)
                                myArrayList = jsonHelper.fromJson(arrayListString, listType);
                                // When no owner is set, the first record's type becomes the owner,
                                // which saveAllSheets later uses to pick the reading columns.
                                if(userState.getOwner()==null && !myArrayList.isEmpty())
                                    userState.setOwner(myArrayList.get(0).getType());
                                if (!myArrayList.isEmpty()) {
                                    // Each non-empty list becomes a loaded sheet at index sheet,
                                    // and its RPs are recorded as saved there; the notes go into
                                    // the open map under currentSheet, not under sheet.
                                    addLoadedSheet(myArrayList, sheet);
                                    for (int index = 0; index < myArrayList.size(); index++) {
                                        mapRpToSavedSheetAt(myArrayList.get(index).getRp(), sheet);
                                        if (myArrayList.get(index).getNote() != null) // older files may have no sample
                                            mapRpToOpenSheet(myArrayList.get(index).getNote());
                                    }
                                    sheet++;
                                }
                            }
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                    // If every file was skipped, an empty sheet is added so the screen still opens
                    // with one.
                    if (getSheets().isEmpty())
                        addSheet(false); //add new sample sheet
                }
            }else
                addSheet(false); //add new sample sheet
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates prod_plus; active users also get an always-shown add icon with id addMenuId.
        getMenuInflater().inflate(R.menu.prod_plus, menu);
        if (userState.getActive()) {
            MenuItem menuItem = menu.add(Menu.NONE, addMenuId, Menu.NONE, "");
            menuItem.setIcon(ContextCompat.getDrawable(AppContext.getInstance(),
                    R.drawable.ic_add_circle_outline_24px));
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        }
        return true;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the watcher added in onCreate.
        rpInput.removeTextChangedListener(rpTextWatcher);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_mas) {
            addSheet(false);
            return true;
        }
        if (id == R.id.action_menos) {
            // Shown 1-based: currentSheet 0 appears as sheet 1.
            int tab=currentSheet +1;
            new AlertDialog.Builder(this).setMessage("\u00bfEliminar la hoja n\u00famero " + tab + " ?")
                    .setTitle("Eliminar")
                    .setCancelable(false)
                    .setPositiveButton("Si", (dialog, which) -> onDeleteSheetConfirmed(dialog, which))
                    .setNegativeButton("No", null)
                    .show();
            return true;
        }
        if (id == R.id.notas) {
            userState.setScreen("Produccion");
            Intent in = new Intent(ProdViewSample.this, Nota.class);
            in.putExtra("datos", userState);
            startActivity(in);
            return true;
        }
        if (id == R.id.share) {
            shareProduction();
            Bundle bundle = new Bundle();
            bundle.putString("tambo_id", userState.getHba());
            firebaseAnalytics.logEvent("share_production", bundle);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        // Unregistered before super.onPause so no broadcast reaches a paused screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(btReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A search panel that was open before pausing is reopened together with the keyboard, still
        // editing the slot it was opened for.
        if(searchVisible){
            openRpSearchForSlot(this, editingSlot);
        }
        // Registered after the panel is restored, so scans arrive only while the screen is
        // resumed.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(btReceiver, new IntentFilter("bt-read"));
    }

    /**
     * Pages the static sheets list; BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible
     * page resumed.
     */
    class SheetPagerAdapter extends FragmentPagerAdapter {
        private long idOffset = 0;
        Context context;
        public SheetPagerAdapter(FragmentManager fragmentManager, Context targetContext) {
            super(fragmentManager,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.context = targetContext;
        }
        private void addToIdOffset(int addition) {
            idOffset += (getCount() + addition);
        }


        @Override
        public int getCount() {
            // Follows the size of sheets, so adding or removing a sheet followed by
            // notifyDataSetChanged reshapes the pager.
            return getSheets().size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 1 of three sheets gives "2 de 3".
            return (position +1) + " de " + getSheets().size();
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment tag is recorded per position so the activity can find the attached
            // fragment later.
            Fragment newFragment = (Fragment) super.instantiateItem(container, position);
            getSheetFragmentIds(ProdViewSample.this).put(position, newFragment.getTag()); // track fragment tag for later lookup
            return newFragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the sheet's own fragment rather than a new one, so the fragment the pager
            // attaches is the one the rest of the code holds.
            return (Fragment) getSheets().get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page be re-evaluated on notifyDataSetChanged, which a
            // deletion needs after sheets shift positions.
            return POSITION_NONE;
        }

        @Override
        public long getItemId(int position) {
            // The fragments are the sheets' own, so the page id is the fragment's: after a
            // deletion a sheet that moved keeps its page, and FragmentPagerAdapter never serves a
            // position the deleted sheet's page cached under the old id.
            return System.identityHashCode(getSheets().get(position));
        }
    }
    /**
     * Like addSheet but without the lot and note carry-over: the records are stored in the
     * fragment under index before it joins sheets, and the pager moves to the last page.
     */
    public void addLoadedSheet(ArrayList<ReportRecord> sampleRecords,int index) {

        Bundle bundleSheet = new Bundle();
        Fragment tabFragment = new ProductionSampleFragment();
        bundleSheet.putParcelable("datos", userState);
        bundleSheet.putInt("tab", index);
        tabFragment.setArguments(bundleSheet);
        ((ProductionSampleFragment)tabFragment).storeSamples(sampleRecords,index);
        getSheets().add(tabFragment);
        pagerAdapter.notifyDataSetChanged();
        pager.setCurrentItem(getSheets().size(), true);
    }
    /**
     * Deletes the visible sheet only when more than one exists; with a single sheet nothing
     * happens. Example with three sheets, deleting index 1: sheets becomes the old 0 and 2, the
     * old sheet 2's records move into tab 1's list, its RPs are remapped to 1, and its tabIndex
     * drops from 2 to 1.
     */
    public void deleteCurrentSheet() {
        if(sheets.size()>1) {

            // Open entries of the sheet being deleted are dropped before any shifting.
            unmapSheetRps(String.valueOf(currentSheet));

            int indexToDestroy=currentSheet;

            // execute pending transactions before looking up the target fragment
            getSupportFragmentManager().executePendingTransactions();
            ProductionSampleFragment targetFragment = (ProductionSampleFragment) getSupportFragmentManager().findFragmentByTag(sheetFragmentIds.get(currentSheet));

            // clear the samples of the current fragment
            targetFragment.clearSamples();

            // save current visible rows
            List visibleRow = null;
            // Read from the deleted sheet's adapter before it leaves the list; the sheet that
            // slides into its position receives these items below.
            if (sheets.get(currentSheet).adapter != null)
                visibleRow = sheets.get(currentSheet).adapter.getItemList();
            sheets.remove(currentSheet);
            // Entered only when sheets followed the deleted one; deleting the last sheet shifts
            // nothing.
            if (sheets.size() > currentSheet) {
                for (int sheetIndex = currentSheet; sheetIndex < sheets.size(); sheetIndex++) {
                    //remove current records and load the next sheet's records
                    try {
                        ProductionSampleFragment.sampleListsByTab.get(sheetIndex).clear();
                        // Tab sheetIndex takes over the next tab's records, and that next list is
                        // cleared afterwards, moving each list one position down.
                        ProductionSampleFragment.sampleListsByTab.get(sheetIndex).addAll(ProductionSampleFragment.sampleListsByTab.get(sheetIndex + 1));
                        for (int subIndex = 0; subIndex < ProductionSampleFragment.sampleListsByTab.get(sheetIndex + 1).size(); subIndex++)
                            mapRpToSavedSheetAt(ProductionSampleFragment.sampleListsByTab.get(sheetIndex + 1).get(subIndex).getRp(), sheetIndex);
                        ProductionSampleFragment.sampleListsByTab.get(sheetIndex+1).clear();
                        // A sheet whose view was never built has no adapter yet; it builds one from
                        // its tab's list when shown.
                        if(sheetIndex==currentSheet && sheets.get(sheetIndex).adapter != null){
                            sheets.get(sheetIndex).setAdapterItems(visibleRow);
                        }else if(sheetIndex +1<sheets.size() && sheets.get(sheetIndex).adapter != null)
                            sheets.get(sheetIndex).setAdapterItems(sheets.get(sheetIndex).adapter.getItemList());

                        // tabIndex follows the new position, so mapSheetRps then re-keys this
                        // sheet's labels under it.
                        sheets.get(sheetIndex).tabIndex--;
                        // The view is built again from the arguments' tab when the page comes back.
                        sheets.get(sheetIndex).getArguments().putInt("tab", sheets.get(sheetIndex).tabIndex);
                        mapSheetRps(sheetIndex);
                        if(sheets.get(sheetIndex).adapter != null)
                            sheets.get(sheetIndex).adapter.notifyDataSetChanged();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Page ids follow the sheets' fragments, so once the adapter is set again each position
            // shows the sheet now at it.
            pagerAdapter.addToIdOffset(currentSheet);
            pagerAdapter.notifyDataSetChanged();
            // The deleted page's view is removed, its tag dropped, and the adapter set again so
            // pages are rebuilt; the pager stays on the same index, now holding the next sheet, or
            // is clamped to the new last sheet.
            pager.removeView(targetFragment.getView());
            sheetFragmentIds.remove(indexToDestroy);
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(currentSheet, true);
            // Deletes the draft numbered by the new count: three sheets cut to two remove
            // produccion-muestra-2.txt.
            File file=new File(getFilesDir().getPath() + "/Temp/produccion-muestra-" + sheets.size() + ".txt");
            file.delete();
            // Remaining sheets save their samples after the shift.
            refreshAllSheets();

        }

    }
    /**
     * Adds or replaces an RP in the visible sheet. An RP already saved is refused in add mode,
     * with the panel closed and its sheet number shown. In slot mode it is refused only when saved
     * on another sheet; otherwise the slot's RP is swapped and the maps updated. A plain add keeps
     * the panel open for the next RP.
     */
    public void loadRp(String rp){
        ProductionSampleFragment targetFragment = (ProductionSampleFragment) getSupportFragmentManager().findFragmentByTag(sheetFragmentIds.get(currentSheet));
        rpInput.setText("");
        if(hasSavedRp(rp) && editingSlot <0){
            searchVisible = false;
            searchPanel.setVisibility(View.GONE);
            bottomNavBar.setVisibility(View.VISIBLE);
            Toast.makeText(ProdViewSample.this,"Rp ya cargado en la hoja "+ getSavedRpSheet(rp),Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(ProdViewSample.this,rp+" Cargado",Toast.LENGTH_SHORT).show();
            if(editingSlot >=0){ // editar rp en posición existente
                // Example: an RP stored at index 1 gives "2", and with currentSheet 1 the numbers
                // match, so replacing within the same sheet goes ahead.
                if(hasSavedRp(rp)&& !(hasSavedRp(rp) && getSavedRpSheet(rp).equals(String.valueOf(currentSheet +1))))
                    Toast.makeText(ProdViewSample.this,"Rp ya cargado en la hoja "+ getSavedRpSheet(rp),Toast.LENGTH_SHORT).show();
                else {
                    // updateSample returns the RP that was in the slot; unmapping it lets that RP
                    // be loaded again elsewhere.
                    String rpRemoved = targetFragment.updateSample(rp, editingSlot);
                    unmapSavedRp(rpRemoved);
                    mapRpToSavedSheet(rp);
                    searchVisible = false;
                    searchPanel.setVisibility(View.GONE);
                    bottomNavBar.setVisibility(View.VISIBLE);
                    sheets.set(currentSheet,targetFragment);
                }
            }else{ //agregar rp
                // The panel stays open and the input keeps focus, so several RPs can be entered in
                // a row.
                targetFragment.addSample(rp);
                mapRpToSavedSheet(rp);
                sheets.set(currentSheet,targetFragment);
                rpInput.requestFocus();
            }
        }

    }
    /**
     * Lists only the directory's direct entries, sorted ascending by the number after "muestra-";
     * an absent directory gives an empty list.
     */
    List<File> listFilesRecursive(File directory) {
        List<File> files = new ArrayList<>();
        File[] directoryFiles = directory.listFiles();
        if (directoryFiles != null) {
            // sort by the sheet number that follows "muestra-" in the file name
            Arrays.sort(directoryFiles, new Comparator<File>() {
                private int parseSampleNumber(String name) {
                    int num = 0;
                    try {
                        // "produccion-muestra-3.txt" parses to 3; any name that fails to parse
                        // counts as 0.
                        num = Integer.parseInt(name.substring(name.indexOf("muestra-") + "muestra-".length(), name.lastIndexOf('.')));
                    } catch (Exception e) { /* puede ser cualquier archivo */ }
                    return num;
                }
                @Override
                public int compare(File f1, File f2) {
                    return parseSampleNumber(f1.getName()) - parseSampleNumber(f2.getName());
                }
            });
            for (File newFile : directoryFiles) {
                files.add(newFile);
            }
        }
        return files;
    }

    /**
     * Filters rpAdapter on every change of the search text; removed in onDestroy.
     */
    public TextWatcher rpTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }


        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            rpAdapter.getFilter().filter(s);
        }
    };

}
