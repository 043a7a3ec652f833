/*
 * Base Table for the app's panels, built with DefaultScreen.skin. It keeps the app and screen for
 * subclasses such as JPanelList, and build records the label; its other methods are empty
 * overridable hooks.
 */
package CalviNix.JPanels;

import CalviNix.ActivityScreens.DefaultScreen;
import CalviNix.ApplicationBusinessLogic;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class JPanelMasterPanel extends Table {
    protected ApplicationBusinessLogic app;
    protected DefaultScreen screen;
    protected String label;

    public JPanelMasterPanel(ApplicationBusinessLogic app, DefaultScreen screen) {
        super(DefaultScreen.skin);

        this.app = app;
        this.screen = screen;
    }

    public void addActionListener(Object obj) {}

    public void build(String labelStr) {
        label = labelStr;
    }

    public void refreshComponentLayout() {}

    public void resetSelection() {}
}
