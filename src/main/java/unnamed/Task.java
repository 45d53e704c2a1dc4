package unnamed;

/**
 * Plain holder with no validation. Every field starts at its default (0, false or null).
 */
public final class Task {

    private int rank;
    private String name;
    private int score;
    private int level;
    private boolean vip;
    private String[] tags;

    public final int getRank() {
        return rank;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final boolean isVip() {
        return vip;
    }

    public final void setVip(boolean vip) {
        this.vip = vip;
    }

    public final int getScore() {
        return score;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final String[] getTags() {
        return tags;
    }

    /**
     * Keeps the caller's array itself, so later changes to it show through getTags.
     */
    public final void setTags(String[] tags) {
        this.tags = tags;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
