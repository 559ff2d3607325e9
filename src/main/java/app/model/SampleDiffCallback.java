/*
 * Lets DiffUtil compare two record lists by position alone: the same index in both lists counts as
 * the same, unchanged item, so only a difference in size yields inserts or removals at the end.
 */
package app.model;

import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;

class SampleDiffCallback extends DiffUtil.Callback {

    ArrayList<ReportRecord> newList;
    ArrayList<ReportRecord> oldList;

    /**
     * The first list is the old one and the second the new one.
     */
    public SampleDiffCallback(ArrayList<ReportRecord> lista, ArrayList<ReportRecord> listaNueva) {

        this.newList = listaNueva;
        this.oldList = lista;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItemPosition == newItemPosition;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItemPosition == newItemPosition;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The base call gives null, so changed rows get no partial payload.
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
