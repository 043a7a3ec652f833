/*
 * A scrollable list panel in which each entry of labels becomes a row Table holding a status icon,
 * a spacer and the label text, and row i maps to values[i]. build copies the shared icons and
 * fills the rows through refreshData, which must run before any icon or selection call because
 * images and the rows exist only after it. Each row has a ListRowHandlerChangeListener that takes
 * touch focus on touch-down. On a release, once no pointer is still down, it highlights the row
 * through setListSelectedIndex and forwards the choice to the screen. listSelectedIndex is the
 * shared selection state, with -1 meaning nothing is selected.
 */
package CalviNix.JPanels;

import CalviNix.ActivityScreens.DefaultScreen;
import CalviNix.ApplicationBusinessLogic;
import CalviNix.Drawable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.SnapshotArray;

public class JPanelList extends JPanelMasterPanel {
    /**
     * Static, so every list shares them; each build call copies them again from
     * ApplicationBusinessLogic.
     */
    public static Drawable IMAGE_LIST_BESTCHECK_OBJ;
    public static Drawable IMAGE_LIST_CHECK_OBJ;
    public static Drawable IMAGE_LIST_NOTCHECK_OBJ;

    protected String[] labels;
    protected String[] values;
    protected Drawable listItemSelectedBackground;
    protected Image[] images;
    private  String title;
    /**
     * Either -1 or the index of a row in labels and values; the getters below use it to index both
     * arrays.
     */
    private int listSelectedIndex = -1;

    public JPanelList(ApplicationBusinessLogic app, DefaultScreen screen, String title,String[] labels,String[]values){
        super(app,screen);
        this.title=title;
        this.labels=labels;
        this.values=values;
    }


    /**
     * Only the first call, while listItemSelectedBackground is still null, creates the rows and
     * adds the title and the scroll pane as two rows of tableCell. The icons are copied before
     * refreshData because every new row starts with IMAGE_LIST_NOTCHECK_OBJ. The panel is wrapped
     * in a Table inside a ScrollPane so long lists can scroll.
     */
    public void build(String title,Table tableCell) {
        super.build(title);

        if (listItemSelectedBackground == null) {

            Label titleLabel = new Label(title, DefaultScreen.skin);

            listItemSelectedBackground = new Drawable("images/SCREEN/backMenuItem.png");
            IMAGE_LIST_CHECK_OBJ = ApplicationBusinessLogic.IMAGE_LIST_CHECK_OBJ;
            IMAGE_LIST_NOTCHECK_OBJ = ApplicationBusinessLogic.IMAGE_LIST_NOTCHECK_OBJ;
            IMAGE_LIST_BESTCHECK_OBJ = ApplicationBusinessLogic.IMAGE_LIST_BESTCHECK_OBJ;

            refreshData(labels, values);


            Table listScrollTable = new Table(DefaultScreen.skin);
            listScrollTable.add(this);

            ScrollPane listTableScroller = new ScrollPane(listScrollTable, DefaultScreen.skin);

            tableCell.add(titleLabel);
            tableCell.row();
            tableCell.add(listTableScroller);
            tableCell.row();
        }else{
            // Later calls only reload the highlight background and copy the icons again; they do
            // not rebuild rows or add anything to tableCell a second time.
            listItemSelectedBackground = new Drawable("images/SCREEN/backMenuItem.png");
            IMAGE_LIST_CHECK_OBJ = ApplicationBusinessLogic.IMAGE_LIST_CHECK_OBJ;
            IMAGE_LIST_NOTCHECK_OBJ = ApplicationBusinessLogic.IMAGE_LIST_NOTCHECK_OBJ;
            IMAGE_LIST_BESTCHECK_OBJ = ApplicationBusinessLogic.IMAGE_LIST_BESTCHECK_OBJ;
        }
    }

    /**
     * Goes through setListSelectedIndex so that the row highlight is cleared as well as the index.
     */
    @Override
    public void resetSelection() {
        super.resetSelection();
        setListSelectedIndex(-1);
    }

