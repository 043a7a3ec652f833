/*
 * Screen that extends the base list selection screen with two more scrollable columns, one titled
 * "Player Games:" and one "Player Ranking:". The constructor stores the label arrays, swaps null
 * ones for empty arrays and sizes the image arrays to match, then calls buildUI. buildUI first
 * lets the base screen lay out its part, then fills one column per label array. Each row shows a
 * not-checked icon, a spacer and the label text.
 */
package CalviNix.ActivityScreens;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;
import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class ListHallOfFame extends ListSelectionScreen{

	/**
	 * Second-layer list table; once it is set, buildUI skips building the extra columns again.
	 */
	private Table list_2Layer;
	private String[]labels_2Layer, values_2Layer, labels_3Layer, values_3Layer;
	/**
	 * One icon per label, at the same index as its label.
	 */
	private Image[] images_2Layer, images_3Layer;
	SimpleStrategyGameBL strategyGame;	
	
	public ListHallOfFame(SimpleStrategyGameBL game, String title, String [] labels, String [] values, String [] labels_2Layer, String [] labels_3Layer) {
		super(game, title, labels, values);
		strategyGame = game;
		this.labels_2Layer=labels_2Layer;
		values_2Layer=labels_2Layer;
		// Null labels become an empty array, so the image array and the row loops get length zero
		// instead of failing.
		if (this.labels_2Layer==null)this.labels_2Layer=new String[0];
		images_2Layer=new Image[this.labels_2Layer.length];
		this.labels_3Layer=labels_3Layer;
		if (this.labels_3Layer==null)this.labels_3Layer=new String[0];
		values_3Layer=labels_3Layer;
		images_3Layer=new Image[this.labels_3Layer.length];	
		buildUI();
	}

    @Override
    public void buildUI(){
    	super.buildUI();
    	if (list_2Layer==null){
    		// In debug builds, only table_1_1 draws its layout lines.
    		if (VideoGameBL.DEBUG)table_1_1.setDebug(true);
    		list_2Layer = new Table(skin);
        	Table [] tables=new Table[labels_2Layer.length];        	
            for (int i = 0; i< tables.length; i++){
            	tables[i]=new Table(skin);
            	images_2Layer[i]=new Image(game.IMAGE_LIST_NOTCHECK_OBJ );
	    		tables[i].add(images_2Layer[i]).left().expandY().fillY();
	    		// Empty label 10 wide, used as a gap between the icon and the text.
	    		tables[i].add(new Label("", skin)).width(10).expandY().fillY();           	
	    		tables[i].add(new Label(labels_2Layer[i], skin)).left().expandY().fillY();
	    		list_2Layer.add(tables[i]).left();
	    		list_2Layer.row();
	    	} 
            
    		Table listScrollTable_2Layer = new Table(skin);
    		listScrollTable_2Layer.add(list_2Layer);	    		
    		// Wrapping the list in its own table inside a ScrollPane lets a long list scroll
    		// instead of stretching the screen.
    		ScrollPane listTableScroller_2Layer = new ScrollPane(listScrollTable_2Layer,skin);
    		Label titleLabel_2Layer =new Label("Player Games:", skin);
    		this.table_0_1.add(titleLabel_2Layer); 
            // The second layer's title goes into table_0_1 and its list into table_1_1; the third
            // layer uses table_0_2 and table_1_2 the same way.
            this.table_1_1.add(listTableScroller_2Layer);
            
    		// table 3 layer
    		Table list_3Layer = new Table(skin);
        	Table [] tables_3Layer=new Table[labels_3Layer.length];        	
            for (int i = 0; i< tables_3Layer.length; i++){
            	tables_3Layer[i]=new Table(skin);
            	images_3Layer[i]=new Image(game.IMAGE_LIST_NOTCHECK_OBJ );
	    		tables_3Layer[i].add(images_3Layer[i]).left().expandY().fillY();
	    		tables_3Layer[i].add(new Label("", skin)).width(10).expandY().fillY();           	
	    		tables_3Layer[i].add(new Label(labels_3Layer[i], skin)).left().expandY().fillY();
	    		list_3Layer.add(tables_3Layer[i]).left();
	    		list_3Layer.row();
	    	}         
    		Table listScrollTable_3Layer = new Table(skin);
    		listScrollTable_3Layer.add(list_3Layer);	    		
    		ScrollPane listTableScroller_3Layer = new ScrollPane(listScrollTable_3Layer,skin);
    		Label titleLabel_3Layer =new Label("Player Ranking:", skin);
    		this.table_0_2.add(titleLabel_3Layer); 
            this.table_1_2.add(listTableScroller_3Layer);
    	}
    }
    
	@Override
	public void show() {
		super.show();
	}

	/**
	 * Only forwards to the base screen; the two extra columns get no selection handling of their
	 * own here.
	 */
	@Override
	public void listChangedSelection(ChangeListener.ChangeEvent event, Actor actor, int selectedListLayer) {
		super.listChangedSelection(event, actor, selectedListLayer);
	}

	@Override
	public void listInputSelection(InputEvent event, Actor actor,	int selectedListLayer) {
		super.listInputSelection(event, actor, selectedListLayer);
	}
	
	@Override
	public void buttonTouchDown(InputEvent event, Actor actor, int activityId) {
		super.buttonTouchDown(event, actor, activityId);
	}
	
}
