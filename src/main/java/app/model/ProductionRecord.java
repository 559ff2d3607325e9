/*
 * One row of a production sheet: its rp, lot, grid column and row, type, four nullable readings
 * and two totals. ProductionFragment creates it in addRecord and fills its readings from the
 * database or from edited cells, and Gson writes its fields to the tab's temp file.
 */
package app.model;

public class ProductionRecord {

    private int column;
    private String lot;
    /**
     * Boxed so that null can mean no value; syncRecords sets null when a cell is emptied.
     */
    private Double valueLc1;
    private Double valueLc2;
    private Double valueLc3;
    private Double valueLc4;
    private Double totalAll;
    private Double total;
    private String rp;
    private String type;
    private int row;

    /**
     * Readings and both totals start null until the fragment sets them.
     */
    public ProductionRecord(int column, int row, String rp, String type, String lot) {
        this.column = column;
        this.row = row;
        this.rp = rp;
        this.type = type;
        this.lot = lot;
    }

    /**
     * LC2 to LC4 return their own field; LC1 and any other type, including an unknown one, return
     * valueLc1.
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
     * Sets total and totalAll together; setTotal changes only total, so the two can differ
     * afterwards.
     */
    public void setTotals(double newValue) {
        this.total = newValue;
        this.totalAll = newValue;
    }

    public void setTotal(double value) {
        this.total = value;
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
