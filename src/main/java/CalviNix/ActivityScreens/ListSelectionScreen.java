package CalviNix.ActivityScreens;

import CalviNix.Drawable;
import CalviNix.JPanels.JPanelList;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * Generic screen to select one value from a list.
 */
public class ListSelectionScreen extends DefaultScreen
{
	  public    JPanelList        list_Component_1Layer;
	  /**
	   * The built list; a click on an item has it as the grand-parent actor.
	   */
	  public    JPanelList        list;
	  protected String[]          labels;
	  protected String[]          values;
	  private   String            title;
      VideoGameBL application;
	
	
      /**
       * Constructor
       * 
       * @param game Game application object
       * @param title Title of the screen
       */
	  public ListSelectionScreen(VideoGameBL game, String title)
      {
    	 super(game);
         this.title=title;
         application=game;
      }
      
      
      
      /**
       * Constructor: labels and values are shown by buildUI, which the subclass calls.
       * 
       * @param game Game application object
       * @param title Title of the screen
       * @param labels Items to display into the list
       * @param values Values associated to labels
       */
      public ListSelectionScreen(VideoGameBL game, String title, String[] labels, String[] values)
      {
         this(game, title);
         this.labels=labels;
         this.values=values;
      }
      
	  
	  
      /**
       * Build all components into the screen. 
       */
      @Override
      public void buildUI()
      {
    	super.buildUI();
            
    	if(list_Component_1Layer==null)
    	{
    	    // One empty array serves as both the initial labels and the initial values.
    	    String[] initArray=new String[0];
    	    if(labels==null)
    	    {
    	    	labels=initArray;
    	    	values=initArray;
    	    }
    		// The list component is created once; later buildUI calls rebuild the same instance
    		// into table_1_0.
    		list_Component_1Layer=new JPanelList(application, this, title, labels, values);
    		list_Component_1Layer.build(title, table_1_0);
    		list=list_Component_1Layer;
    	}else
    		list_Component_1Layer.build(title, table_1_0);
      }
      
      
      
      /**
       * Reset the selection of item into the graphical component.
       * Use it after removing or adding an item.
       */
      @Override
      public void resetSelection()
      {
    	  super.resetSelection();
      	
    	  // Clears the list's own selection after the base screen reset.
    	  list_Component_1Layer.resetSelection();
      }
      
      
      
      /**
       * Show new items into the list.
       */
      public void refreshData(String[] labels, String[] values)
      {
    	  this.labels=labels;
    	  this.values=values;
    	  list.refreshData(labels, values);
      }
      
      
      
      public String getListSelectedStrValue()
      {
    	  return list.getListSelectedStrValue();
      }
      
      
      
      public String getListSelectedStrLabel()
      {
    	  return list.getListSelectedStrLabel();
      }
      
      
      
      public int getListSelectedIntValue()
      {
    	  return list.getListSelectedIntValue();
      }
      
      
      
      public void setListImageOnItem(int pos, Drawable d)
      {
    	  list.setListImageOnItem(pos, d);
      }
      
      
      
      public void setListSelectedIndex(int idx)
      {
    	  list.setListSelectedIndex(idx);
      }
      
      
      
      public void setListSelectedIndexFromValue(String value)
      {
    	  list.setListSelectedIndexFromValue(value);
      }
      
      
      
      /**
       * Called when moving on an item of a list. 
       */
      public void listMoveOnSelection(InputEvent event, Actor caller, int button)
      {
      }
      
      
      
      /**
       * Called when item selection of a list has changed. 
       */
      public void listChangedSelection(ChangeListener.ChangeEvent event, Actor caller, int button)
      {
      }
      
      
      
      /**
       * Called when an item of a list has been clicked. 
       */
      @Override
      public void listInputSelection(InputEvent event, Actor caller, int button)
      {
      }
      
      
      
      /**
       * Called when screen is showed.
       */
      @Override
      public void show()
      {
    	  super.show();
      }

      
      
