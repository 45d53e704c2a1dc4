package unnamed;

/**
 * What screen 32 needs to send a new challenge: how it was issued (11, from a ranking), the
 * opponent's id and the ranking's key, which is the level the challenge is played on.
 */
public final class Session {

    public static int mode;
    public static String opponentId;
    public static String rankKey;
}
