package app.model;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;

/**
 * Keys items by position only, so any two lists with overlapping positions match on those
 * positions.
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
        // Contents match by index alone, so an edited record at the same position is never
        // reported as changed.
        return oldItemPosition == newItemPosition;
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
