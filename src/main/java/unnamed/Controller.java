// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

public class Controller
{
    protected int type;
    public Controller(int id, String configPath, String customData, int targetWeight, int range, int unitType) {}
    public static Controller create(int id) { return null; }
    public static Controller createTower(int id) { return null; }
    public static Controller find(int id) { return null; }
    public void trigger(int x, int y, int z, int targetY) {}
    public void apply(PlayerSprite player, boolean silent) {}
    public int getId() { return 0; }
    public int getType() { return 0; }
    public String getName() { return null; }
    public String getLabel() { return null; }
    public String getDescription() { return null; }
    public String getMessage() { return null; }
    public int getCost() { return 0; }
    public int getRank() { return 0; }
    public void draw(Graphics2 g, int x, int y) {}
}
