package app.model;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Keys items by position only, so any two lists with overlapping positions match on those
 * positions; their contents are compared value by value.
 */
class ItemDiffCallback extends DiffUtil.Callback {

    ArrayList<ProductionRecord> oldItems;
    ArrayList<ProductionRecord> newItems;

    public ItemDiffCallback(ArrayList<ProductionRecord> oldItems, ArrayList<ProductionRecord> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Items at the same index count as the same item whatever they hold.
        return oldItemPosition == newItemPosition;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents match when every value the row shows is equal, so an edited record at the same
        // position is reported as changed.
        ProductionRecord oldItem = oldItems.get(oldItemPosition);
        ProductionRecord newItem = newItems.get(newItemPosition);
        return Objects.equals(oldItem.getRp(), newItem.getRp()) && Objects.equals(oldItem.getLot(), newItem.getLot())
                && oldItem.getColumn() == newItem.getColumn() && Objects.equals(oldItem.getTotal(), newItem.getTotal())
                && Objects.equals(oldItem.getValueLc1(), newItem.getValueLc1()) && Objects.equals(oldItem.getValueLc2(), newItem.getValueLc2())
                && Objects.equals(oldItem.getValueLc3(), newItem.getValueLc3()) && Objects.equals(oldItem.getValueLc4(), newItem.getValueLc4());
    }


    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

}
