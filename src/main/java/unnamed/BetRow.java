package unnamed;

/**
 * One stock quote row of TableView and RecordTable, despite its name: the code, the reference
 * price (TC), the matched price (Giá), the matched volume (KL) and the change (+/-), as text.
 */
public final class BetRow {
    private String column1;
    private String column2;
    private String column3;
    private String column4;
    private String column5;

    public BetRow(String code, String reference, String price, String volume, String change) {
        this.column1 = code;
        this.column2 = reference;
        this.column3 = price;
        this.column4 = volume;
        this.column5 = change;
    }

    public final String getColumn1() {
        return column1;
    }

    public final String getColumn2() {
        return column2;
    }

    public final String getColumn3() {
        return column3;
    }

    public final String getColumn4() {
        return column4;
    }

    public final String getColumn5() {
        return column5;
    }
}