      /**
       * Called to render animations and UI into the screen.
       */
      @Override
      public void render(float delta) 
      {
  	    super.render(delta);
  	    fadeOutEffect();
      }
      
      
      
      /**
       * Called when screen is resized.
       */
	  @Override
	  public void resize(int widthParam, int heightParam)
      {
    	  super.resize(widthParam, heightParam);
  	      
    	  if(DefaultScreen.DEBUG_LIBGDX)
		      game.debugPrint("ListSelectionScreen", "resize()");
      }
	  
	  
	  
	  /**
	   * Manage events of a list. Used to specify what to do when an item of a list 
	   * has been selected.
	   */
      public class ListHandlerChangeListener implements EventListener
	  {
		private    Actor                     actorTmp;
		private    InputEvent                eventTmp;
		/**
		 * Stays -1 until the first touchDown.
		 */
		private    long                      msTouchStart=-1;
		/**
		 * A fixed index from the constructor, passed to every callback whatever item was touched.
		 */
		private    int                       index=-1;
		private    boolean                   isMovingAndDragging=false;
		private    VideoGameBL    game;
		  private ListSelectionScreen                screen;
		  
		  
		  public ListHandlerChangeListener(ListSelectionScreen screen, VideoGameBL game, int specificImageIndex)
		  {
			  this.game=game;
			  this.screen=screen;
			  index=specificImageIndex;
		  }
		
          @Override
          public boolean handle(Event event)
		  {
	           // Routes touchDown, touchUp and ChangeEvent to their handlers and ignores other
	           // events.
	           if(event instanceof InputEvent && ((InputEvent)event).getType()==InputEvent.Type.touchDown)
	           {
		            touchDown((InputEvent)event, event.getTarget(), index);
	           }else
	           {
	      	    if(event instanceof InputEvent && ((InputEvent)event).getType()==InputEvent.Type.touchUp)
	      	    {
	      	    	touchUp((InputEvent)event, event.getTarget(), index);
	      	    }else
	      	    {    
	      	       if(event instanceof ChangeListener.ChangeEvent) 
		           {
			          changed((ChangeListener.ChangeEvent)event, event.getTarget(), index);
		           }
	      	    }  
	           }  
			 
			  // Returns true for every event, including ignored ones, so all of them count as
			  // handled.
			  return true;
		  }
		  
		  
		  
          /**
		   * Called when a list item has been changed.
		   */
		  public void changed(ChangeListener.ChangeEvent event, Actor buttonActor, int eventType)
		  {
			screen.listChangedSelection(event, buttonActor, eventType);
		  }
		  
		  
		  
          /**
		   * Called when a list item has been touched.
		   */
		  public void touchDown(InputEvent event, Actor buttonActor, int eventType)
		  {
			  msTouchStart=System.currentTimeMillis();
		  }
		  
		  
		  
          /**
		   * Called when the touch on a list item is released.
		   */
		  public void touchUp(final InputEvent event, final Actor actor, final int eventTypeParam)
		  {
			  long elapsed=System.currentTimeMillis()-msTouchStart;
			  // If the input is still touched when touchUp arrives, the gesture counts as a drag
			  // and no selection happens.
			  if(Gdx.input.isTouched())
		     	    isMovingAndDragging=true;
		      else
		     	    isMovingAndDragging=false;
			  
			  // Selects only when the actor sits in a Table whose parent is the screen's list,
			  // which is an item row.
			  if(!isMovingAndDragging && actor.getParent()!=null && Table.class.isInstance(actor.getParent()) && actor.getParent().getParent()==screen.list)
			  {
				      eventTmp=event;
				      actorTmp=actor;
				      // The selected index must be set before listInputSelection, because
				      // overrides such as ListSelectionNetworkGames read the selected value inside
				      // that call.
				      screen.setListSelectedIndex(index);
				      screen.listInputSelection(event, actor, index);
			  }
		  }
	 }	  
}
