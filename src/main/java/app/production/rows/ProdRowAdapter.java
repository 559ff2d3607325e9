/*
 * Shows a list of ProductionRecord rows in a RecyclerView. Each row has an RP, a column number and
 * a total, one editable column chosen by type (LC1 to LC4) and, when secondaryType is empty, an
 * editable VL column. Typed text is kept in maps keyed by RP, so values survive view recycling and
 * row removals. onBindViewHolder wires listeners once per holder and then fills the views from
 * those maps and the records. Losing focus stores the text, sets the record total from the typed
 * amount and refreshes the sheet through ProdView, while an edited, non-empty VL value is copied
 * to all later rows.
 */
package app.production.rows;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetra.R;
import com.ixbetra.produccion.ProdView;

import app.model.ProductionFragment;
import app.model.ProductionRecord;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProdRowAdapter extends RecyclerView.Adapter<ProdRowAdapter.RowHolder> {

	/**
	 * All value maps start empty, so inputs show empty until text is typed or loaded through the
	 * put methods. The given list is stored as the field, so removals made here change that same
	 * list.
	 */
	public ProdRowAdapter(Context context, ArrayList<ProductionRecord> items,
	               String type, String secondaryType, int columns) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.type = type;
		this.secondaryType = secondaryType;
		lc1Values = new HashMap<>();
		lc2Values = new HashMap<>();
		lc3Values = new HashMap<>();
		lc4Values = new HashMap<>();
		vlValues = new HashMap<>();
		this.columns = columns;
	}

	/**
	 * Used to build the row popup menu and the delete dialog.
	 */
	Context context;
	private LayoutInflater inflater;
	/**
	 * Positions index this list; the maps are keyed by each record's RP, not by position.
	 */
	List<ProductionRecord> items;
	/**
	 * Chooses the editable LC column: "LC1" to "LC4"; any other value shows no LC input.
	 */
	String type;
	/**
	 * Empty makes VL an input; anything else shows VL as a label with the record's lot.
	 */
	String secondaryType;
	/**
	 * Cycle length for the column renumbering done on delete.
	 */
	int columns;
	/**
	 * Raw text per RP, empty strings included; a missing key is shown as an empty field.
	 */
	HashMap<String, String> lc1Values;
	HashMap<String, String> lc2Values;
	HashMap<String, String> lc3Values;
	HashMap<String, String> lc4Values;
	HashMap<String, String> vlValues;

	void removeLc1Value(String key) {
		lc1Values.remove(key);
	}

	void removeLc2Value(String key) {
		lc2Values.remove(key);
	}

	void removeLc3Value(String key) {
		lc3Values.remove(key);
	}

	void removeLc4Value(String key) {
		lc4Values.remove(key);
	}

	void removeVlValue(String key) {
		vlValues.remove(key);
	}

	/**
	 * Holds one row's views. Each input stays null until the bind for the matching type wires it,
	 * and those null checks keep the wiring to once per holder.
	 */
	public static class RowHolder extends RecyclerView.ViewHolder {
		View itemView;
		/**
		 * Updated on every bind; the listeners read it instead of a captured position, so a
		 * recycled holder acts on its current row.
		 */
		int position;
		LinearLayout rowLayout;
		LinearLayout.LayoutParams switcherParams;
		LinearLayout.LayoutParams columnParams;
		TextView totalAnimalsView;
		TextView rpView, ltView, lc1Label, lc2Label, lc3Label, vlLabel;
		EditText lc1Input, lc2Input, lc3Input, lc4Input, vlInput;
		/**
		 * vlChanged tracks an unsaved VL edit; bound is set once the columns are sized, so
		 * resizing runs once per holder.
		 */
		boolean vlChanged, bound;
		float density;
		int screenWidthDp;

		public RowHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			totalAnimalsView = itemView.findViewById(R.id.TotAnimales);
			rpView = itemView.findViewById(R.id.RP);
			ltView = itemView.findViewById(R.id.LT);
			rowLayout = itemView.findViewById(R.id.ProdRow);
			// Width 0 is only a placeholder; resizeRowColumns sets both widths before they are
			// applied.
			switcherParams = new TableRow.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			columnParams = new TableRow.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Scales dp widths to pixels in resizeRowColumns.
			density = itemView.getContext().getResources().getDisplayMetrics().density;
			// screenWidthDp is kept here and passed as the screen width to resizeRowColumns.
			screenWidthDp = ProductionFragment.screenWidthDp;
			bound = false;
		}
	}

	public ProductionRecord getItem(int position) {
		return items.get(position);
	}

	public List<ProductionRecord> getItemList() {
		return items;
	}

	// Every column gets an equal share of the width; the first one gets twice that.
	private void resizeRowColumns(LinearLayout row, LinearLayout.LayoutParams first,
	                              LinearLayout.LayoutParams normal, int screenWidth,
	                              float density, int columns) {
		int childCount = row.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = row.getChildAt(i);
			// The integer division happens before scaling. With 360 dp, 6 columns and density 2.0,
			// each child gets 60 dp, which is 120 px.
			normal.width = (int) ((screenWidth / columns) * density);
			child.setLayoutParams(normal);
		}
		// Same example: 720 / 6 = 120 dp, which is 240 px. The caller then sets these params on
		// the visible switcher.
		first.width = (int) (((screenWidth * 2) / columns) * density);
	}

	/**
	 * Called on focus loss and only acts when the field no longer has focus. It stores the text
	 * under the row's RP and refreshes the sheet. A position past the end of the list, for example
	 * after a removal, is logged and skipped.
	 */
	private void storeTextValueAt(EditText editText, HashMap map, int index) {
		if (!editText.hasFocus()) {
			try {
				map.put(items.get(index).getRp(), editText.getText().toString());
				if (editText.getText() != null) {
					ProdView.refreshSheetView();
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it follows the slot rather than the record.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position is its own view type, so RecyclerView only reuses a holder for the same
		// position; this keeps each holder's one-time wiring tied to one row index.
		return position;
	}

	@Override
	public ProdRowAdapter.RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Every type inflates the same layout; the differences are applied at bind time.
		View v = inflater.inflate(R.layout.prod_fila1, parent, false);
		return new RowHolder(v);
	}

	public void setItems(List<ProductionRecord> Items) {
		// RecyclerView is not notified here.
		items = Items;
	}

	// Stores the value for this row and, when it is not empty, copies it to every row below. An
	// index that is no longer valid, for example after the rows were cleared, is ignored.
	private void propagateTextToRows(final EditText editText, final int index, final String value) {
		// The 200 ms delay lets focus settle; if the field has focus again by then, nothing is
		// stored.
		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!editText.hasFocus()) {
					try {
						putVlValue(items.get(index).getRp(), value);
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
						return;
					}
					if (!value.isEmpty()) {
						// With 5 rows and index 1, the loop gives rows 2, 3 and 4 the value.
						for (int i = index; i < items.size() - 1; i++)
							putVlValue(items.get(i + 1).getRp(), value);
						ProdView.refreshCurrentSheet();
					}
				}
			}
		}, 200);
	}

	/**
	 * On the first bind of a holder, it shows the input side of the type's ViewSwitcher, caches
	 * that input and the labels of earlier LC columns, and attaches editor, text and focus
	 * listeners. Later binds skip this because the input is no longer null. Every bind then
	 * refreshes the labels and the field texts for the current position.
	 */
	@Override
	public void onBindViewHolder(final RowHolder holder, final int position) {
		if (type.equals("LC1") && holder.lc1Input == null) {
			ViewSwitcher switcher = holder.itemView.findViewById(R.id.switcher1);
			// ViewSwitcher cycles through its two children, so this must run only once per holder;
			// a second call would flip back to the first child.
			switcher.showNext();
			holder.lc1Input = holder.itemView.findViewById(R.id.LC1);
			holder.lc1Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						// Hands the Next action to ProdView with this row and the LC1 id;
						// returning true stops the default focus move.
						ProdView.focusNextRow(holder.position, R.id.LC1);
						return true;
					}
					return false;
				}
			});
			holder.lc1Input.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Runs on every change, empty text included, so the map mirrors the field. The
					// record's LC1 value only changes for parseable text: "3." gives 3.0, while
					// "." is logged and skipped. Empty text leaves the previous record value in
					// place.
					lc1Values.put(items.get(holder.position).getRp(), s.toString());
					if (!s.toString().equals(""))
						try {
							Double value = Double.valueOf(s.toString());
							items.get(holder.position).setValueLc1(value);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			holder.lc1Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// On focus loss, the text is stored and the total is recomputed from it.
					if (!hasFocus) {
						EditText editText = (EditText) v;
						storeTextValueAt(editText, lc1Values, holder.position);
						addAmountToItem(editText, holder.position);
					} else {
						EditText editText = (EditText) v;
						// On focus gain, a shown 0.0 is cleared so typing starts from an empty
						// field.
						if (editText.getText().toString().equals("0.0"))
							editText.setText("");
					}
				}
			});
			if (!holder.bound) {
				// LC1 rows are sized for 6 columns, and switchers 2 to 4 are hidden. Each later
				// type adds one column (7, 8, 9) and hides fewer switchers.
				resizeRowColumns(holder.rowLayout, holder.switcherParams, holder.columnParams,
						holder.screenWidthDp, holder.density, 6);
				switcher.setLayoutParams(holder.switcherParams);
				holder.itemView.findViewById(R.id.switcher2).setVisibility(View.GONE);
				holder.itemView.findViewById(R.id.switcher3).setVisibility(View.GONE);
				holder.itemView.findViewById(R.id.switcher4).setVisibility(View.GONE);
				holder.bound = true;
			}
		} else if (type.equals("LC2") && holder.lc2Input == null) {
			ViewSwitcher switcher = holder.itemView.findViewById(R.id.switcher2);
			switcher.showNext();
			// LC2 rows show the LC1 value as read-only text taken from the record.
			holder.lc1Label = holder.itemView.findViewById(R.id.tvLC1);
			holder.lc2Input = holder.itemView.findViewById(R.id.LC2);
			holder.lc2Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						ProdView.focusNextRow(holder.position, R.id.LC2);
						return true;
					}
					return false;
				}
			});
			holder.lc2Input.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence text, int start, int before, int count) {
					lc2Values.put(items.get(holder.position).getRp(), text.toString());
					if (!text.toString().equals(""))
						try {
							Double d = Double.valueOf(text.toString());
							items.get(holder.position).setValueLc2(d);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			holder.lc2Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						EditText editText = (EditText) v;
						storeTextValueAt(editText, lc2Values, holder.position);
						addAmountToItem(editText, holder.position);
					} else {
						EditText editText = (EditText) v;
						if (editText.getText().toString().equals("0.0"))
							editText.setText("");
					}
				}
			});
			if (!holder.bound) {
				resizeRowColumns(holder.rowLayout, holder.switcherParams, holder.columnParams,
						holder.screenWidthDp, holder.density, 7);
				switcher.setLayoutParams(holder.switcherParams);
				holder.itemView.findViewById(R.id.switcher3).setVisibility(View.GONE);
				holder.itemView.findViewById(R.id.switcher4).setVisibility(View.GONE);
				holder.bound = true;
			}
		} else if  (type.equals("LC3") && holder.lc3Input == null) {
			ViewSwitcher switcher = holder.itemView.findViewById(R.id.switcher3);
			switcher.showNext();
			holder.lc1Label = holder.itemView.findViewById(R.id.tvLC1);
			holder.lc2Label = holder.itemView.findViewById(R.id.tvLC2);
			holder.lc3Input = holder.itemView.findViewById(R.id.LC3);
			holder.lc3Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						ProdView.focusNextRow(holder.position, R.id.LC3);
						return true;
					}
					return false;
				}
			});
			holder.lc3Input.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence text, int start, int before, int count) {
					lc3Values.put(items.get(holder.position).getRp(), text.toString());
					if (!text.toString().equals(""))
						try {
							Double d = Double.valueOf(text.toString());
							items.get(holder.position).setValueLc3(d);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			holder.lc3Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						EditText editText = (EditText) v;
						storeTextValueAt(editText, lc3Values, holder.position);
						addAmountToItem(editText, holder.position);
					} else {
						EditText editText = (EditText) v;
						if (editText.getText().toString().equals("0.0"))
							editText.setText("");
					}
				}
			});
			if (!holder.bound) {
				resizeRowColumns(holder.rowLayout, holder.switcherParams, holder.columnParams,
						holder.screenWidthDp, holder.density, 8);
				switcher.setLayoutParams(holder.switcherParams);
				holder.itemView.findViewById(R.id.switcher4).setVisibility(View.GONE);
				holder.bound = true;
			}
		} else if (type.equals("LC4") && holder.lc4Input == null) {
			ViewSwitcher switcher = holder.itemView.findViewById(R.id.switcher4);
			switcher.showNext();
			holder.lc1Label = holder.itemView.findViewById(R.id.tvLC1);
			holder.lc2Label = holder.itemView.findViewById(R.id.tvLC2);
			holder.lc3Label = holder.itemView.findViewById(R.id.tvLC3);
			holder.lc4Input = holder.itemView.findViewById(R.id.LC4);
			holder.lc4Input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						ProdView.focusNextRow(holder.position, R.id.LC4);
						return true;
					}
					return false;
				}
			});
			holder.lc4Input.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence text, int start, int before, int count) {
					lc4Values.put(items.get(holder.position).getRp(), text.toString());
					if (!text.toString().equals(""))
						try {
							Double d = Double.valueOf(text.toString());
							items.get(holder.position).setValueLc4(d);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			holder.lc4Input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						EditText editText = (EditText) v;
						storeTextValueAt(editText, lc4Values, holder.position);
						addAmountToItem(editText, holder.position);
					} else {
						EditText editText = (EditText) v;
						if (editText.getText().toString().equals("0.0"))
							editText.setText("");
					}
				}
			});
			if (!holder.bound) {
				resizeRowColumns(holder.rowLayout, holder.switcherParams, holder.columnParams,
						holder.screenWidthDp, holder.density, 9);
				switcher.setLayoutParams(holder.switcherParams);
				holder.bound = true;
			}
		}
		// With a secondary type, VL is only a label. Otherwise the VL switcher flips to its input
		// once, and the input gets listeners like the LC inputs.
		if (!secondaryType.equals(""))
			holder.vlLabel = holder.itemView.findViewById(R.id.tvVL);
		else if (holder.vlInput == null) {
			((ViewSwitcher) holder.itemView.findViewById(R.id.switcher5)).showNext();
			holder.vlInput = holder.itemView.findViewById(R.id.VL);
			holder.vlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_NEXT) {
						ProdView.focusNextRow(holder.position, R.id.VL);
						return true;
					}
					return false;
				}
			});
			holder.vlInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence text, int start, int before, int count) {
					// vlChanged records whether this edit differs from the stored value, so that
					// propagation on blur only runs after a real change. A missing value counts as
					// changed.
					holder.vlChanged = !text.toString()
							.equals(getVlValue(items.get(holder.position).getRp()));
					vlValues.put(items.get(holder.position).getRp(), text.toString());
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			holder.vlInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Propagation runs only after a real edit, and the flag is then cleared, so a
					// later focus loss without typing copies nothing.
					if (!hasFocus) {
						EditText editText = (EditText) v;
						storeTextValueAt(editText, vlValues, holder.position);
						if (holder.vlChanged)
							propagateTextToRows(editText, holder.position, holder.vlInput.getText().toString());
						holder.vlChanged = false;
					}
				}
			});
		}
		// Labels for earlier LC columns are read from the record on every bind, because no map
		// backs them.
		if (type.equals("LC2"))
			holder.lc1Label.setText(String.valueOf(items.get(position).getValueLc1()));
		else if (type.equals("LC3")) {
			holder.lc3Input = holder.itemView.findViewById(R.id.LC3);
			holder.lc1Label.setText(String.valueOf(items.get(position).getValueLc1()));
			holder.lc2Label.setText(String.valueOf(items.get(position).getValueLc2()));
		} else if (type.equals("LC4")) {
			holder.lc4Input = holder.itemView.findViewById(R.id.LC4);
			holder.lc1Label.setText(String.valueOf(items.get(position).getValueLc1()));
			holder.lc2Label.setText(String.valueOf(items.get(position).getValueLc2()));
			holder.lc3Label.setText(String.valueOf(items.get(position).getValueLc3()));
		}
		// This view shows the record's column number, which delete renumbering keeps current.
		holder.totalAnimalsView.setText(String.valueOf(items.get(position).getColumn()));
		// This must be set before the setText calls below, because setText fires the text watchers
		// and they index items by holder.position.
		holder.position = position;
		holder.rpView.setText(items.get(position).getRp());
		holder.ltView.setText(String.valueOf(items.get(position).getTotal()));
		if (!secondaryType.equals(""))
			holder.vlLabel.setText(items.get(position).getLot());
		else {
			// On first display the record's lot seeds the VL map. A value typed later is then kept
			// on rebind instead of being replaced by the lot.
			if (vlValues.get(items.get(position).getRp()) == null &&
					items.get(position).getLot() != null)
				vlValues.put(items.get(position).getRp(), items.get(position).getLot());
			// A missing map entry becomes the string "null" here, which setTextIfChanged shows as
			// an empty field.
			setTextIfChanged(holder.vlInput, String.valueOf(vlValues.get(items.get(position).getRp())));
		}
		if (type.equals("LC1"))
			setTextIfChanged(holder.lc1Input, String.valueOf(lc1Values.get(items.get(position).getRp())));
		if (type.equals("LC2"))
			setTextIfChanged(holder.lc2Input, String.valueOf(lc2Values.get(items.get(position).getRp())));
		if (type.equals("LC3"))
			setTextIfChanged(holder.lc3Input, String.valueOf(lc3Values.get(items.get(position).getRp())));
		if (type.equals("LC4"))
			setTextIfChanged(holder.lc4Input, String.valueOf(lc4Values.get(items.get(position).getRp())));
		// A new listener on each bind captures this bind's position for the row menu and delete
		// dialog.
		holder.itemView.setOnLongClickListener(new RowLongClickListener(this, holder, position));
	}

	/**
	 * RP-keyed access to the stored texts; the put methods do not refresh any view.
	 */
	public void setLc1Value(String rp, String value) {
		lc1Values.put(rp, value);
	}

	public void putLc2Value(String rp, String value) {
		lc2Values.put(rp, value);
	}

	public void putLc3Value(String rp, String value) {
		lc3Values.put(rp, value);
	}

	public void putLc4Value(String rp, String value) {
		lc4Values.put(rp, value);
	}

	public String getLc1Value(String rp) {
		return lc1Values.get(rp);
	}

	public String getLc2Value(String rp) {
		return lc2Values.get(rp);
	}

	public String getLc3Value(String rp) {
		return lc3Values.get(rp);
	}

	public String getLc4Value(String rp) {
		return lc4Values.get(rp);
	}

	public void putVlValue(String rp, String value) {
		vlValues.put(rp, value);
	}

	public String getVlValue(String rp) {
		// Returns null for an RP never stored, which the VL watcher counts as a change.
		return vlValues.get(rp);
	}

	/**
	 * Skipping equal text avoids firing the text watchers and resetting the cursor on every
	 * rebind.
	 */
	private void setTextIfChanged(EditText editText, String newText) {
		if (newText.equals("null"))
			editText.setText("");
		else if (!editText.getText().toString().equals(newText))
			editText.setText(newText);
	}

	/**
	 * Writes getTotalAll() plus the typed amount into the total, using BigDecimal to avoid binary
	 * rounding. Example: 10.1 plus "0.2" gives 10.3. Empty text counts as 0. Text that is not a
	 * number, such as a lone ".", leaves the total as it was.
	 */
	private void addAmountToItem(EditText editText, int index) {
		try {
			ProductionRecord record = items.get(index);
			// BigDecimal.valueOf goes through the double's decimal string, so 10.1 stays exactly
			// 10.1.
			BigDecimal decimal = BigDecimal.valueOf(record.getTotalAll());
			BigDecimal editDecimal = new BigDecimal("0.0");
			if (editText.getText().length() != 0)
				editDecimal = new BigDecimal(editText.getText().toString());
			decimal = editDecimal.add(decimal);
			record.setTotal(decimal.doubleValue());
			items.set(index, record);
		} catch (IndexOutOfBoundsException | NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
