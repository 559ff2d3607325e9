/*
 * Shows and edits one tab of a production sheet as a RecyclerView of ProductionRecord rows, with
 * header widths sized to the screen. The rows for every tab live in the static recordsByTab map
 * keyed by tab. onCreateView adds an empty list for the tab if there is none; addRecord,
 * updateRecord and clearRecords then change that list in place. For LC2 to LC4, new or re-keyed
 * rows read their readings for the sheet's date from the Fichas table. The adapter holds cell text
 * per rp: syncRecords copies it back into the records, and SaveTask writes a copy of the list as
 * JSON to a per-tab temp file. onCreateView must run before most other methods, since it sets the
 * user, adapter and recycler view they use.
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

import com.google.gson.Gson;

import app.production.rows.ProdRowAdapter;
import cattle.records.CattleDbHelper;

import com.ixbetra.AppContext;
import com.ixbetra.R;
import com.ixbetra.UserState;
import com.ixbetra.produccion.ProdView;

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

public class ProductionFragment extends Fragment {
    /**
     * Schema version handed to each CattleDbHelper that addRecord and updateRecord open.
     */
    public static int dbVersion = 1;
    public ProdRowAdapter adapter;
    /**
     * Static, so all instances share it for the life of the process; each tab's list is the one
     * handed to that tab's adapter in onCreateView. addRecord, updateRecord and clearRecords
     * change a list in place, while setRecords replaces it.
     */
    public static HashMap<Integer, ArrayList<ProductionRecord>> recordsByTab;
    private String productType;
    private String date;
    private String lot;
    private UserState user;
    /**
     * Row count after onCreateView, the new row's 1-based number after addRecord, and the
     * adapter's item count after updateRecord.
     */
    public int currentIndex;
    private RecyclerView recyclerView;
    /**
     * Bundle value under valorLote; addRecord gives it to the first row only when the user's lot
     * is empty.
     */
    public String initialLot;
    /**
     * Key into recordsByTab and the number in the tab's temp file name, produccion-<tab>.txt.
     */
    public int tab;
    /**
     * Static, so it holds the width from the latest onCreateView of any instance.
     */
    public static int screenWidthDp;

    /**
     * Truncates toward zero: 1080 px at a density of 2.75 gives 392.7, so 392 dp.
     */
    private static int pixelsToDp(int pixels) {
        return (int) (pixels / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Gives every child of the header row the width of one column and sets headerParams to twice
     * that, turning dp back into pixels with scale; the caller then applies headerParams to the
     * visible value header.
     */
    private void setColumnWidths(TableRow cabeceraRow, LinearLayout.LayoutParams headerParams, LinearLayout.LayoutParams columnParams, int screenWidthDp, float scale, int columnCount) {
        int totalChildCount = cabeceraRow.getChildCount();
        // Dividing before scaling truncates twice: at 392 dp, scale 2.75 and 7 columns, each
        // column gets 392 / 7 = 56, so 154 px.
        for (int i = 0; i < totalChildCount; i++) {
            View view = cabeceraRow.getChildAt(i);
            // Every child is given the same columnParams object, so a later change to columnParams
            // changes them all.
            columnParams.width = (int) ((screenWidthDp / columnCount) * scale);
            view.setLayoutParams(columnParams);
        }

        // With the same numbers the header gets 784 / 7 = 112, so 308 px.
        headerParams.width = (int) (((screenWidthDp * 2) / columnCount) * scale);
    }

    /**
     * Appends a row for RP to the current tab, fills its lot and readings, animates the insert and
     * saves. It relies on the adapter's item count equalling the tab list's size, since the
     * previous row is read at count − 1.
     */
    public void addRecord(String RP) {
        currentIndex = (this.adapter.getItemCount() + 1);
        // The column cycles through 1..stage, where stage is the user's stage parsed as an int:
        // with stage 4, rows 1 to 5 get columns 1, 2, 3, 4, 1, and both zero-remainder branches
        // yield stage. A stage of 0 makes the modulo throw ArithmeticException, and non-numeric
        // text throws NumberFormatException.
        int col = currentIndex % Integer.parseInt(user.getStage()) != 0 ? (currentIndex % Integer.parseInt(user.getStage())) : ((currentIndex == Integer.parseInt(user.getStage())) ? currentIndex : Integer.parseInt(user.getStage()));
        ProductionRecord record = new ProductionRecord(col, currentIndex, RP, productType, lot);

        // Each row after the first copies the lot of the row before it, as last synced from its
        // cell, so a lot entered on one row carries forward to rows added later.
        if (currentIndex > 1) {
            record.setLot(recordsByTab.get(this.tab).get(currentIndex - 2).getLot());
        }
        else if (lot.equals("") && (initialLot != null && !initialLot.equals(""))) {
            record.setLot(initialLot);
        }
        // LC2 reads one value: Dato6 from Fichas rows for this rp whose Fecha equals the sheet's
        // date. It goes into valueLc1 and both totals, and with no matching row all three stay 0.
        if (productType.equals("LC2")) {
            CattleDbHelper mdbHelper = new CattleDbHelper(getActivity(), user.getDbName(), null, dbVersion);
            try {
                mdbHelper.checkDatabase();
                mdbHelper.openDatabase();

            } catch (IOException e) {
                // A failed check or open is only printed; the query below still runs on the
                // helper.
                e.printStackTrace();
            }

            Cursor ficha = mdbHelper.query("Fichas", null, "RP=?", new String[]{RP}, null, null, null);

            double lcValue = 0;

            // Every matching row overwrites lcValue, so the last one in cursor order wins; unlike
            // LC3 and LC4, there is no TipoEvento filter.
            while (ficha.moveToNext()) {
                if (ficha.getString(ficha.getColumnIndexOrThrow("Fecha")).equals(date)) {
                    lcValue = ficha.getDouble(ficha.getColumnIndexOrThrow("Dato6"));
                }
            }
            ficha.close();
            mdbHelper.close();
            record.setTotals(lcValue);
            record.setValueLc1(lcValue);
        } else if (productType.equals("LC3")) {
            CattleDbHelper mdbHelper = new CattleDbHelper(getActivity(), user.getDbName(), null, dbVersion);
            try {
                mdbHelper.checkDatabase();
                mdbHelper.openDatabase();

            } catch (IOException e) {
                e.printStackTrace();
            }

            Cursor ficha = mdbHelper.query("Fichas", null, "RP=?", new String[]{RP}, null, null, null);

            double lcValue = 0;
            double lcValue2 = 0;
            double lcValueAll = 0.0;

            while (ficha.moveToNext()) {
                if (ficha.getString(ficha.getColumnIndexOrThrow("Fecha")).equals(date) && ficha.getString(ficha.getColumnIndexOrThrow("TipoEvento")).equals("0")) {
                    // Checking for null first means a later matching row with an empty column
                    // keeps the value read from an earlier row instead of replacing it.
                    if (ficha.getString(ficha.getColumnIndexOrThrow("Dato6")) != null) {
                        lcValue = ficha.getDouble(ficha.getColumnIndexOrThrow("Dato6"));
                    }
                    if (ficha.getString(ficha.getColumnIndexOrThrow("Dato7")) != null) {
                        lcValue2 = ficha.getDouble(ficha.getColumnIndexOrThrow("Dato7"));
                    }
                }
            }
            ficha.close();
            mdbHelper.close();
            // BigDecimal.valueOf adds the decimal forms, so 0.1 and 0.2 total 0.3 rather than the
            // 0.30000000000000004 of plain double addition.
            lcValueAll = BigDecimal.valueOf(lcValue)
                    .add(BigDecimal.valueOf(lcValue2)).doubleValue();

            record.setTotals(lcValueAll);
            record.setValueLc1(lcValue);
            record.setValueLc2(lcValue2);

        } else if(productType.equals("LC4")){
            // LC4 also reads Dato8 into valueLc3 and sums all three the same way; valueLc4 is not
            // set here.
            CattleDbHelper mdbHelper = new CattleDbHelper(getActivity(), user.getDbName(), null, dbVersion);
            try {
                mdbHelper.checkDatabase();
                mdbHelper.openDatabase();

            } catch (IOException e) {
                e.printStackTrace();
            }

            Cursor ficha = mdbHelper.query("Fichas", null, "RP=?", new String[]{RP}, null, null, null);

            double lcValue = 0;
            double lcValue2 = 0;
            double lcValue3 = 0;
            double lcValueAll = 0.0;

            while (ficha.moveToNext()) {
                if (ficha.getString(ficha.getColumnIndexOrThrow("Fecha")).equals(date) && ficha.getString(ficha.getColumnIndexOrThrow("TipoEvento")).equals("0")) {
                    if (ficha.getString(ficha.getColumnIndexOrThrow("Dato6")) != null) {
                        lcValue = ficha.getDouble(ficha.getColumnIndexOrThrow("Dato6"));
                    }
                    if (ficha.getString(ficha.getColumnIndexOrThrow("Dato7")) != null) {
                        lcValue2 = ficha.getDouble(ficha.getColumnIndexOrThrow("Dato7"));
                    }
                    if (ficha.getString(ficha.getColumnIndexOrThrow("Dato8")) != null) {
                        lcValue3 = ficha.getDouble(ficha.getColumnIndexOrThrow("Dato8"));
                    }
                }
            }
            ficha.close();
            mdbHelper.close();
            lcValueAll = BigDecimal.valueOf(lcValue)
                    .add(BigDecimal.valueOf(lcValue2))
                    .add(BigDecimal.valueOf(lcValue3)).doubleValue();

            record.setTotals(lcValueAll);
            record.setValueLc1(lcValue);
            record.setValueLc2(lcValue2);
            record.setValueLc3(lcValue3);
        } else {
            // LC1 and any other type start with zero totals and no readings.
            record.setTotals(0);
        }
        ArrayList<ProductionRecord> auxRecord = new ArrayList<>(recordsByTab.get(this.tab));
        auxRecord.add(record);
        // The old list is the whole tab and the new list is the tab with the new record at its end.
        ItemDiffCallback itemDiffCallback = new ItemDiffCallback(recordsByTab.get(this.tab), auxRecord);
        // the diff is computed before the new record joins the tab's list
        DiffUtil.DiffResult data = DiffUtil.calculateDiff(itemDiffCallback);

        // The callback's old list is this same live list, so adding only now keeps it at its
        // former size while calculateDiff reads it; adding first would make both lists equal and
        // dispatch nothing.
        recordsByTab.get(this.tab).add(record);

        // Rows are keyed by position and their contents compare equal, so a tab of 3 rows yields
        // only one insert, at position 3.
        data.dispatchUpdatesTo(adapter);
        // Cell text is synced into the records before saving. The copy is shallow, so the record
        // objects are still shared with the live list.
        new SaveTask().execute(new ArrayList<>(syncRecords()));

    }

    /**
     * Stores records as the tab's list, replacing any earlier list object, and marks each rp in
     * the sheet for that tab. Null records change nothing but still create the map if needed, and
     * nothing here notifies the adapter.
     */
    public void setRecords(ArrayList<ProductionRecord> records, Integer tab) {
        if (ProductionFragment.recordsByTab == null)
            ProductionFragment.recordsByTab = new HashMap<>();
        if (records != null) {
            ProductionFragment.recordsByTab.put(tab, records);
            for (ProductionRecord processedRecord : records) {
                ProdView.markRpInSheet(processedRecord.getRp(), tab);
            }
        }
    }

    /**
     * Re-keys the row at index to a new rp: moves its lot and reading cells from the old rp to the
     * new one, re-reads readings from Fichas for LC2 to LC4, then saves and redraws all rows. The
     * record is changed in place.
     */
    public String updateRecord(String rp, int index) {
        currentIndex = recyclerView.getAdapter().getItemCount();
        ProductionRecord record = recordsByTab.get(this.tab).get(index);
        String oldRp = record.getRp();
        record.setRp(rp);
        // Cells are keyed by rp, so the old rp's lot cell is blanked and the record's lot is
        // written under the new one.
        this.adapter.putVlValue(oldRp, "");
        this.adapter.putVlValue(rp, String.valueOf(record.getLot()));

        // LC1 has no database reading; its stored valueLc1, if any, moves to the new rp's cell.
        if (this.productType.equals("LC1")) {
            this.adapter.setLc1Value(oldRp, "");

            if (record.getValueLc1() != null) {
                adapter.setLc1Value(rp, String.valueOf(record.getValueLc1()));
            }
        }

        // LC2 re-reads Dato6 for the new rp into valueLc1 and the totals, as addRecord does; when
        // nothing matches, both become 0.
        if (productType.equals("LC2")) {
            CattleDbHelper mdbHelper = new CattleDbHelper(getActivity(), user.getDbName(), null, dbVersion);
            try {
                mdbHelper.checkDatabase();
                mdbHelper.openDatabase();

            } catch (IOException e) {
                e.printStackTrace();
            }

            Cursor ficha = mdbHelper.query("Fichas", null, "RP=?", new String[]{rp}, null, null, null);

            double lcValue = 0;

            while (ficha.moveToNext()) {
                if (ficha.getString(ficha.getColumnIndexOrThrow("Fecha")).equals(date)) {
                    lcValue = ficha.getDouble(ficha.getColumnIndexOrThrow("Dato6"));
                }
            }
            ficha.close();
            mdbHelper.close();

            record.setTotals(lcValue);
            record.setValueLc1(lcValue);

            // The LC2 cell moves from the old rp to the new one, carrying the record's valueLc2.
            this.adapter.putLc2Value(oldRp, "");

            if (record.getValueLc2() != null) {
                adapter.putLc2Value(rp, String.valueOf(record.getValueLc2()));
            }
        } else if (productType.equals("LC3")) {
            CattleDbHelper mdbHelper = new CattleDbHelper(getActivity(), user.getDbName(), null, dbVersion);
            try {
                mdbHelper.checkDatabase();
                mdbHelper.openDatabase();

            } catch (IOException e) {
                e.printStackTrace();
            }

            Cursor ficha = mdbHelper.query("Fichas", null, "RP=?", new String[]{rp}, null, null, null);

            double lcValue1 = 0.0;
            double lcValue2 = 0.0;
            double lcValueAll = 0.0;

            while (ficha.moveToNext()) {
                if (ficha.getString(ficha.getColumnIndexOrThrow("Fecha")).equals(date) && ficha.getString(ficha.getColumnIndexOrThrow("TipoEvento")).equals("0")) {
                    if (ficha.getString(ficha.getColumnIndexOrThrow("Dato6")) != null) {
                        lcValue1 = ficha.getDouble(ficha.getColumnIndexOrThrow("Dato6"));
                    }
                    if (ficha.getString(ficha.getColumnIndexOrThrow("Dato7")) != null) {
                        lcValue2 = ficha.getDouble(ficha.getColumnIndexOrThrow("Dato7"));
                    }
                }
            }
            ficha.close();
            mdbHelper.close();
            // This is plain double addition, so 0.1 and 0.2 give 0.30000000000000004, while the
            // BigDecimal sum in addRecord gives 0.3.
            lcValueAll = lcValue1 + lcValue2;
            record.setTotals(lcValueAll);
            record.setValueLc1(lcValue1);
            record.setValueLc2(lcValue2);

            this.adapter.putLc3Value(oldRp, "");

            if (record.getValueLc3() != null) {
                adapter.putLc3Value(rp, String.valueOf(record.getValueLc3()));
            }
        }else if (productType.equals("LC4")) {
            CattleDbHelper mdbHelper = new CattleDbHelper(getActivity(), user.getDbName(), null, dbVersion);
            try {
                mdbHelper.checkDatabase();
                mdbHelper.openDatabase();

            } catch (IOException e) {
                e.printStackTrace();
            }

            Cursor ficha = mdbHelper.query("Fichas", null, "RP=?", new String[]{rp}, null, null, null);

            double lcValue1 = 0.0;
            double lcValue2 = 0.0;
            double lcValue3 = 0;
            double lcValueAll = 0.0;

            while (ficha.moveToNext()) {
                if (ficha.getString(ficha.getColumnIndexOrThrow("Fecha")).equals(date) && ficha.getString(ficha.getColumnIndexOrThrow("TipoEvento")).equals("0")) {
                    if (ficha.getString(ficha.getColumnIndexOrThrow("Dato6")) != null) {
                        lcValue1 = ficha.getDouble(ficha.getColumnIndexOrThrow("Dato6"));
                    }
                    if (ficha.getString(ficha.getColumnIndexOrThrow("Dato7")) != null) {
                        lcValue2 = ficha.getDouble(ficha.getColumnIndexOrThrow("Dato7"));
                    }
                    if (ficha.getString(ficha.getColumnIndexOrThrow("Dato8")) != null) {
                        lcValue3 = ficha.getDouble(ficha.getColumnIndexOrThrow("Dato8"));
                    }
                }
            }
            ficha.close();
            mdbHelper.close();
            lcValueAll = lcValue1 + lcValue2 + lcValue3;
            record.setTotals(lcValueAll);
            record.setValueLc1(lcValue1);
            record.setValueLc2(lcValue2);
            record.setValueLc3(lcValue3);

            this.adapter.putLc4Value(oldRp, "");

            if (record.getValueLc4() != null) {
                adapter.putLc4Value(rp, String.valueOf(record.getValueLc4()));
            }
        } else {
            record.setTotals(0);
        }



        recordsByTab.get(this.tab).set(index, record);
        new SaveTask().execute(new ArrayList<>(syncRecords()));
        // Redraws every row, since cell values changed under both the old and the new rp.
        this.adapter.notifyDataSetChanged();
        // Returns the rp that was replaced, not the new one.
        return oldRp;
    }

    /**
     * Saves the current tab only when at least one tab has a list; it does not redraw.
     */
    public void refresh() {
        if (recordsByTab.size() > 0)
            new SaveTask().execute(new ArrayList<>(syncRecords()));
    }

    /**
     * Unmarks each rp of the tab in the sheet, empties the tab's list in place, redraws and
     * deletes the tab's temp file.
     */
    public void clearRecords() {
        for (int i = 0; i < recordsByTab.get(tab).size(); i++) {
            ProdView.removeRpFromSheet(recordsByTab.get(tab).get(i).getRp());
        }
        recordsByTab.get(this.tab).clear();

        this.adapter.notifyDataSetChanged();
        // File.delete returns false for a missing file and the result is ignored, so clearing a
        // tab that was never saved does not fail.
        File temp = new File(getActivity().getApplicationContext().getFilesDir() + "/Temp/produccion-" + this.tab + ".txt");
        temp.delete();
    }

    /**
     * Moves focus to the view whose id is column inside the given row, and only for a row within
     * the item count.
     */
    public void focusCell(
            int row,
            int column
    ) {
        if (row < recyclerView.getAdapter().getItemCount()) {
            // The layout manager returns null for a row that is not laid out, such as one scrolled
            // off screen; the resulting exception is caught and printed, and focus does not move.
            View view = recyclerView.getLayoutManager().findViewByPosition(row);
            try {
                TextView textView = view.findViewById(column);
                textView.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies cell text from the adapter into the tab's records for the current product type only;
     * LC3, for example, updates valueLc3 and leaves valueLc1 and valueLc2 as they are. Cells are
     * looked up by rp, so two records with the same rp take the same cell's value.
     */
    public ArrayList<ProductionRecord> syncRecords() {
        if (!recordsByTab.get(this.tab).isEmpty()) {
            for (ProductionRecord record : recordsByTab.get(this.tab)) {
                String rp = record.getRp();
                // A missing cell leaves the field as it was; an empty cell sets it to null; text
                // that is not a number, such as a lone ".", leaves the field as it was too.
                if (productType.equals("LC1") && adapter.getLc1Value(rp) != null) {
                    if (!this.adapter.getLc1Value(rp).isEmpty()) {
                        try {
                            record.setValueLc1(Double.valueOf(this.adapter.getLc1Value(rp)));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        record.setValueLc1(null);
                    }
                }
                if (productType.equals("LC2") && this.adapter.getLc2Value(rp) != null) {
                    if (!this.adapter.getLc2Value(rp).isEmpty()) {
                        try {
                            record.setValueLc2(Double.valueOf(this.adapter.getLc2Value(rp)));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        record.setValueLc2(null);
                    }
                }
                if (productType.equals("LC3") && this.adapter.getLc3Value(rp) != null) {
                    if (!this.adapter.getLc3Value(rp).isEmpty()) {
                        try {
                            record.setValueLc3(Double.valueOf(this.adapter.getLc3Value(rp)));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        record.setValueLc3(null);
                    }
                }
                if (productType.equals("LC4") && this.adapter.getLc4Value(rp) != null) {
                    if (!this.adapter.getLc4Value(rp).isEmpty()) {
                        try {
                            record.setValueLc4(Double.valueOf(this.adapter.getLc4Value(rp)));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        record.setValueLc4(null);
                    }
                }
                // The lot follows a different rule: an empty cell leaves the lot unchanged instead
                // of clearing it.
                if(this.adapter.getVlValue(rp) != null){
                    if(!this.adapter.getVlValue(rp).isEmpty()){
                        record.setLot(this.adapter.getVlValue(rp));
                    }
                }
            }
        }
        // Returns the live list itself, so callers that hand it to SaveTask copy it first.
        return recordsByTab.get(this.tab);
    }

    /**
     * Writes the given list to the tab's temp file on a background thread; errors are printed and
     * the write is dropped. Callers pass a copy of the tab's list, which rows may join meanwhile.
     */
    private class SaveTask extends AsyncTask<ArrayList<ProductionRecord>, Void, Void> {

        /**
         * Writes only when ProdView.saving is false and Temp/produccion.txt exists; otherwise it
         * returns without touching the tab's file. Any exception ends the task with nothing more
         * written.
         */
        @Override
        protected Void doInBackground(ArrayList<ProductionRecord>... lists) {
            try {
                if (!ProdView.saving && new File(AppContext.getInstance().getFilesDir() + "/Temp/produccion.txt").exists()) {
                    // Opening and closing a PrintWriter creates the file if absent and empties it;
                    // createNewFile below then finds it present and does nothing.
                    PrintWriter writer = new PrintWriter(AppContext.getInstance().getFilesDir() + "/Temp/produccion-" + tab + ".txt");
                    writer.close();
                    File file = new File(AppContext.getInstance().getFilesDir() + "/Temp/produccion-" + tab + ".txt");
                    file.createNewFile();
                    Gson gson = new Gson();
                    FileOutputStream fout = new FileOutputStream(file);
                    OutputStreamWriter fostream = new OutputStreamWriter(fout);
                    // Gson writes the list as a JSON array of records and by default leaves out
                    // null fields, so an unset reading is absent from the file rather than written
                    // as null.
                    fostream.write(gson.toJson(lists[0]));
                    fostream.close();
                    fout.close();
                }
                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Hands newItems to the adapter only; recordsByTab is untouched, so syncRecords and saving
     * still use the tab's own list.
     */
    public void updateAdapterItems(List<ProductionRecord> newItems){
        this.adapter.setItems(newItems);
    }

    /**
     * Same as refresh without its map-size check, plus a redraw of all rows.
     */
    public void saveAndRefresh(){
        new SaveTask().execute(new ArrayList<>(this.syncRecords()));
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Reads the tab, user and lot from the arguments, makes sure the tab has a list in
     * recordsByTab, builds the adapter on it, sizes the header columns to the screen and fills the
     * adapter's cells from the stored records.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.prod_a, container, false);

        Bundle bundle = this.getArguments();
        // The arguments must carry the user under datos; a missing bundle or user makes these
        // lines throw NullPointerException.
        this.user = bundle.getParcelable("datos");
        this.tab = bundle.getInt("tab");
        this.date = this.user.getCategory();
        this.productType = this.user.getOwner();
        this.lot = this.user.getNotes();
        this.initialLot = bundle.getString("valorLote");

        if (recordsByTab == null)
            recordsByTab = new HashMap<>();
        // An empty list here lets every other method call recordsByTab.get(tab) without a null
        // check; an existing list, such as one from an earlier instance for the same tab, is
        // reused.
        if (recordsByTab.get(this.tab) == null) {
            recordsByTab.put(this.tab, new ArrayList<>());
        }
        currentIndex = recordsByTab.get(this.tab).size();

        recyclerView = view.findViewById(R.id.recyclerView1);
        this.adapter = new ProdRowAdapter(getActivity(), recordsByTab.get(this.tab), productType, lot, Integer.parseInt(this.user.getStage()));
        // This must stay before setAdapter, because RecyclerView.Adapter throws
        // IllegalStateException when stable ids are changed after it has observers.
        this.adapter.setHasStableIds(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        layoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(false);

        recyclerView.setAdapter(adapter);

        TableRow cabeceraRow = view.findViewById(R.id.cabecera);

        LinearLayout cabecera1 = view.findViewById(R.id.headerLC1);
        LinearLayout cabecera2 = view.findViewById(R.id.headerLC2);
        LinearLayout cabecera3 = view.findViewById(R.id.headerLC3);
        LinearLayout cabecera4 = view.findViewById(R.id.headerLC4);

        TableRow.LayoutParams header = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow.LayoutParams columnParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);

        // Get Screen size
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        float scale = view.getContext().getResources().getDisplayMetrics().density;

        // display.getSize gives pixels; the width is kept in dp and scaled back per column in
        // setColumnWidths.
        screenWidthDp = pixelsToDp(size.x);

        // Each type hides the headers above it and uses one more column: 6 for LC1, up to 9 for
        // LC4. At 392 dp and scale 2.75, LC1 columns get 392 / 6 = 65, so 178 px. A type outside
        // LC1 to LC4 leaves all four headers shown and the widths unset.
        if (this.user.getOwner().equals("LC1")) {
            cabecera2.setVisibility(View.GONE);
            cabecera3.setVisibility(View.GONE);
            cabecera4.setVisibility(View.GONE);
            setColumnWidths(cabeceraRow, header, columnParams, screenWidthDp, scale, 6);
            cabecera1.setLayoutParams(header);
        }

        if (this.user.getOwner().equals("LC2")) {
            cabecera3.setVisibility(View.GONE);
            cabecera4.setVisibility(View.GONE);
            setColumnWidths(cabeceraRow, header, columnParams, screenWidthDp, scale, 7);
            cabecera2.setLayoutParams(header);
        }

        if (this.user.getOwner().equals("LC3")) {
            cabecera4.setVisibility(View.GONE);
            setColumnWidths(cabeceraRow, header, columnParams, screenWidthDp, scale, 8);
            cabecera3.setLayoutParams(header);
        }

        if (this.user.getOwner().equals("LC4")) {
            setColumnWidths(cabeceraRow, header, columnParams, screenWidthDp, scale, 9);
            cabecera4.setLayoutParams(header);
        }

        // Refills the adapter's cells from the stored records so that syncRecords reads the same
        // values back. A record's own-type reading and the lower-numbered ones are filled only
        // when its own-type reading is set. A NullPointerException stops the loop silently and
        // leaves the cells of later records empty.
        try{
            if (recordsByTab.get(this.tab).size() > 0) {
                for (ProductionRecord product : recordsByTab.get(tab)) {
                    if (productType.equals("LC1") && product.getValueLc1() != null) {
                        this.adapter.setLc1Value(product.getRp(), String.valueOf(product.getValueLc1()));
                    }
                    if (productType.equals("LC2") && product.getValueLc2() != null) {
                        // A null lower value is stored as a missing one, so the loop goes on.
                        this.adapter.setLc1Value(product.getRp(), Objects.toString(product.getValueLc1(), null));
                        this.adapter.putLc2Value(product.getRp(), String.valueOf(product.getValueLc2()));
                    }
                    if (productType.equals("LC3") && product.getValueLc3() != null) {
                        this.adapter.setLc1Value(product.getRp(), Objects.toString(product.getValueLc1(), null));
                        this.adapter.putLc2Value(product.getRp(), Objects.toString(product.getValueLc2(), null));
                        this.adapter.putLc3Value(product.getRp(), String.valueOf(product.getValueLc3()));
                    }
                    if (productType.equals("LC4") && product.getValueLc4() != null) {
                        this.adapter.setLc1Value(product.getRp(), Objects.toString(product.getValueLc1(), null));
                        this.adapter.putLc2Value(product.getRp(), Objects.toString(product.getValueLc2(), null));
                        this.adapter.putLc3Value(product.getRp(), Objects.toString(product.getValueLc3(), null));
                        this.adapter.putLc4Value(product.getRp(), String.valueOf(product.getValueLc4()));
                    }
                    if(product.getLot() != null){
                        this.adapter.putVlValue(product.getRp(), product.getLot());
                    }
                }
            }
        }catch (NullPointerException e){

        }
        return view;
    }
}
