package unnamed;

/**
 * A betting offer as DataParser.parseBetInfo reads it from an FBG type 0 reply: the game code, the
 * header row, the bet title, the stake limits, the bet id and the options (code¡name¡low ç high).
 */
public final class BetInfo {
    private int gameCode;
    private String header;
    private String title;
    /**
     * The stake limits, stored as given.
     */
    private int minBet;
    private int maxBet;
    private String betId;
    private String[] options;

    /**
     * The options array is kept as passed and getOptions returns that same array, so a change
     * through either shows in the other.
     */
    public BetInfo(int gameCode, String header, String title, int minBet, int maxBet, String betId, String[] options) {
        this.gameCode = gameCode;
        this.header = header;
        this.title = title;
        this.minBet = minBet;
        this.maxBet = maxBet;
        this.betId = betId;
        this.options = options;
    }

    public final int getGameCode() {
        return this.gameCode;
    }

    public final String getHeader() {
        return this.header;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String[] getOptions() {
        return this.options;
    }

    public final int getMinBet() {
        return this.minBet;
    }

    public final int getMaxBet() {
        return this.maxBet;
    }

    public final String getBetId() {
        return this.betId;
    }
}
