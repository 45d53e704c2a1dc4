package unnamed;

/**
 * One challenge as the server lists it. Type 0 is between two players, type 5 is open to all.
 */
public final class ChallengeInfo {

    public String id;
    public int type;
    public String challengerUid;
    /** Image key of the other side's avatar. */
    public String iconId;
    public String levelId;
}
