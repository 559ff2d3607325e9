/*
 * Shows and edits one tab's list of sample records in a RecyclerView, with every tab's list held
 * in a static map keyed by tab index that all instances share. onCreateView must run first: it
 * reads the arguments and user state, makes sure the tab's list exists, builds the adapter over
 * it, sizes the header columns for the LC type and loads stored values into the adapter's RP-keyed
 * cell maps. addSample and updateSample build or change a record, filling its LC values from the
 * "Fichas" table for the configured date. collectSamples then copies the adapter's cell text back
 * into the records, and SaveSamplesTask writes the tab's list as JSON to a per-tab temp file.
 */
package app.model;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cattle.records.CattleDbHelper;
import app.production.rows.ProdRowAdapter2;
import com.google.gson.Gson;

import com.ixbetra.AppContext;
import com.ixbetra.R;
import com.ixbetra.UserState;
import com.ixbetra.produccion.ProdViewSample;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class ProductionSampleFragment extends Fragment {

    /**
     * Lives as long as the class, so a tab's rows outlast the fragment's view and come back when
     * the tab is shown again; keys are tab indexes.
     */
    public static HashMap<Integer, ArrayList<ReportRecord>> sampleListsByTab;
    /**
     * Holds the list size after onCreateView, the 1-based number of the new row in addSample, and
     * the adapter's item count in updateSample.
     */
    public int rowCount;
    public ProdRowAdapter2 adapter;
    /**
     * Passed as the version to every CattleDbHelper this class opens.
     */
    public static int dbVersion = 1;
    private RecyclerView recyclerView;
    private UserState userState;
    public String loteValue;
    public String sampleNumber;
    private String date;
    private String lcType;
    private String loteCode;
    public int tabIndex;

    /**
     * Set in onCreateView from the display width; static, so the last fragment created sets it for
     * all.
     */
    public static int screenWidthDp;

    /**
     * Truncates toward zero, e.g. 1080 px at a density of 2.625 gives 411.43, so 411 dp.
     */
    private static int toDp(int screenWidthPx) {
        return (int) (screenWidthPx / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Gives each header child one shared LayoutParams whose width is a single column, and sets the
     * two-column width on headerLayoutParam for the caller to apply. The dp width is divided by
     * the count in integers before scaling back to px: 411 dp over 7 columns gives 58 × 2.625 =
     * 152 px, and the double header gives 822 / 7 = 117 × 2.625 = 307 px.
     */
    private void applyColumnWidths(LinearLayout cabecera, LinearLayout.LayoutParams headerLayoutParam, LinearLayout.LayoutParams layoutparam, int screenWidthDp, float scale, int columns){
        for(int count = 0, hijosC = cabecera.getChildCount(); count < hijosC; count++){
            View v = cabecera.getChildAt(count);
            layoutparam.width = (int) (screenWidthDp / columns * scale);
            v.setLayoutParams(layoutparam);
        }
        headerLayoutParam.width = (int) ((screenWidthDp * 2) / columns * scale);
    }

    /**
     * Appends a record for the given RP, fills its lot, first sample and LC values, tells the
     * adapter about the insert and saves the tab in the background.
     */
    public void addSample(String rp){
        rowCount = recyclerView.getAdapter().getItemCount() + 1;
        // Position of the new row within its group of getStage() rows
        int column = 0;
        // With a stage of 4, row 5 gets 1, row 4 gets 4 and row 8 gets 4, so the value always runs
        // from 1 to the stage. A stage that is not an integer throws NumberFormatException here.
        if(rowCount%Integer.parseInt(userState.getStage()) != 0) {
            column = rowCount % Integer.parseInt(userState.getStage());
        } else {
            if(rowCount == Integer.parseInt(userState.getStage())) {
                column = rowCount;
            } else {
                column = Integer.parseInt(userState.getStage());
            }
        }

        ReportRecord myRecord = new ReportRecord(column, rowCount, rp, lcType, loteCode);

        // Later rows copy the lot of the last record in the list; for row 3 that is index 1, which
        // assumes the list and the adapter have the same count.
        if (rowCount > 1) {
            myRecord.setLot(sampleListsByTab.get(tabIndex).get(rowCount - 2).getLot());
        } else {
            // On the first row the passed lot value is used only when the lot code is empty.
            if(loteCode.equals("")) {
                if (loteValue != null && !loteValue.equals("")) {
                    myRecord.setLot(loteValue);
                }
            }
            // The sample number passed in is advanced by one for the first row. For example, "41"
            // becomes "42", and that value is also registered as an open sheet. A value that is not
            // an integer gives the row no sample.
            if (sampleNumber != null && !sampleNumber.equals("")) {
                try {
                    String nextSample = String.valueOf(Integer.valueOf(sampleNumber) + 1);
                    myRecord.setNote(nextSample);
                    ProdViewSample.mapRpToOpenSheet(nextSample);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // LC2 reads Dato6 from the "Fichas" rows with this RP and the fragment's date; when
        // several rows match, the last one read wins, and with none the value stays 0. A failure
        // to check or open the database is only logged, and the query still runs.
        if(lcType.equals("LC2")){
            double lc1 = 0;
            CattleDbHelper inventario = new CattleDbHelper(getActivity(), userState.getDbName(), null, dbVersion);
            try {
                inventario.checkDatabase();
                inventario.openDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Cursor cRecibidos = inventario.query("Fichas", null, "RP=?", new String[]{rp}, null, null, null);
            while(cRecibidos.moveToNext()) {
                if(cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("Fecha")).equals(date)) {
                    lc1 = cRecibidos.getDouble(cRecibidos.getColumnIndexOrThrow("Dato6"));
                }
            }
            cRecibidos.close();
            inventario.close();
            myRecord.setTotals(lc1);
            myRecord.setValueLc1(lc1);
        } else if(lcType.equals("LC3")) {
            double lc1 = 0, lc2 = 0;
            CattleDbHelper inventario = new CattleDbHelper(getActivity(), userState.getDbName(), null, dbVersion);
            try {
                inventario.checkDatabase();
                inventario.openDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Cursor cRecibidos = inventario.query("Fichas", null, "RP=?", new String[]{rp}, null, null, null);
            while(cRecibidos.moveToNext()) {
                if (cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("Fecha")).equals(date) && cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("TipoEvento")).equals("0")) {
                    if (cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("Dato6")) != null) {
                        lc1 = cRecibidos.getDouble(cRecibidos.getColumnIndexOrThrow("Dato6"));
                    }
                    if (cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("Dato7")) != null) {
                        lc2 = cRecibidos.getDouble(cRecibidos.getColumnIndexOrThrow("Dato7"));
                    }
                }
            }
            cRecibidos.close();
            inventario.close();
            myRecord.setTotals(lc1+lc2);
            myRecord.setValueLc1(lc1);
            myRecord.setValueLc2(lc2);
        } else if(lcType.equals("LC4")) {

            double lc1 = 0, lc2 = 0, lc3 = 0;
            CattleDbHelper inventario = new CattleDbHelper(getActivity(), userState.getDbName(), null, dbVersion);
            try {
                inventario.checkDatabase();
                inventario.openDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Cursor cRecibidos = inventario.query("Fichas", null, "RP=?", new String[]{rp}, null, null, null);
            while(cRecibidos.moveToNext()) {
                if (cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("Fecha")).equals(date) && cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("TipoEvento")).equals("0")) {
                    if (cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("Dato6")) != null) {
                        lc1 = cRecibidos.getDouble(cRecibidos.getColumnIndexOrThrow("Dato6"));
                    }
                    if (cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("Dato7")) != null) {
                        lc2 = cRecibidos.getDouble(cRecibidos.getColumnIndexOrThrow("Dato7"));
                    }
                    if (cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("Dato8")) != null) {
                        lc3 = cRecibidos.getDouble(cRecibidos.getColumnIndexOrThrow("Dato8"));
                    }
                }
            }
            cRecibidos.close();
            inventario.close();
            myRecord.setTotals(lc1+lc2+lc3);
            myRecord.setValueLc1(lc1);
            myRecord.setValueLc2(lc2);
            myRecord.setValueLc3(lc3);
        } else {
            myRecord.setTotals(0.0);
        }

        // Copy of the current list with the new record at its end, used only as the new side of
        // the diff.
        ArrayList<ReportRecord> nuevoArray = new ArrayList<>(sampleListsByTab.get(tabIndex));
        nuevoArray.add(myRecord);

        // The diff is computed before the record is appended, against the tab with it at its end.
        // The callback compares positions only, so it reports just the one added row at the end.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new SampleDiffCallback(sampleListsByTab.get(tabIndex), nuevoArray));
        sampleListsByTab.get(tabIndex).add(myRecord);
        // Must follow the append so the adapter sees the grown list when it handles the insert.
        diffResult.dispatchUpdatesTo(adapter);
        // collectSamples returns the live list, so a copy is handed to the background task.
        ArrayList<ReportRecord> listToSave = new ArrayList<>(collectSamples());
        new SaveSamplesTask().execute(listToSave);
    }

    /**
     * Installs a loaded list for a tab and registers each record's RP as a saved sheet at that
     * tab. A null list leaves the map unchanged; the parameter tabIndex hides the field.
     */
    public void storeSamples(ArrayList<ReportRecord> sampleList, Integer tabIndex)
    {
        if (sampleListsByTab == null)
            sampleListsByTab = new HashMap<>();

        if (sampleList != null)
        {
            sampleListsByTab.put(tabIndex, sampleList);
            for (ReportRecord record : sampleList)
            {
                ProdViewSample.mapRpToSavedSheetAt(record.getRp(), tabIndex);
            }
        }
    }

    /**
     * Swaps the RP of the record at position for a new one and returns the old RP. Adapter cells
     * are keyed by RP, so each value is blanked under the old key and put again under the new one.
     */
    public String updateSample(String nuevoRp, int position) {
        String oldRp = "";

        rowCount = recyclerView.getAdapter().getItemCount();

        ReportRecord muestra = sampleListsByTab.get(tabIndex).get(position);

        oldRp = muestra.getRp();
        muestra.setRp(nuevoRp);

        adapter.putMuestraValue(oldRp, "");
        adapter.putVlValue(oldRp, "");

        adapter.putMuestraValue(nuevoRp, muestra.getNote());
        adapter.putVlValue(nuevoRp, String.valueOf(muestra.getLot()));

        // This if is not joined to the chain below, so for LC1 that chain also reaches its final
        // else and the total becomes 0.0.
        if(lcType.equals("LC1")) {
            adapter.putLc1Value(oldRp, "");
            if(muestra.getValueLc1() != null) {
                adapter.putLc1Value(nuevoRp, String.valueOf(muestra.getValueLc1()));
            }
        } if(lcType.equals("LC2")) {
            // The LC values are read again from the database for the new RP, with the same rules
            // as in addSample.
            double lc1 = 0;
            CattleDbHelper inventario = new CattleDbHelper(getActivity(), userState.getDbName(), null, dbVersion);
            try {
                inventario.checkDatabase();
                inventario.openDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Cursor cRecibidos = inventario.query("Fichas", null, "RP=?", new String[]{nuevoRp}, null, null, null);
            while(cRecibidos.moveToNext()) {
                if(cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("Fecha")).equals(date)) {
                    lc1 = cRecibidos.getDouble(cRecibidos.getColumnIndexOrThrow("Dato6"));
                }
            }
            cRecibidos.close();
            inventario.close();
            muestra.setTotals(lc1);
            muestra.setValueLc1(lc1);

            adapter.putLc2Value(oldRp, "");
            if(muestra.getValueLc2() != null) {
                adapter.putLc2Value(nuevoRp, String.valueOf(muestra.getValueLc2()));
            }
        } else if(lcType.equals("LC3")) {
            double lc1 = 0, lc2 = 0;
            CattleDbHelper inventario = new CattleDbHelper(getActivity(), userState.getDbName(), null, dbVersion);
            try {
                inventario.checkDatabase();
                inventario.openDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Cursor cRecibidos = inventario.query("Fichas", null, "RP=?", new String[]{nuevoRp}, null, null, null);
            while(cRecibidos.moveToNext()) {
                if (cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("Fecha")).equals(date) && cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("TipoEvento")).equals("0")) {
                    if (cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("Dato6")) != null) {
                        lc1 = cRecibidos.getDouble(cRecibidos.getColumnIndexOrThrow("Dato6"));
                    }
                    if (cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("Dato7")) != null) {
                        lc2 = cRecibidos.getDouble(cRecibidos.getColumnIndexOrThrow("Dato7"));
                    }
                }
            }
            cRecibidos.close();
            inventario.close();
            // Adding through BigDecimal.valueOf avoids binary rounding in the total: 0.1 + 0.2 as
            // doubles gives 0.30000000000000004, but this gives 0.3.
            muestra.setTotals(BigDecimal.valueOf(lc1).add(BigDecimal.valueOf(lc2)).doubleValue());
            muestra.setValueLc1(lc1);
            muestra.setValueLc2(lc2);

            adapter.putLc3Value(oldRp, "");
            if(muestra.getValueLc3() != null) {
                adapter.putLc3Value(nuevoRp, String.valueOf(muestra.getValueLc3()));
            }
        } else if(lcType.equals("LC4")) {
            double lc1 = 0, lc2 = 0, lc3 = 0;
            CattleDbHelper inventario = new CattleDbHelper(getActivity(), userState.getDbName(), null, dbVersion);
            try {
                inventario.checkDatabase();
                inventario.openDatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Cursor cRecibidos = inventario.query("Fichas", null, "RP=?", new String[]{nuevoRp}, null, null, null);
            while(cRecibidos.moveToNext()) {
                if (cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("Fecha")).equals(date) && cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("TipoEvento")).equals("0")) {
                    if (cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("Dato6")) != null) {
                        lc1 = cRecibidos.getDouble(cRecibidos.getColumnIndexOrThrow("Dato6"));
                    }
                    if (cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("Dato7")) != null) {
                        lc2 = cRecibidos.getDouble(cRecibidos.getColumnIndexOrThrow("Dato7"));
                    }
                    if (cRecibidos.getString(cRecibidos.getColumnIndexOrThrow("Dato8")) != null) {
                        lc3 = cRecibidos.getDouble(cRecibidos.getColumnIndexOrThrow("Dato8"));
                    }
                }
            }
            cRecibidos.close();
            inventario.close();
            muestra.setTotals(BigDecimal.valueOf(lc1).add(BigDecimal.valueOf(lc2)).add(BigDecimal.valueOf(lc3)).doubleValue());
            muestra.setValueLc1(lc1);
            muestra.setValueLc2(lc2);
            muestra.setValueLc3(lc3);

            adapter.putLc4Value(oldRp, "");
            if(muestra.getValueLc4() != null) {
                adapter.putLc4Value(nuevoRp, String.valueOf(muestra.getValueLc4()));
            }
        } else {
            muestra.setTotals(0.0);
        }
        // The list already holds this object; set keeps its position explicit.
        sampleListsByTab.get(tabIndex).set( position,muestra);

        ArrayList<ReportRecord> listToSave = new ArrayList<>(collectSamples());
        SaveSamplesTask task = new SaveSamplesTask();
        task.execute(listToSave);

        // A full refresh, since the row's key and several cells change at once.
        adapter.notifyDataSetChanged();

        return oldRp;
    }

    /**
     * Returns each record's note in list order; null notes are included as null.
     */
    public ArrayList<String> getSampleLabels() {
        ArrayList<String> retorno = new ArrayList<>();

        for (int i = 0; i < sampleListsByTab.get(tabIndex).size(); i++) {
            retorno.add(sampleListsByTab.get(tabIndex).get(i).getNote());
        }
        return retorno;
    }

    /**
     * Saves only when some tab has a list; the list written is the current tab's.
     */
    public void saveSamples() {
        if (sampleListsByTab.size() > 0) {
            ArrayList<ReportRecord> listToSave = new ArrayList<>(collectSamples());
            SaveSamplesTask task = new SaveSamplesTask();
            task.execute(listToSave);
        }
    }

    /**
     * Unregisters each RP of the tab before the list is emptied, then deletes the tab's temp file.
     * The result of delete is not checked, so a missing file is no error.
     */
    public void clearSamples() {
        for (int i = 0; i < sampleListsByTab.get(tabIndex).size(); i++) {
            String rp = sampleListsByTab.get(tabIndex).get(i).getRp();
            ProdViewSample.unmapSavedRp(rp);
        }
        sampleListsByTab.get(tabIndex).clear();
        adapter.notifyDataSetChanged();

        File file = new File(AppContext.getInstance().getFilesDir() + "/Temp/produccion-muestra-" + tabIndex + ".txt");
        file.delete();
    }
    
    /**
     * columna is a view id inside the row. findViewByPosition gives null for a row that is not
     * laid out, and the resulting exception is caught and logged.
     */
    public void focusCell(int row, int columna) {
        if(row < recyclerView.getAdapter().getItemCount()) {
            View itemView = recyclerView.getLayoutManager().findViewByPosition(row);
            try {
                TextView textBox = itemView.findViewById(columna);
                textBox.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs off the main thread, and reads tabIndex when it runs rather than when it was started.
     */
    private class SaveSamplesTask extends AsyncTask<ArrayList<ReportRecord>, Void, Void> {
        @Override
        protected Void doInBackground(ArrayList<ReportRecord>... records) {
            try {
                // Writes only while ProdViewSample.saving is false and the main produccion.txt
                // temp file exists; otherwise the call does nothing.
                if (!ProdViewSample.saving && new File(AppContext.getInstance().getFilesDir() + "/Temp/produccion.txt").exists()) {
                    File file = new File(AppContext.getInstance().getFilesDir() + "/Temp/produccion-muestra-" + tabIndex + ".txt");

                    // Opening and closing a PrintWriter empties or creates the file, so
                    // createNewFile then finds it present. The FileOutputStream overwrites it
                    // anyway.
                    new PrintWriter(AppContext.getInstance().getFilesDir() + "/Temp/produccion-muestra-" + tabIndex + ".txt").close();
                    file.createNewFile();
                    Gson conversor = new Gson();
                    FileOutputStream fOut = new FileOutputStream(file);
                    OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                    // Only the first argument is written, as a Gson JSON array of the records.
                    myOutWriter.write(conversor.toJson(records[0]));
                    myOutWriter.close();
                    fOut.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Copies the cell values held by the adapter back into the records before saving. An empty LC
     * cell clears the stored value to null, while an empty lot or sample cell leaves the previous
     * value. LC text that is not a number, such as a lone ".", leaves the previous value too.
     */
    public ArrayList<ReportRecord> collectSamples()
    {
        // An empty list is returned as it is. Records that share an RP read the same adapter
        // cells.
        if(!sampleListsByTab.get(tabIndex).isEmpty()) {
            for (ReportRecord muestra : sampleListsByTab.get(tabIndex)) {
                if(adapter.getLc1Value(muestra.getRp()) != null){
                    if(!adapter.getLc1Value(muestra.getRp()).isEmpty()) {
                        try {
                            muestra.setValueLc1(Double.valueOf(adapter.getLc1Value(muestra.getRp())));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else
                        muestra.setValueLc1(null);
                }
                if(adapter.getLc2Value(muestra.getRp()) != null){
                    if(!adapter.getLc2Value(muestra.getRp()).isEmpty()) {
                        try {
                            muestra.setValueLc2(Double.valueOf(adapter.getLc2Value(muestra.getRp())));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else
                        muestra.setValueLc2(null);
                }
                if(adapter.getLc3Value(muestra.getRp()) != null){
                    if(!adapter.getLc3Value(muestra.getRp()).isEmpty()) {
                        try {
                            muestra.setValueLc3(Double.valueOf(adapter.getLc3Value(muestra.getRp())));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else
                        muestra.setValueLc3(null);
                }
                if(adapter.getLc4Value(muestra.getRp()) != null){
                    if(!adapter.getLc4Value(muestra.getRp()).isEmpty()) {
                        try {
                            muestra.setValueLc4(Double.valueOf(adapter.getLc4Value(muestra.getRp())));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else
                        muestra.setValueLc4(null);
                }
                //VL
                if(adapter.getVlValue(muestra.getRp()) != null){
                    if(!adapter.getVlValue(muestra.getRp()).isEmpty())
                        muestra.setLot(adapter.getVlValue(muestra.getRp()));
                }
                //MUESTRA
                if(adapter.getMuestraValue(muestra.getRp()) != null){
                    if(!adapter.getMuestraValue(muestra.getRp()).isEmpty())
                        muestra.setNote(adapter.getMuestraValue(muestra.getRp()));
                }
            }
        }
        // The live list is returned, not a copy.
        return sampleListsByTab.get(tabIndex);
    }

    public void setAdapterItems(List<ReportRecord> lista) {
        adapter.setItems(lista);
    }

    /**
     * Saves first, then redraws every row from the records.
     */
    public void refreshAdapter() {
        ArrayList<ReportRecord> listToSave = new ArrayList<>(collectSamples());
        SaveSamplesTask task = new SaveSamplesTask();
        task.execute(listToSave);
        adapter.notifyDataSetChanged();
    }

    /**
     * The arguments must hold the "datos" user state and the "tab" index; "valorLote" and
     * "muestra" may be absent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.prod_b, container, false);

        Bundle bundleData = getArguments();
        userState = bundleData.getParcelable("datos");
        tabIndex = bundleData.getInt("tab");
        date = userState.getCategory();
        lcType = userState.getOwner();
        loteCode = userState.getNotes();
        loteValue = bundleData.getString("valorLote");
        sampleNumber = bundleData.getString("muestra");
        rowCount = 0;

        // Created lazily so a tab shown again finds its earlier rows.
        if (sampleListsByTab == null)
        {
            sampleListsByTab = new HashMap<Integer, ArrayList<ReportRecord>>();
        }
        if (sampleListsByTab.get(tabIndex) == null)
        {
            sampleListsByTab.put(tabIndex, new ArrayList<ReportRecord>());
        }

        // The stage is parsed here as the adapter's group size, so it must be an integer.
        rowCount = sampleListsByTab.get(tabIndex).size();

        recyclerView = view.findViewById(R.id.recyclerView1);

        adapter = new ProdRowAdapter2(getActivity(), sampleListsByTab.get(tabIndex), lcType, loteCode, Integer.parseInt(userState.getStage()));

        adapter.setHasStableIds(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(false);
        recyclerView.setAdapter(adapter);

        TableRow.LayoutParams layoutparam = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams headerLayoutParam = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);

        LinearLayout cabecera = view.findViewById(R.id.cabecera);
        LinearLayout headerLC1 = view.findViewById(R.id.headerLC1);
        LinearLayout headerLC2 = view.findViewById(R.id.headerLC2);
        LinearLayout headerLC3 = view.findViewById(R.id.headerLC3);
        LinearLayout headerLC4 = view.findViewById(R.id.headerLC4);

        // The display size is in px and is turned into dp for the column math.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point(0,0);
        display.getSize(size);
        Resources r = view.getContext().getResources();
        float scale = r.getDisplayMetrics().density;

        screenWidthDp = toDp(size.x);

        // LC1 lays out 7 columns, and each higher LC type adds one column and shows one more LC
        // header. The header for the current type gets the two-column width.
        if(userState.getOwner().equals("LC1")) {
            headerLC2.setVisibility(View.GONE);
            headerLC3.setVisibility(View.GONE);
            headerLC4.setVisibility(View.GONE);
            applyColumnWidths(cabecera, headerLayoutParam, layoutparam, screenWidthDp, scale, 7);
            headerLC1.setLayoutParams(headerLayoutParam);
        }

        if(userState.getOwner().equals("LC2")) {
            headerLC3.setVisibility(View.GONE);
            headerLC4.setVisibility(View.GONE);
            applyColumnWidths(cabecera, headerLayoutParam, layoutparam, screenWidthDp, scale, 8);
            headerLC2.setLayoutParams(headerLayoutParam);
        }

        if(userState.getOwner().equals("LC3")) {
            headerLC4.setVisibility(View.GONE);
            applyColumnWidths(cabecera, headerLayoutParam, layoutparam, screenWidthDp, scale, 9);
            headerLC3.setLayoutParams(headerLayoutParam);
        }
        if(userState.getOwner().equals("LC4")) {
            applyColumnWidths(cabecera, headerLayoutParam, layoutparam, screenWidthDp, scale, 10);
            headerLC4.setLayoutParams(headerLayoutParam);
        }

        // Stored values are loaded into the adapter's RP-keyed maps so the rows show them. For LC2
        // and later, a null lower LC value is stored as a missing one, so the loading goes on.
        try {
            // A record with no value for the type's own LC column loads no LC cells at all.
            if(sampleListsByTab.get(tabIndex).size() > 0) {
                for (ReportRecord muestra : sampleListsByTab.get(tabIndex)) {
                    if(lcType.equals("LC1") && muestra.getValueLc1() != null){
                        adapter.putLc1Value(muestra.getRp(),  muestra.getValueLc1().toString());
                    }
                    if(lcType.equals("LC2") && muestra.getValueLc2() != null){
                        adapter.putLc1Value(muestra.getRp(),  Objects.toString(muestra.getValueLc1(), null));
                        adapter.putLc2Value(muestra.getRp(),  muestra.getValueLc2().toString());
                    }
                    if(lcType.equals("LC3") && muestra.getValueLc3() != null){
                        adapter.putLc1Value(muestra.getRp(),  Objects.toString(muestra.getValueLc1(), null));
                        adapter.putLc2Value(muestra.getRp(),  Objects.toString(muestra.getValueLc2(), null));
                        adapter.putLc3Value(muestra.getRp(),  muestra.getValueLc3().toString());
                    }
                    if(lcType.equals("LC4") && muestra.getValueLc4() != null){
                        adapter.putLc1Value(muestra.getRp(),  Objects.toString(muestra.getValueLc1(), null));
                        adapter.putLc2Value(muestra.getRp(),  Objects.toString(muestra.getValueLc2(), null));
                        adapter.putLc3Value(muestra.getRp(),  Objects.toString(muestra.getValueLc3(), null));
                        adapter.putLc4Value(muestra.getRp(),  muestra.getValueLc4().toString());
                    }
                    // Lot and sample cells load for every LC type.
                    if(muestra.getLot() != null){
                        adapter.putVlValue(muestra.getRp(),  muestra.getLot());
                    }
                    if(muestra.getNote() != null){
                        adapter.putMuestraValue(muestra.getRp(),  muestra.getNote());
                    }
                }
            }
        }
        catch (java.lang.NullPointerException e){}
        return view;
    }


}
