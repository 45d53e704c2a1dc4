/*
 * Mutable holder for a menu entry's name, label, description, count and enabled flag.
 */
package unnamed;

public final class MenuItem {

	public String name = "";
	public String label = "";
	public String description = "";
	public int count;
	public boolean enabled;

}
