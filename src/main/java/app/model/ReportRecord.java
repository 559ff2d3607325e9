/*
 * A report row with the same fields and accessors as ProductionRecord, plus a free-text note.
 * Readings are nullable Doubles, so an unset reading is null, and setTotals changes both totals
 * together.
 */
package app.model;

public class ReportRecord {

    private int column;
    private String lot;
    private Double valueLc1;
    private Double valueLc2;
    private Double valueLc3;
    private Double valueLc4;
    private Double totalAll;
    private Double total;
    private String rp;
    private int row;
    private String type;
    private String note;

    /**
     * The constructor leaves every reading, both totals and the note null.
     */
    public ReportRecord(int column, int row, String rp, String type, String lot) {
        this.column = column;
        this.row = row;
        this.rp = rp;
        this.type = type;
        this.lot = lot;
    }

    /**
     * LC2, LC3 and LC4 return their own reading; any other type, including LC1 or an unknown one,
     * returns valueLc1.
     */
    public Double valueFor(String type){
        switch (type){
            case "LC2":
                return this.valueLc2;
            case "LC3":
                return this.valueLc3;
            case "LC4":
                return this.valueLc4;
            default:
                return this.valueLc1;
        }
    }

    public String getType() {
        return type;
    }

    public Double getValueLc1() {
        return valueLc1;
    }

    public Double getValueLc2() {
        return valueLc2;
    }

    public Double getValueLc3() {
        return valueLc3;
    }

    public Double getValueLc4() {
        return valueLc4;
    }

    public Double getTotalAll() {
        return totalAll;
    }

    public Double getTotal() {
        return total;
    }

    public String getNote() {
        return note;
    }

    public int getColumn() {
        return column;
    }

    public String getRp() {
        return rp;
    }

    public String getLot() {
        return lot;
    }

    public void setValueLc1(Double valueLc1) {
        this.valueLc1 = valueLc1;
    }

    public void setValueLc2(Double valueLc2) {
        this.valueLc2 = valueLc2;
    }

    public void setValueLc3(Double valueLc3) {
        this.valueLc3 = valueLc3;
    }

    public void setValueLc4(Double valueLc4) {
        this.valueLc4 = valueLc4;
    }

    /**
     * Writes both totals at once; setTotal below changes only total, so getTotal and getTotalAll
     * can then disagree.
     */
    public void setTotals(double newValue) {
        this.total = newValue;
        this.totalAll = newValue;
    }

    public void setTotal(double value) {
        this.total = value;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setRp(String rp) {
        this.rp = rp;
    }

    public void setLot(String lot) {
        this.lot = lot;
    }
}
