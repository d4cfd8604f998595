// Stand-in for FTB Library's Widget: a widget on a screen (its gui).
package dev.ftb.mods.ftblibrary.ui;

public class Widget {
    private final BaseScreen gui;

    public Widget(BaseScreen gui) {
        this.gui = gui;
    }

    public BaseScreen getGui() { return gui; }
}
