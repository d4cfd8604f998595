// Stand-in for FTB Library's BaseScreen: keeps the context menu a widget opened so an entry can be clicked.
package dev.ftb.mods.ftblibrary.ui;

import java.util.List;

public class BaseScreen {
    private List<ContextMenuItem> contextMenu = List.of();

    public void openContextMenu(List<ContextMenuItem> items) {
        contextMenu = List.copyOf(items);
    }

    /** The open context menu, empty when none was opened. */
    public List<ContextMenuItem> getContextMenu() { return contextMenu; }
}