    public void refreshData(String[] labels,String[]values){
        // Rows follow labels.length, and values is not checked against it. The selected index is
        // left unchanged unless it is past the last new row.
        Table[] tables = new Table[labels.length];
        // Replaced on each refresh; setListImageOnItem and refreshListIcons index into it by row.
        images = new Image[labels.length];
        this.labels=labels;
        this.values=values;

        reset();
        if (listSelectedIndex>=labels.length) listSelectedIndex=-1;

        for(int i=0;i<tables.length;i++){
            tables[i] = new Table(DefaultScreen.skin);
            images[i] = new Image(this.IMAGE_LIST_NOTCHECK_OBJ);
            tables[i].add(images[i]).left().expandY().fillY();
            // An empty label 10 wide serves as a gap between the icon and the text.
            tables[i].add(new Label("",DefaultScreen.skin)).width(10).expandY().fillY();
            tables[i].add(new Label(labels[i],DefaultScreen.skin)).left().expandY().fillY();

            add(tables[i]).left();

            this.row();

            // Each listener keeps its row number i, which it reports as the selected index when
            // the row is tapped.
            tables[i].addListener(new ListRowHandlerChangeListener(this,i));

        }
    }

    /**
     * Loops over values.length, but setListImageOnItem skips positions past the last image, so
     * extra values are ignored.
     */
    public void refreshListIcons(){
        for(int z=0;z<values.length;z++){
            setListImageOnItem(z, IMAGE_LIST_NOTCHECK_OBJ);
        }
    }


    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    protected void listMoveOnSelection(InputEvent event, Actor actor,int listCounter) {}

    /**
     * Records the index without changing the row highlight.
     */
    protected void listChangedSelection(ChangeListener.ChangeEvent event, Actor actor,int listCounter) {
        listSelectedIndex = listCounter;
    }

    /**
     * Records the index and passes the selection on to the owning screen.
     */
    protected void listInputSelection(InputEvent event, Actor actor,int listCounter) {
        listSelectedIndex = listCounter;
        screen.listInputSelection(event, actor, listCounter);
    }

    /**
     * Passes the coordinates to the screen and always returns false.
     */
    protected boolean touchDown(int x,int y, int pointer, int button) {
        screen.touchDown(x, y, pointer, button);
        if (DefaultScreen.DEBUG_LIBGDX) {
            app.debugPrint("ListSelectionScreen:touchDown :" + x + "," + y);
        }
        return false;
    }

    public int getListSelectedIndex() {
        return listSelectedIndex;
    }

    /**
     * Treats child i of this panel as row i, so every child must be a row Table in order. idx must
     * be -1 or a valid row index, otherwise selectIndexTable stays null when the highlight is
     * applied.
     */
    public void setListSelectedIndex(int idx) {
        listSelectedIndex=idx;

        SnapshotArray<Actor> tableArray = this.getChildren();
        Table selectIndexTable=null;
        for(int i=0;i<tableArray.size;i++) {
            Table row=((Table)tableArray.get(i));
            // Every row's background is cleared first, so at most one row is highlighted
            // afterwards.
            row.setBackground((TextureRegionDrawable)null);

            if (idx==i){
                selectIndexTable=row;
            }
        }


        if (listSelectedIndex!=-1) {
            selectIndexTable.setBackground(listItemSelectedBackground.getLibGDXDrawable());
        }

        if (DefaultScreen.DEBUG_LIBGDX) {
            app.debugPrint("ListSelectionScreen:setListSelectedIndex :" + idx);
        }
    }

