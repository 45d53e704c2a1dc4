package unnamed;

/**
 * One player as a ranking lists it; Globals.user is the local player's own entry.
 */
public final class RankEntry {

    public String id;
    public String name;
    public int rank;
    public int score;
    public String avatarKey;
}
