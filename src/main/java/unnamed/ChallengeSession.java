package unnamed;

/**
 * The challenge whose results request 112 shows.
 */
public final class ChallengeSession {

    public static ChallengeInfo selectedChallenge;
}
