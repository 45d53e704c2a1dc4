/*
 * Plain holder for a task's id, name, score, status, shown flag and text lines, whose setters
 * store values as given and check nothing.
 */
package unnamed;

public final class Task {

    private int id;
    private String name;
    private int score;
    private int status;
    private boolean shown;
    private String[] lines;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final boolean isShown() {
        return shown;
    }

    public final void setShown(boolean shown) {
        this.shown = shown;
    }

    public final int getScore() {
        return score;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    /**
     * Returns the stored array itself, so writes into it change this task's lines.
     */
    public final String[] getLines() {
        return lines;
    }

    /**
     * Keeps the caller's array itself, so later changes to it show through getLines.
     */
    public final void setLines(String[] lines) {
        this.lines = lines;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
