/*
 * A popup whose click switches its MainMenu owner to MainMenu.targetScreen when its type is 1.
 */
package unnamed;

final class MenuItemHandler extends PopupDialog {

    private MainMenu owner;

    MenuItemHandler(MainMenu owner) {
        this.owner = owner;
    }

    public final void onClick() {
        if (this.type == 1) {
            MainMenu.switchTo(this.owner, MainMenu.targetScreen);
        }
    }
}