    /**
     * The first row whose value equals value is selected; a null value matches nothing and leaves
     * the index at -1.
     */
    public void setListSelectedIndexFromValue(String value) {
        listSelectedIndex=-1;

        if (values!=null){
            for (int i=0;i<values.length;i++){
                if (values[i].equals(value)){
                    setListSelectedIndex(i);
                    // Setting i to values.length ends the loop after the first match.
                    i=values.length;
                }
            }
        }

        if (DefaultScreen.DEBUG_LIBGDX) {
            app.debugPrint("ListSelectionScreen:setListSelectedIndex :" + getListSelectedIndex());
        }
    }

    public String getListSelectedStrLabel(){
        return (listSelectedIndex!=-1)?labels[listSelectedIndex]:null;
    }

    public String getListSelectedStrValue(){
        return (listSelectedIndex!=-1)?values[listSelectedIndex]:null;
    }

    /**
     * Returns -1 when nothing is selected, so a stored value of "-1" looks the same as no
     * selection; a non-numeric value throws NumberFormatException.
     */
    public int getListSelectedIntValue(){
        return (listSelectedIndex!=-1)?Integer.parseInt(values[listSelectedIndex]):-1;
    }

    /**
     * Counts values, not labels, and gives 0 when values is null.
     */
    public int getListItemSize() {
        return (values == null) ? 0 : values.length;
    }

    /**
     * Positions past the last row are ignored. images is null until refreshData has run, and a
     * negative pos throws.
     */
    public void setListImageOnItem(int pos,Drawable d){
        if (pos<images.length) {
            images[pos].setDrawable(d.getLibGDXDrawable());
        }
    }

    /**
     * Handles touch and change events for one row, turning a completed tap into a selection on the
     * list.
     */
    public class ListRowHandlerChangeListener implements EventListener {
        private long msTouchStart = -1;
        private int rowIndex = -1;
        private boolean isMovingAndDragging = false;
        private JPanelList list;
        private Actor actorTmp;
        private InputEvent eventTmp;

        public ListRowHandlerChangeListener(JPanelList list, int index) {
            super();
            this.list = list;
            this.rowIndex = index;
        }

        @Override
        public boolean handle(Event event) {
            if (event instanceof InputEvent && ((InputEvent)event).getType() == InputEvent.Type.touchDown) {
                touchDown((InputEvent)event, event.getTarget(), rowIndex);
            } else if (event instanceof InputEvent && ((InputEvent)event).getType() == InputEvent.Type.touchUp) {
                touchUp((InputEvent)event, event.getTarget(), rowIndex);
            } else if (event instanceof ChangeListener.ChangeEvent) {
                changed((ChangeListener.ChangeEvent) event, event.getTarget(), rowIndex);
            }

            // Returning true marks the event handled. touchDown gives this listener touch focus,
            // so the matching touchUp reaches it.
            return true;
        }

        public void changed(ChangeListener.ChangeEvent event, Actor actor,int listCounter) {
            list.listChangedSelection(event, actor,listCounter);
        }

        public void touchDown(InputEvent event, Actor actor,int listCounter) {
            // Touch focus sends the matching touch-up to this listener even if the pointer has
            // moved off the row.
            event.getStage().addTouchFocus(this, event.getListenerActor(), actor, event.getPointer(), event.getButton());
            msTouchStart = System.currentTimeMillis();
        }

        public void touchUp(InputEvent event, Actor actor,int listCounter) {
            long ms = System.currentTimeMillis() - msTouchStart;
            // isTouched is true while any pointer is still down, so the release counts as a tap
            // only once every pointer is up.
            if (Gdx.input.isTouched()) {
                isMovingAndDragging = true;
            } else {
                isMovingAndDragging = false;
            }

            // only a released touch on an actor inside one of this list's rows selects the row
            if (!isMovingAndDragging && actor.getParent() != null && Table.class.isInstance(actor.getParent()) == true && actor.getParent().getParent() == list) {
                eventTmp = event;
                actorTmp = actor;

                // The highlight is applied before the screen is told, so the screen already sees
                // the new selection.
                list.setListSelectedIndex(listCounter);
                list.listInputSelection(event, actor,listCounter);
            }
        }
    }
}
