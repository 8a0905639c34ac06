/**
 * Russian names the cards put into their sentences: the three stats a technology raises, and the
 * unit kinds of each side.
 */
public final class Strings {
    private static final String[] STATS = {"\u041e\u0440\u0443\u0436\u0438\u0435", "\u0417\u0430\u0449\u0438\u0442\u0430", "\u0416\u0438\u0437\u043d\u044c"};
    /** The same stats as the object of "увеличивающие &1". */
    private static final String[] STATS_OBJECT = {"\u043e\u0440\u0443\u0436\u0438\u0435", "\u0437\u0430\u0449\u0438\u0442\u0443", "\u0436\u0438\u0437\u043d\u044c"};
    /** Unit kinds 0 to 3 of the Order side, then of the Chaos side. */
    private static final String[][] UNITS = {
        {"\u0412\u0441\u0435 \u0431\u043e\u0439\u0446\u044b", "\u041c\u043e\u0440\u043f\u0435\u0445\u0438", "\u0421\u0442\u0440\u0435\u043b\u043a\u0438", "\u0420\u043e\u0431\u043e\u0442\u044b"},
        {"\u0412\u0441\u0435 \u0431\u043e\u0439\u0446\u044b", "\u041d\u0438\u043d\u0434\u0437\u044f", "\u041f\u0443\u043b\u0435\u043c\u0435\u0442\u0447\u0438\u043a\u0438", "\u0420\u043e\u0431\u043e\u0442\u044b"}};
    /** The same kinds after "у". */
    private static final String[][] UNITS_OF = {
        {"\u0432\u0441\u0435\u0445 \u0431\u043e\u0439\u0446\u043e\u0432", "\u043c\u043e\u0440\u043f\u0435\u0445\u043e\u0432", "\u0441\u0442\u0440\u0435\u043b\u043a\u043e\u0432", "\u0440\u043e\u0431\u043e\u0442\u043e\u0432"},
        {"\u0432\u0441\u0435\u0445 \u0431\u043e\u0439\u0446\u043e\u0432", "\u043d\u0438\u043d\u0434\u0437\u044f", "\u043f\u0443\u043b\u0435\u043c\u0435\u0442\u0447\u0438\u043a\u043e\u0432", "\u0440\u043e\u0431\u043e\u0442\u043e\u0432"}};

    private Strings() {
    }

    /**
     * Stat 1 weapon, 2 defence, 3 life; inSentence gives the form that follows a verb.
     */
    public static String upgradeName(int stat, boolean inSentence) {
        if (stat < 1 || stat > 3) {
            return "";
        }
        return (inSentence ? STATS_OBJECT : STATS)[stat - 1];
    }

    /**
     * Unit kind 0 to 3 of the Chaos side when chaos is set; possessive gives the form after "у".
     */
    public static String upgradeName(int kind, boolean chaos, boolean possessive) {
        if (kind < 0 || kind > 3) {
            return "";
        }
        return (possessive ? UNITS_OF : UNITS)[chaos ? 1 : 0][kind];
    }
}
