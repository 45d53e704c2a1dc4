// SKELETON: signatures only; the owner replaces every body with the real code.
package unnamed;

public final class Dialog extends BaseScreen
{
    public Dialog(JsonNode params) {}
}
