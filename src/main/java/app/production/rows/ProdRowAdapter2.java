/*
 * Binds a list of ReportRecord rows to an editable table in a RecyclerView. The column string
 * picks which one of four LC fields can be typed into, and the LC values before it are shown
 * read-only. An empty vlCode makes the VL field editable; otherwise each record's lot is shown as
 * a label. Text typed into the sample (Muestra), LC and VL fields is kept in HashMaps keyed by the
 * record's RP, so a rebind restores it, and LC text is also parsed into the record as it is typed.
 * Losing focus commits an edit: LC fields recompute the row total and refresh the sheet through
 * ProdViewSample, while sample and VL changes are saved 200 ms later and can be copied to the
 * following rows.
 */
package app.production.rows;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetra.R;
import com.ixbetra.produccion.ProdViewSample;

import app.model.ProductionSampleFragment;
import app.model.ReportRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the state shared by every row: the record list, the active LC column and VL mode fixed at
 * construction, the six text maps keyed by RP, and columnCount, the cycle length used to renumber
 * columns after a row is removed.
 */
public class ProdRowAdapter2 extends RecyclerView.Adapter<ProdRowAdapter2.RowHolder> {
    /**
     * The list passed in is used directly, not copied, so edits and removals made here change the
     * caller's list.
     */
    private List<ReportRecord> items;
    private Context context;
    /**
     * column is compared with the literals "LC1" to "LC4"; vlCode only matters as empty (VL typed
     * per row) or non-empty (VL shown as each record's lot).
     */
    private String column,vlCode;
    /**
     * Values are the raw text as typed, keyed by RP rather than by position, so they still match
     * their records after rows shift. A missing key is rendered as an empty field.
     */
    private HashMap<String, String> muestraValues, lc1Values, lc2Values, lc3Values, lc4Values, vlValues;

    /**
     * Used only to renumber columns when a row is removed; applyColumnWidths has its own parameter
     * with the same name that does not read this field.
     */
    private int columnCount;

    /**
     * All maps start empty; they fill as rows bind, as fields are edited, or through the put
     * methods.
     */
    public ProdRowAdapter2(Context ctx, ArrayList<ReportRecord> items, String column, String vlCode, int columnCount) {
        this.items = items;
        this.context = ctx;
        this.column = column;
        this.vlCode = vlCode;
        lc1Values = new HashMap<>();
        lc2Values = new HashMap<>();
        lc3Values = new HashMap<>();
        lc4Values = new HashMap<>();
        muestraValues = new HashMap<>();
        vlValues = new HashMap<>();
        this.columnCount = columnCount;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so after a removal every later row reports a new id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type. RecyclerView only reuses a holder for the same
        // view type, so a holder stays tied to one index. This is what lets the LC and VL listener
        // setup below run only on a holder's first bind, behind its null checks.
        return position;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the prod_fila2 layout is inflated here; the RowHolder constructor looks up the
        // labels that every mode uses.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflate the RecyclerView item layout xml.
        View v = inflater.inflate(R.layout.prod_fila2, parent, false);

        // Return a new holder instance
        return new RowHolder(v);
    }

    /**
     * The literal "null" is what String.valueOf returns for a missing map entry, so it clears the
     * field. Skipping setText when the text is already equal keeps the field's TextWatchers from
     * firing and leaves the cursor where it is.
     */
    private void setTextIfChanged(EditText editText, String text) {
        if (text.equals("null")) {
            String storedText = editText.getText().toString();
            if (!storedText.equals("")) {
                editText.setText("");
            }
        } else {
            String storedText = editText.getText().toString();
            if (!storedText.equals(text)) {
                editText.setText(text);
            }
        }
    }

    /**
     * No change notification is sent here, so the caller has to notify the adapter. The text maps
     * are keyed by RP and are not cleared.
     */
    public void setItems(List<ReportRecord> items) {
        this.items = items;
    }


