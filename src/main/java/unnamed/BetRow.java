package unnamed;

/**
 * One stock quote row of TableView and RecordTable, despite its name: the code, the reference
 * price (TC), the matched price (Giá), the matched volume (KL) and the change (+/-), as text.
 */
public final class BetRow {
    private String code;
    private String reference;
    private String price;
    private String volume;
    private String change;

    /**
     * All five values stay text as given; nothing is parsed or checked, so the columns show
     * exactly what was read.
     */
    public BetRow(String code, String reference, String price, String volume, String change) {
        this.code = code;
        this.reference = reference;
        this.price = price;
        this.volume = volume;
        this.change = change;
    }

    public final String getCode() {
        return code;
    }

    public final String getReference() {
        return reference;
    }

    public final String getPrice() {
        return price;
    }

    public final String getVolume() {
        return volume;
    }

    public final String getChange() {
        return change;
    }
}