    /**
     * The put methods let the caller seed or replace the text for an RP; the new text appears on
     * the next bind of that row.
     */
    public void putMuestraValue(String key, String value) {
        muestraValues.put(key, value);
    }

    public void putLc1Value(String key, String value) {
        lc1Values.put(key, value);
    }

    public void putLc2Value(String key, String value) {
        lc2Values.put(key, value);
    }

    public void putLc3Value(String key, String value) {
        lc3Values.put(key, value);
    }

    public void putLc4Value(String key, String value) {
        lc4Values.put(key, value);
    }

    public void putVlValue(String key, String value) {
        vlValues.put(key, value);
    }

    /**
     * The remove methods drop an RP's stored text; the removal dialog in onBindViewHolder uses
     * them.
     */
    public void removeLc1Value(String key) {
        lc1Values.remove(key);
    }

    private void removeLc2Value(String key) {
        lc2Values.remove(key);
    }

    private void removeLc3Value(String key) {
        lc3Values.remove(key);
    }

    private void removeLc4Value(String key) {
        lc4Values.remove(key);
    }

    private void removeMuestraValue(String key) {
        muestraValues.remove(key);
    }

    private void removeVlValue(String key) {
        vlValues.remove(key);
    }

    /**
     * The getters return null for an RP with no entry, and the sample and VL watchers treat null
     * as a change.
     */
    public String getMuestraValue(String key) {
        return muestraValues.get(key);
    }


    public String getVlValue(String key) {
        return vlValues.get(key);
    }

    public String getLc1Value(String key) {
        return lc1Values.get(key);
    }

    public String getLc2Value(String key) {
        return lc2Values.get(key);
    }

    public String getLc3Value(String key) {
        return lc3Values.get(key);
    }

    public String getLc4Value(String key) {
        return lc4Values.get(key);
    }

    public List<ReportRecord> getItemList() {
        return items;
    }

    /**
     * Turns on the editable fields for the active mode and wires their listeners, restores each
     * field's text from the maps (falling back to the record's note and lot), fills the read-only
     * labels, and sets up the long-press menu. holder.position is updated partway through, and
     * every listener reads that field rather than the bind's position argument.
     */
    @Override
    public void onBindViewHolder(final RowHolder holder, final int position) {
        holder.muestraInput = RowHolder.getItemView(holder).findViewById(R.id.Muestra);
        holder.muestraInput.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A change is flagged only when the text differs from the sample stored for this
                // row's RP. Restoring the stored text on a rebind therefore does not trigger a
                // save.
                if (getMuestraValue(items.get(holder.position).getRp()) == null)
                    holder.muestraChanged = true;
                else
                    holder.muestraChanged = !getMuestraValue(items.get(holder.position).getRp()).equals(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        holder.muestraInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Both conditions are needed: nothing is saved while typing or on a focus loss
                // without an edit. storeTextValue records the text at once, the numbering save
                // follows 200 ms later, and the flag is reset so the next focus loss without
                // typing does nothing.
                if (!hasFocus&&holder.muestraChanged) {
                    scheduleSave((EditText) v, holder.position, holder.muestraInput.getText().toString());
                    storeTextValue((EditText) v, muestraValues, holder.position);
                    holder.muestraChanged=false;
                }
            }
        });
        // The null check makes this setup run only on a holder's first bind. showNext flips
        // switcher1 to its other child, where the LC1 field is then looked up.
        if (column.equals("LC1") && holder.lc1Input == null) {
            ViewSwitcher viewSwitcher1 = RowHolder.getItemView(holder).findViewById(R.id.switcher1);
            viewSwitcher1.showNext();
            holder.lc1Input = RowHolder.getItemView(holder).findViewById(R.id.LC1);
            holder.lc1Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // The keyboard's Next action moves focus to the same column in the next row
                    // through ProdViewSample instead of the default focus order; returning true
                    // consumes the action.
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        ProdViewSample.focusNextRow(holder.position, R.id.LC1);
                        return true;
                    }
                    return false;
                }
            });
            holder.lc1Input.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The raw text is stored before parsing, so partial input such as "-" or "."
                    // is restored on a rebind. Only parseable text updates the record, and empty
                    // text leaves the record's last value in place.
                    lc1Values.put(items.get(holder.position).getRp(), s.toString());
                    if (!s.toString().equals("")) {
                        try {
                            Double lc1 = Double.valueOf(s.toString());
                            items.get(holder.position).setValueLc1(lc1);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();

                        }

                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            holder.lc1Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus loss the row total is recomputed first, then the text is stored and
                    // the sheet refreshed.
                    if (!hasFocus) {
                        accumulateText((EditText) v, holder.position);
                        storeTextValue((EditText) v, lc1Values, holder.position);

                    } else {
                        EditText editText = (EditText) v;
                        String text = editText.getText().toString();
                        // Only the exact string "0.0" is cleared on focus, so the user can type a
                        // fresh number over it; "0" or "0.00" stay.
                        if (text.equals("0.0")) {
                            editText.setText("");
                        }
                    }
                }
            });
            // Widths are applied once per holder. The divisor passed is 7 here and grows by one in
            // each later LC branch, as one more LC switcher stays visible: LC1 hides switchers 2
            // to 4, while LC4 hides none and passes 10.
            if(!holder.laidOut){
                applyColumnWidths(holder.row, holder.firstCellParams, holder.secondCellParams, holder.columnWidth, holder.density, 7);
                // This must come after applyColumnWidths, whose loop gives every child the
                // single-width params; the active switcher then gets the double-width
                // firstCellParams.
                viewSwitcher1.setLayoutParams(holder.firstCellParams);
                ViewSwitcher viewSwitcher2 = RowHolder.getItemView(holder).findViewById(R.id.switcher2);
                viewSwitcher2.setVisibility(View.GONE);
                ViewSwitcher viewSwitcher3 = RowHolder.getItemView(holder).findViewById(R.id.switcher3);
                viewSwitcher3.setVisibility(View.GONE);
                ViewSwitcher viewSwitcher4 = RowHolder.getItemView(holder).findViewById(R.id.switcher4);
                viewSwitcher4.setVisibility(View.GONE);
                holder.laidOut= true;}
        } else if (column.equals("LC2") && holder.lc2Input == null) {

            ViewSwitcher viewSwitcher2 = RowHolder.getItemView(holder).findViewById(R.id.switcher2);
            viewSwitcher2.showNext();
            // In LC2 mode the LC1 value is only displayed; this label is filled from the record
            // further down on every bind.
            holder.lc1Label = RowHolder.getItemView(holder).findViewById(R.id.tvLC1);

            holder.lc2Input = RowHolder.getItemView(holder).findViewById(R.id.LC2);
            holder.lc2Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        ProdViewSample.focusNextRow(holder.position, R.id.LC2);
                        return true;
                    }
                    return false;
                }
            });
            holder.lc2Input.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same handling as LC1: the raw text goes to the map, and parseable text goes
                    // into the record's LC2 value.
                    lc2Values.put(items.get(holder.position).getRp(), s.toString());
                    if (!s.toString().equals("")) {

                        try {
                            Double lc2 = Double.valueOf(s.toString());
                            items.get(holder.position).setValueLc2(lc2);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();

                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            holder.lc2Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    // Here the text is stored and the sheet refreshed before the total is
                    // recomputed, the reverse of the order used for LC1.
                    if (!hasFocus) {
                        storeTextValue((EditText) v, lc2Values, holder.position);
                        accumulateText((EditText) v, holder.position);

                    } else {
                        EditText editText = (EditText) v;
                        String text = editText.getText().toString();
                        if (text.equals("0.0")) {
                            editText.setText("");
                        }
                    }
                }
            });

            if (!holder.laidOut) {
                // Divisor 8: switchers 1 and 2 stay visible, and 3 and 4 are hidden.
                applyColumnWidths(holder.row, holder.firstCellParams, holder.secondCellParams, holder.columnWidth, holder.density, 8);
                viewSwitcher2.setLayoutParams(holder.firstCellParams);
                ViewSwitcher viewSwitcher3 = RowHolder.getItemView(holder).findViewById(R.id.switcher3);
                viewSwitcher3.setVisibility(View.GONE);
                ViewSwitcher viewSwitcher4 = RowHolder.getItemView(holder).findViewById(R.id.switcher4);
                viewSwitcher4.setVisibility(View.GONE);
                holder.laidOut= true;
            }


        } else if (column.equals("LC3") && holder.lc3Input == null) {

            ViewSwitcher viewSwitcher3 = RowHolder.getItemView(holder).findViewById(R.id.switcher3);
            viewSwitcher3.showNext();
            // LC3 mode shows both LC1 and LC2 as read-only labels.
            holder.lc1Label = RowHolder.getItemView(holder).findViewById(R.id.tvLC1);
            holder.lc2Label = RowHolder.getItemView(holder).findViewById(R.id.tvLC2);
            holder.lc3Input = RowHolder.getItemView(holder).findViewById(R.id.LC3);
            holder.lc3Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        ProdViewSample.focusNextRow(holder.position, R.id.LC3);
                        return true;
                    }
                    return false;
                }
            });
            holder.lc3Input.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same handling as LC1, writing the record's LC3 value.
                    lc3Values.put(items.get(holder.position).getRp(), s.toString());
                    if (!s.toString().equals("")) {
                        try {
                            Double lc3 = Double.valueOf(s.toString());
                            items.get(holder.position).setValueLc3(lc3);

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            holder.lc3Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        storeTextValue((EditText) v, lc3Values, holder.position);
                        accumulateText((EditText) v, holder.position);

                    } else {
                        EditText editText = (EditText) v;
                        String text = editText.getText().toString();
                        if (text.equals("0.0")) {
                            editText.setText("");
                        }
                    }
                }
            });

            if (!holder.laidOut) {
                // Divisor 9: only switcher 4 is hidden.
                applyColumnWidths(holder.row, holder.firstCellParams, holder.secondCellParams, holder.columnWidth, holder.density, 9);
                viewSwitcher3.setLayoutParams(holder.firstCellParams);

                ViewSwitcher viewSwitcher4 = RowHolder.getItemView(holder).findViewById(R.id.switcher4);
                viewSwitcher4.setVisibility(View.GONE);
                holder.laidOut= true;
            }
        } else if (column.equals("LC4") && holder.lc4Input == null) {

            ViewSwitcher viewSwitcher4 = RowHolder.getItemView(holder).findViewById(R.id.switcher4);
            viewSwitcher4.showNext();

            // LC4 mode shows the three earlier LC values as labels and hides no switcher.
            holder.lc1Label = RowHolder.getItemView(holder).findViewById(R.id.tvLC1);
            holder.lc2Label = RowHolder.getItemView(holder).findViewById(R.id.tvLC2);
            holder.lc3Label = RowHolder.getItemView(holder).findViewById(R.id.tvLC3);
            holder.lc4Input = RowHolder.getItemView(holder).findViewById(R.id.LC4);
            holder.lc4Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        ProdViewSample.focusNextRow(holder.position, R.id.LC4);
                        return true;
                    }
                    return false;
                }
            });
            holder.lc4Input.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same handling as LC1, writing the record's LC4 value.
                    lc4Values.put(items.get(holder.position).getRp(), s.toString());
                    if (!s.toString().equals("")) {
                        try {
                            Double lc4 = Double.valueOf(s.toString());
                            items.get(holder.position).setValueLc4(lc4);

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            holder.lc4Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        storeTextValue((EditText) v, lc4Values, holder.position);
                        accumulateText((EditText) v, holder.position);


                    } else {
                        EditText editText = (EditText) v;
                        String text = editText.getText().toString();
                        if (text.equals("0.0")) {
                            editText.setText("");
                        }
                    }
                }
            });

            if (!holder.laidOut) {
                // Divisor 10: all four LC switchers are visible.
                applyColumnWidths(holder.row, holder.firstCellParams, holder.secondCellParams, holder.columnWidth, holder.density, 10);
                viewSwitcher4.setLayoutParams(holder.firstCellParams);
                holder.laidOut = true;
            }
        }

        // A non-empty vlCode makes VL read-only, filled from the record's lot below; otherwise the
        // VL field is switched in and wired once per holder.
        if (!vlCode.equals("")) {
            holder.vlLabel = RowHolder.getItemView(holder).findViewById(R.id.tvVL);
        } else {
            if (holder.vlInput == null) {
                ViewSwitcher viewSwitcher5 = RowHolder.getItemView(holder).findViewById(R.id.switcher5);
                viewSwitcher5.showNext();
                holder.vlInput = RowHolder.getItemView(holder).findViewById(R.id.VL);
                holder.vlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            ProdViewSample.focusNextRow(holder.position, R.id.VL);
                            return true;
                        }
                        return false;
                    }
                });
                holder.vlInput.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String storedVl = getVlValue(items.get(holder.position).getRp());
                        // The change is computed before the map is updated, so it compares against
                        // the previously stored value. Putting first would make the two always
                        // equal and no VL save would be scheduled.
                        holder.vlChanged = storedVl == null || !storedVl.equals(s.toString());
                        vlValues.put(items.get(holder.position).getRp(), s.toString());
                    }


                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                holder.vlInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The text is always stored on focus loss, but the delayed save that
                        // copies VL to later rows runs only after an actual edit.
                        if (!hasFocus){
                            storeTextValue((EditText) v, vlValues, holder.position);
                            if(holder.vlChanged) {
                            scheduleVlSave((EditText) v, holder.position, holder.vlInput.getText().toString());}
                            holder.vlChanged =false;
                        }


                    }
                });

            }
        }

        // The read-only labels come from the record's numeric values, which the LC watchers
        // update, not from the text maps.
        if (column.equals("LC2")) {
            holder.lc1Label.setText(String.valueOf(items.get(position).getValueLc1()));
        } else if (column.equals("LC3")) {
            holder.lc3Input = RowHolder.getItemView(holder).findViewById(R.id.LC3);
            holder.lc1Label.setText(String.valueOf(items.get(position).getValueLc1()));
            holder.lc2Label.setText(String.valueOf(items.get(position).getValueLc2()));
        } else if (column.equals("LC4")) {
            holder.lc4Input = RowHolder.getItemView(holder).findViewById(R.id.LC4);
            holder.lc1Label.setText(String.valueOf(items.get(position).getValueLc1()));
            holder.lc2Label.setText(String.valueOf(items.get(position).getValueLc2()));
            holder.lc3Label.setText(String.valueOf(items.get(position).getValueLc3()));
        }

        // This label shows the record's column number, the cyclic value reset when a row is
        // removed.
        holder.animalCountLabel.setText(String.valueOf(items.get(position).getColumn()));
        holder.rpLabel.setText(items.get(position).getRp());
        // Set before the fields are filled, so any watcher fired by the setText calls below
        // already works on this row's index.
        holder.position = position;
        holder.ltLabel.setText(String.valueOf(items.get(position).getTotal()));
        // A stored sample wins over the record's note; when there is none, the note seeds the map
        // so later rebinds read the map.
        if (muestraValues.get(items.get(position).getRp()) != null) {
            holder.muestraInput.setText(String.valueOf(muestraValues.get(items.get(position).getRp())));
        } else {
            if (items.get(position).getNote() != null) {
                muestraValues.put(items.get(position).getRp(), items.get(position).getNote());
            }
            if (items.get(position).getNote() != null) {
                setTextIfChanged(holder.muestraInput, items.get(position).getNote());
            } else holder.muestraInput.setText("");
        }

        if (!vlCode.equals("")) {
            holder.vlLabel.setText(items.get(position).getLot());
        } else {

            // The lot seeds the map only when it has no entry, so a typed VL survives rebinds.
            if (vlValues.get(items.get(position).getRp()) == null && items.get(position).getLot() != null) {
                vlValues.put(items.get(position).getRp(), items.get(position).getLot());
            }
            // With neither a stored value nor a lot, String.valueOf gives "null" and the field is
            // cleared.
            setTextIfChanged(holder.vlInput, String.valueOf(vlValues.get(items.get(position).getRp())));
        }

        // Only the active LC field exists on the holder, so only it is restored from its map; a
        // missing entry clears it.
        if (column.equals("LC1")) {
            setTextIfChanged(holder.lc1Input, String.valueOf(lc1Values.get(items.get(position).getRp())));
        }
        if (column.equals("LC2")) {

            setTextIfChanged(holder.lc2Input, String.valueOf(lc2Values.get(items.get(position).getRp())));
        }
        if (column.equals("LC3")) {

            setTextIfChanged(holder.lc3Input, String.valueOf(lc3Values.get(items.get(position).getRp())));
        }
        if (column.equals("LC4")) {
            setTextIfChanged(holder.lc4Input, String.valueOf(lc4Values.get(items.get(position).getRp())));
        }
        // A long press opens a menu to remove this row or to pick another RP for its slot.
        RowHolder.getItemView(holder).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                PopupMenu popup = new PopupMenu(context, RowHolder.getItemView(holder));
                popup.inflate(R.menu.prod_fila);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.eliminarRp:
                                // The dialog title and message are in Spanish, like the rest of
                                // the UI text; removal happens only on the positive button.
                                new AlertDialog.Builder(context)
                                        .setTitle("Quitar")
                                        .setMessage("¿Quitar RP " + items.get(position).getRp() + " de la lista?")

                                        // Specifying a listener allows you to take an action before dismissing the dialog.
                                        // The dialog is automatically dismissed when a dialog button is clicked.
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The RP is read before removal because the item at
                                                // this index changes after remove.
                                                String removedRp = items.get(position).getRp();
                                                items.remove(position);
                                                notifyItemRemoved(position);
                                                notifyItemRangeChanged(position, items.size());
                                                // The saved-RP mapping and the stored text are
                                                // dropped for the removed RP only; other rows keep
                                                // their entries because the maps are keyed by RP.
                                                ProdViewSample.unmapSavedRp(removedRp);
                                                removeMuestraValue(removedRp);
                                                // Only the active column's LC map is cleared; any
                                                // column value other than LC1 to LC3 falls through
                                                // to LC4.
                                                if (column.equals("LC1"))
                                                    removeLc1Value(removedRp);
                                                else if (column.equals("LC2"))
                                                    removeLc2Value(removedRp);
                                                else if (column.equals("LC3"))
                                                    removeLc3Value(removedRp);
                                                else removeLc4Value(removedRp);
                                                // The VL map is only filled in editable VL mode, so
                                                // it is cleared only in that mode.
                                                if (vlCode.equals(""))
                                                    removeVlValue(removedRp);
                                                // Columns are renumbered cyclically from 1 to
                                                // columnCount; with columnCount 4, index 3 gives 4
                                                // and index 4 gives 1. Rows from the removed one
                                                // on move up by one; rows are numbered from 1.
                                                for (int i = 0; i < items.size(); i++) {
                                                    int colValue = ((i + 1) % columnCount != 0) ? (i + 1) % columnCount : columnCount;
                                                    items.get(i).setColumn(colValue);
                                                    if (i >= position)
                                                        items.get(i).setRow(i + 1);
                                                    notifyItemChanged(i);
                                                }

                                            // The sheet is refreshed once, after the column and
                                            // row numbers have been rewritten.
                                            ProdViewSample.refreshCurrentSheet();
                                        }})
                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // do nothing
                                            }
                                        })
                                        .show();
                                return true;
                            case R.id.editarRp:
                                // Passes holder.position, the index this holder was last bound to.
                                ProdViewSample.openRpSearchForSlot(context, holder.position);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                //displaying the popup
                popup.show();
                return true;
            }

        });
    }

    /**
     * The row total becomes the typed value plus getTotalAll, with an empty field counted as 0;
     * typing 2.5 over a getTotalAll of 10 gives 12.5. BigDecimal avoids binary rounding in the
     * sum, and a non-numeric text, such as a lone ".", leaves the total as it was.
     */
    private void accumulateText(EditText editText, int position) {
        try {
            ReportRecord item = items.get(position);
            // BigDecimal.valueOf goes through the double's string form, so a total of 10.1 stays
            // exactly 10.1 in the sum.
            BigDecimal totalAll = BigDecimal.valueOf(item.getTotalAll());
            String text = editText.getText().toString();
            BigDecimal typedValue;
            // An empty field is counted as 0.0 instead of being parsed, because new BigDecimal("")
            // throws.
            if (editText.getText().length() > 0)
                typedValue = new BigDecimal(text);
            else
                typedValue = new BigDecimal("0.0");
            item.setTotal(typedValue.add(totalAll).doubleValue());
            items.set(position, item);
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The text is captured when focus is lost and saved 200 ms later on the field's message queue;
     * saveMuestra drops the save if the field has focus again by then.
     */
    private void scheduleSave(EditText editText, int position, String muestra) {
        editText.postDelayed(() -> saveMuestra(editText, muestra, position), 200);
    }

    /**
     * After 200 ms, and only if the field is still unfocused, stores vl for this row and, when it
     * is not empty, for every later row, then finalizes the sheet. Example: value "A" at position
     * 1 of 4 rows runs i = 1 and 2, setting rows 1, 2 and 3.
     */
    private void scheduleVlSave(EditText editText, int position, String vl) {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!editText.hasFocus()) {
                    putVlValue(items.get(position).getRp(),vl);
                    // An empty VL only clears this row: no copy to later rows and no finalize.
                    if(vl.isEmpty())return;
                    for (int i = position; i < items.size() - 1; i++) putVlValue(items.get(i + 1).getRp(),vl);
                   ProdViewSample.finalizeCurrentSheet();
                }
            }
        }, 200);
    }

    /**
     * Stores text from edit text.
     */
    private void storeTextValue(EditText editText, HashMap hashMap, int position) {
        // Nothing is stored while the field has focus.
        if (editText.hasFocus())
            return;
        // The key is the RP of the row at this position, so the text stays with that record if
        // rows shift later.
        try {
            hashMap.put(items.get(position).getRp(), editText.getText().toString());
            // Every stored edit triggers a refresh of the current sheet.
            if (editText.getText() != null) {
                ProdViewSample.refreshCurrentSheet();
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * When a non-empty sample is an integer string, later rows get consecutive numbers, so "100"
     * at position 2 gives 101 at 3 and 102 at 4. An empty sample only remaps the sheet's RPs.
     */
    private void saveMuestra(EditText editText, String muestra, int position) {
        // If focus came back within the 200 ms delay, the save is dropped; the next focus loss
        // after an edit schedules a new one.
        if (editText.hasFocus()) return;
        // An empty sample assigns nothing here; the sheet's RP mapping is just rebuilt.
        if (muestra.isEmpty()) {
            ProdViewSample.mapCurrentSheetRps();
            return;
        }
        // A sample already open on a sheet is rejected with a toast naming that sheet; the
        // record's note and later rows are left as they were.
        if (ProdViewSample.hasOpenRp(muestra)) {
            Toast.makeText(context, "Muestra ya cargada en la hoja " + ProdViewSample.getOpenRpSheet(muestra), Toast.LENGTH_SHORT).show();
            return;
        }
        // The typed sample is assigned before any integer parsing, so a non-integer sample is
        // still saved on its own row.
        assignMuestra(position, items.get(position).getRp(), muestra);
        // A sample that is not an integer stays on its own row; the later rows are not numbered.
        try {
            for (int i = position; i < items.size() - 1; i++) {
                String nextMuestra = Integer.valueOf(Integer.valueOf(muestra) + (i - position) + 1).toString();
                assignMuestra(i + 1, items.get(i + 1).getRp(), nextMuestra);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The remap and finalize run whether or not the later rows were numbered.
        ProdViewSample.mapCurrentSheetRps();
        ProdViewSample.finalizeCurrentSheet();
    }

    /**
     * Keeps the map and the record's note in step; a bind reads the map first and falls back to
     * the note.
     */
    private void assignMuestra(int position, String rp, String muestra) {
        muestraValues.put(rp, muestra);
        items.get(position).setNote(muestra);
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which shrinks when a row is removed through the menu.
        return items.size();
    }

    /**
     * Static Simple View Holder class for the items.
     */
    public static class RowHolder extends RecyclerView.ViewHolder {
        /**
         * Set after the column widths are applied, so they are laid out once per holder.
         */
        boolean laidOut;
        /**
         * The index this holder was last bound to; every listener reads it instead of capturing a
         * position.
         */
        int position;
        /**
         * Set by the sample and VL watchers when the text differs from the stored value, and
         * cleared after the focus-loss save.
         */
        boolean muestraChanged, vlChanged;

        /**
         * Created with width 0 and sized by applyColumnWidths; secondCellParams is one instance
         * shared by every child of the row.
         */
        LinearLayout.LayoutParams firstCellParams;
        LinearLayout.LayoutParams secondCellParams;
        /**
         * Screen density, which converts the dp widths into pixels.
         */
        float density;
        /**
         * Read once from ProductionSampleFragment.screenWidthDp when the holder is built, so a
         * later change to that value does not resize existing rows.
         */
        int columnWidth;
        LinearLayout row;
        TextView animalCountLabel;
        TextView lc1Label;
        TextView lc2Label;
        TextView lc3Label;
        TextView rpLabel;
        TextView ltLabel;
        TextView vlLabel;
        EditText lc1Input;
        EditText lc2Input;
        EditText lc3Input;
        EditText lc4Input;
        EditText muestraInput;
        EditText vlInput;
        /**
         * Set to the same view passed to super, giving the static getItemView accessor a private
         * field to return.
         */
        private View itemView;

        static View getItemView(RowHolder holder) {
            return holder.itemView;
        }

        /**
         * Looks up the labels shown in every mode; the LC and VL fields are looked up in
         * onBindViewHolder, depending on the mode.
         */
        public RowHolder(View v) {
            super(v);
            itemView = v;
            animalCountLabel = v.findViewById(R.id.TotAnimales);
            rpLabel = v.findViewById(R.id.RP);
            ltLabel = v.findViewById(R.id.LT);
            row = v.findViewById(R.id.ProdRow);
            firstCellParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            secondCellParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            density = v.getContext().getResources().getDisplayMetrics().density;
            columnWidth = ProductionSampleFragment.screenWidthDp;
            laidOut =false;
        }
    }

    /**
     * Gives every child of the row an equal width and prepares a double width for the active cell.
     * columnWidth / columnCount is integer division done before the density multiply: with 360 dp,
     * 7 columns and density 2.0, each child gets 51 × 2.0 = 102 px, and the first cell gets (720 /
     * 7 = 102) × 2.0 = 204 px.
     */
    private void applyColumnWidths(LinearLayout row, LinearLayout.LayoutParams firstCellParams, LinearLayout.LayoutParams secondCellParams, int columnWidth, float density, int columnCount) {
        for (int i = 0, j = row.getChildCount(); i < j; i++) {
            View child = row.getChildAt(i);
            // All children share one params object, so they all end up with the same width.
            int width = (int) (columnWidth / columnCount * density);
            secondCellParams.width = width;
            child.setLayoutParams(secondCellParams);
        }
        // Only the width is set here; the caller assigns these params to the active switcher.
        int width = (int) ((columnWidth * 2) / columnCount * density);
        firstCellParams.width = width;
    }


}
