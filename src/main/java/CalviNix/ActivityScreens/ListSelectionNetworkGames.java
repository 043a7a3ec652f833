/*
 * Lists the network games reported by NetGameSession, lets the player open one and join it through
 * a player icon, and offers buttons to create or delete games. show() fills the list from the
 * server data and marks each entry; a list click goes through listInputSelection to
 * selectNetworkGame, which loads the game's status and file, then rebuilds tableButtons with
 * player icons and the delete and create buttons. Touching a player icon in buttonTouchDown calls
 * netGame_Connect2Game and switches to the draw panel. Deleting takes two steps: buttonTouchDown
 * opens a yes/no dialog tied to button_DeleteNetGame, and handle acts on the answer. Login,
 * FK_GAME, FK_USER and the joined-player tables are shared through static NetGameSession fields.
 */
package CalviNix.ActivityScreens;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.AssetStoreManager;
import CalviNix.Drawable;
import CalviNix.DrawingImages.Viewer;

import CyteTia.AutomaticTextParser;

import MeldaTix.ApplicationBusinessLogics.SimpleStrategyGameBL;
import MeldaTix.ApplicationBusinessLogics.VideoGameBL;
import MeldaTix.NetGameSession;
import MeldaTix.Player;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import java.util.Vector;

/**
 * Screen to select a network game from a list.
 */
public class ListSelectionNetworkGames extends ListSelectionScreen
{
	/**
	 * Static, so every instance shares it; each instance's first buildUI pass replaces it. Its
	 * trimmed text becomes NetGameSession.CREATE_NEW_GAME_NAME when the create button is touched.
	 */
	public static TextField           TXTFIELD_NEWGAME;
	private Label                     LABEL_NEWGAMELABEL;
	/**
	 * Cleared by show, then set to the session summary by selectNetworkGame.
	 */
	public Label                      LABEL_OUTPUT_MESSAGES;
	private Image                     button_CreateNetGame;
	/**
	 * Created in buildUI but added to tableButtons only when the local player owns the selected
	 * game; handle also compares against it to recognise the delete confirmation.
	 */
	private Image                     button_DeleteNetGame;
	
	/**
	 * Serves both as the first-build flag in buildUI and as the button bar that resetSelection,
	 * selectNetworkGame and buttonTouchDown clear and refill.
	 */
	private Table                     tableButtons;
	private Table                     tableLabelField;
	
	 /**
	  * Typed as SimpleStrategyGameBL so strategy members such as VGNetworkThread, drawPanel and
	  * listSelectionNetworkGames are reachable without casting game.
	  */
	 SimpleStrategyGameBL strategyGame;
	
	
	
	/**
	 * Constructor
	 * 
	 * @param game Game application object
	 * @param title Title of the screen
	 * @param arrayLabelsParam All values to display into the list
	 * @param arrayLabelsParamValue All values associated to arrayLabelsParam
	 */
    public ListSelectionNetworkGames(SimpleStrategyGameBL game, String title, final String[] arrayLabelsParam, final String[] arrayLabelsParamValue)
    {
    	super(game, title, arrayLabelsParam, arrayLabelsParamValue);
    	
    	strategyGame=game;
    	// Runs after strategyGame is assigned; the tableButtons null check inside means any later
    	// call only reloads the button images.
    	this.buildUI();
    }
    
    
    
    /**
     * Build all components into the screen. 
     */
    @Override
    public void buildUI()
    {
    	super.buildUI();
    	
    	// The first call builds every component; later calls take the else branch and keep the
    	// existing layout.
    	if(tableButtons==null)
    	{
    		Label labelMessage=new Label("Network Game Message:", skin);
    		LABEL_OUTPUT_MESSAGES=new Label("Select a network game from the list.", skin);; 
    		table_0_1.add(labelMessage);
    		table_1_1.add(LABEL_OUTPUT_MESSAGES).expand().fill();
    		table_1_1.row();
    		
    		/*Create new game */
    		tableLabelField=new Table(skin);
       	 	if(ApplicationBusinessLogic.DEBUG)
       	 	    tableLabelField.setDebug(true);
       	 	
    		LABEL_NEWGAMELABEL=new Label("Create a new Game: ", skin);
    		TXTFIELD_NEWGAME=new TextField("", skin);
       	    
       	    tableLabelField.add(LABEL_NEWGAMELABEL).expandX();;
       	    tableLabelField.row();
       	    tableLabelField.add(TXTFIELD_NEWGAME).width(DefaultScreen.DEFAULT_TEXTFIELDSIZE);
       	    tableLabelField.row();
       	    
       	    table_2_1.add(tableLabelField).expand().fill();;
       	    table_2_1.row();
       	    
       	    tableButtons=new Table(skin);
       	    if(ApplicationBusinessLogic.DEBUG)
       	         tableButtons.setDebug(true);
       	    
       	    table_3.add(tableButtons).expand().fill();;
       	    table_3.row();
    		
    		button_CreateNetGame=new Image(AssetStoreManager.loadDrawable("images/UI/Button_AddListItem_150.png", false));
    		// Both buttons share one listener with index -1; buttonTouchDown tells them apart by
    		// the names set next.
    		button_CreateNetGame.addListener(new ButtonHandlerChangeListener(this, game, -1));
    	    button_CreateNetGame.setName("CreateNetGame");
    	    button_CreateNetGame.setVisible(true);
    	    tableButtons.add(button_CreateNetGame).padLeft(50);
    	    
    	    button_DeleteNetGame=new Image(AssetStoreManager.loadDrawable("images/UI/Button_Delete_150.png", false));
    	    button_DeleteNetGame.addListener(new ButtonHandlerChangeListener(this, game, -1));
    	    // Not added to tableButtons here; selectNetworkGame adds it for the game's owner.
    	    button_DeleteNetGame.setName("DeleteNetGame");
    	    
    	    tableButtons.right().bottom();
       	  
        	 if(SimpleStrategyGameBL.DEBUG)
       	 	 table_1_1.setDebug(true);
    	}else
    	{
    		// Swaps in freshly loaded drawables on the existing buttons without adding cells
    		// again.
    		button_CreateNetGame.setDrawable(AssetStoreManager.loadDrawable("images/UI/Button_AddListItem_150.png", false).getLibGDXDrawable());
    		button_DeleteNetGame.setDrawable(AssetStoreManager.loadDrawable("images/UI/Button_Delete_150.png", false).getLibGDXDrawable());
    	}  
     }
    
    
    
    /**
     * Reset the selection of item into the graphical component.
     * Use it after removing or adding an item.
     */
    @Override
    public void resetSelection()
    {
    	super.resetSelection();
    	
    	// reset removes every cell, including player icons and the delete button; only the create
    	// button is put back, restoring the bar to its initial state.
    	tableButtons.reset();
		tableButtons.add(button_CreateNetGame).padLeft(50);
    }
     
    
    
    /**
     * Called when screen is showed.
     */
    @Override
	public void show()
	{
    	super.show();
    	
    	LABEL_OUTPUT_MESSAGES.setText("");
    	
    	// Each row is a string array indexed by the NETWORKGAMELIST_* column constants; null gives
    	// size 0, and the list is emptied.
    	String[][] networkGames=NetGameSession.netGame_GetAllNetworkGamesData();
    	int size=0;
    	if(networkGames!=null)
      	     size=networkGames.length;
    	
    	String[] items=new String[size];
		String[] itemsValue=new String[size];
		if(networkGames!=null)
     	{
			for(int i=0; i<networkGames.length; i++)
			{
				 items[i]=networkGames[i][NetGameSession.NETWORKGAMELIST_GAMENAME];
				 itemsValue[i]=networkGames[i][NetGameSession.NETWORKGAMELIST_GAMEID];
			}
			
			refreshData(items, itemsValue);
			// Reads NetGameSession.networkGamesData_Array rather than the local array, and runs
			// only when data arrived.
			refreshGamesToPlayIcons();
     	}
		else
			refreshData(items, itemsValue); // no game left (or no server): the list empties
    
		// When a net game session is already loaded, the game in FK_GAME is selected again so list
		// and buttons match it; FK_GAME must hold a decimal integer, or parseInt throws
		// NumberFormatException.
		if(SimpleStrategyGameBL.gameSession!=null &&  SimpleStrategyGameBL.gameSession.isNetGame() && SimpleStrategyGameBL.gameSession.gameContentLoaded && NetGameSession.FK_GAME!=null)
		{
			this.strategyGame.listSelectionNetworkGames.setListSelectedIndexFromValue(NetGameSession.FK_GAME);
			this.strategyGame.listSelectionNetworkGames.selectNetworkGame(Integer.parseInt(NetGameSession.FK_GAME));
		}
		
		button_CreateNetGame.setVisible(true);
	}
    
    
    
    /**
     * Called when an item of a list has been clicked. 
     */
    @Override
	public void listInputSelection(InputEvent event, Actor actor, int index)
    {
    	super.listInputSelection(event, actor, index);
    	
    	// Only actors whose grandparent is the list count as item clicks; the game id is then read
    	// from the selection value, not from index.
    	if(actor.getParent()!=null && actor.getParent().getParent()!=null && actor.getParent().getParent()==list)
    	{
    		if(index!=-1)
        	   selectNetworkGame(this.getListSelectedIntValue());
        }   
    }
    
     
    	
    /**
     * Called when a network game has been selected.
     */
    public void selectNetworkGame(int index)
    {
    	String loginName=NetGameSession.PLAYER_LOGIN;
    	String loginPwd=NetGameSession.PLAYER_PWD;
    	
    	// The int is a game id from the list value; -1 means nothing selected, and then only the
    	// message label is cleared.
    	String networkGameSelected=index+"";
    	LABEL_OUTPUT_MESSAGES.setText("");
    	
        if(!networkGameSelected.equals("-1"))
        {
        	// The output stream is set before the status request, so the request runs with it in
        	// place.
        	NetGameSession.setNetParameters_OutputStream(AssetStoreManager.openOutStream(NetGameSession.netGame_getLocalFile(false, "."), false));
        	String gameDataRes=NetGameSession.netGame_GetStatusData(networkGameSelected);
        	// Any result other than NETGAME_OK is shown to the user as the alert text.
        	if(gameDataRes != NetGameSession.NETGAME_OK)
        	{
        		alertWindow(gameDataRes);
        	}else
        	{
        		NetGameSession.netGame_CheckAllPlayersHaveJoined(null, loginName, loginPwd, NetGameSession.PLAYER_COUNTRYNAME_INGAME, networkGameSelected);
        	
        		// The game file is loaded from the local net-game path built from the platform
        		// flag and working directory.
        		boolean res=strategyGame.loadXMLGameCodeFile(null, NetGameSession.netGame_getLocalFile(this.game.isWindows(), this.game.getWorkingDirectory()));
        		
        		if(res && this.game.gameSession.isGameInited())
        		{
               		LABEL_OUTPUT_MESSAGES.setText(this.game.gameSession.toString());
            
               		int countPlayers=0;
               		for(int i=0; i<strategyGame.gameSession.JUSTINITED_GAME_playserNames.length; i++)
               		{
               			if(strategyGame.gameSession.JUSTINITED_GAME_playserNames[i]!=null)
               				countPlayers++;
               		}
               		
            		tableButtons.reset();
            		Image iconPlayerImage;
            		// Searches the login column of the joined-player table for the current login;
            		// a hit means this user already holds a slot, so only that slot's icon is
            		// offered.
            		int indexLoggedPlayer=AutomaticTextParser.isInStringArray(NetGameSession.PLAYER_LOGIN, NetGameSession.JUSTINITED_NETGAME_loggedPlayserNames, NetGameSession.JUSTINITED_NETGAME_loggedPlayserNames_LOGGEDUSERNAME);
            		if(indexLoggedPlayer!=-1)
            		{
            			// The matched row's player-id column holds the country used to look the
            			// player up.
            			Player p=this.game.gameSession.getPlayerFromCountry(NetGameSession.JUSTINITED_NETGAME_loggedPlayserNames[indexLoggedPlayer][NetGameSession.JUSTINITED_NETGAME_loggedPlayserNames_PLAYERIDINGAMENAME]);
            			if(p!=null)
            			{
            				Drawable iconPlayer=buttonTemplate;
            				// The icon is the player's image drawn onto buttonTemplate at the
            				// template's size.
            				iconPlayerImage=new Image( Viewer.drawImageOnImage(p.getImage(), iconPlayer, iconPlayer.getWidth(), iconPlayer.getHeight()));
            				iconPlayerImage.addListener(new ButtonHandlerChangeListener(this, this.game, -1));
            				// The country name becomes the actor name, which buttonTouchDown
            				// passes on as PlayerIdInGame.
            				iconPlayerImage.setName(p.getCountry());
            				tableButtons.add(iconPlayerImage).left();
            			}
            		}else
            			{
                  		  // Display only available players to be selected
            				Vector<Player> players=this.game.gameSession.getPlayers();
            				// Offers one icon for each free slot: a player that plays this game
            				// and whose country is absent from the joined table. With A, B, C
            				// where B is joined and C does not play, only A appears.
            				for(int i=0; i<players.size(); i++)
            				{
            					if(players.get(i).isPlayThisGame())
          				    {
            					  indexLoggedPlayer=AutomaticTextParser.isInStringArray(players.get(i).getCountry(), NetGameSession.JUSTINITED_NETGAME_loggedPlayserNames, NetGameSession.JUSTINITED_NETGAME_loggedPlayserNames_PLAYERIDINGAMENAME);
            					  if(indexLoggedPlayer==-1)
            					  {
            						  Drawable iconPlayer=buttonTemplate;
            						  iconPlayerImage=new Image( Viewer.drawImageOnImage(players.get(i).getImage(), iconPlayer, iconPlayer.getWidth(), iconPlayer.getHeight()));
            						      iconPlayerImage.addListener(new ButtonHandlerChangeListener(this, this.game, -1));
            							  iconPlayerImage.setName(players.get(i).getCountry());
            							  tableButtons.add(iconPlayerImage).left();
            					  }
          				    }
            				}//for
            			}//else
            		
            		// Delete is offered only to the owner; create always comes last.
            		if(this.game.gameSession.netGame_iAmTheOwner() )
            				tableButtons.add(button_DeleteNetGame).padLeft(50);
            		
            		tableButtons.add(button_CreateNetGame).padLeft(50);
            		// Returning here skips the failure handling below.
            		return;
        		}
        		
        		// Reached when loading fails or the game is not inited: the bar keeps only the
        		// owner's delete button and the create button.
        		tableButtons.reset();
        		if(this.game.gameSession.netGame_iAmTheOwner() )
        			tableButtons.add(button_DeleteNetGame).padLeft(50);
        		tableButtons.add(button_CreateNetGame).padLeft(50);
        		alertWindow("Network problem. ");
        		
        	}//else
        }//if
    }
    
    
    
    public void refreshGamesToPlayIcons()
    {
    	if(labels!=null && NetGameSession.networkGamesData_Array!=null)
     	{
    		for(int z=0; z<labels.length; z++)
			{
			    // An entry is checked when the current user owns the game or holds its active
			    // turn, otherwise unchecked; networkGamesData_Array needs at least labels.length
			    // rows, since both are indexed by z.
			    if(!NetGameSession.networkGamesData_Array[z][NetGameSession.NETWORKGAMELIST_GAMEOWNER].equals(NetGameSession.FK_USER) && !NetGameSession.networkGamesData_Array[z][NetGameSession.NETWORKGAMELIST_GAMEUSER_ACTIVETURN].equals(NetGameSession.FK_USER)  )
				    setListImageOnItem(z, this.game.IMAGE_LIST_NOTCHECK_OBJ);
			    else
				    setListImageOnItem(z, this.game.IMAGE_LIST_CHECK_OBJ);
			}
    	}
    }
	
	
	
	
	/**
	 * Called when a button has been touched into the panel.
	 */
	@Override
	public void buttonTouchDown(InputEvent event, Actor buttonActor, int eventType)
	{
		
		// The back button is handed to the parent before any name checks.
		if (buttonActor==backButton)
		{
			super.buttonTouchDown(event, buttonActor, eventType);
			return;
		}
		
		// Image actors are told apart by name; any other actor goes to the parent.
		if(Image.class.isInstance(buttonActor))
		{
			if(buttonActor.getName().equals("CreateNetGame"))
			{
				// A blank or whitespace-only name is rejected with an alert.
				if(!TXTFIELD_NEWGAME.getText().trim().equals(""))
		        {
					NetGameSession.CREATE_NEW_GAME_NAME=TXTFIELD_NEWGAME.getText().trim();
					
					if(strategyGame.appMainSelection!=null)
						strategyGame.appMainSelection.resetSelection();
					
			        // The name waits in CREATE_NEW_GAME_NAME while the predefined game list is
			        // shown.
			        strategyGame.showPredefinedGameList();
		        }else
		        	alertWindow("New game name must be specified.");
				
				return;
			} 
			
			if(buttonActor.getName().equals("DeleteNetGame"))
			{
				// Nothing is deleted yet; buttonActor is recorded with the dialog so handle can
				// match the answer.
				alertWindow_WaitForUserAnswer("Confirm delete of "+getListSelectedStrLabel()+"?", buttonActor);
				return;
			} 
			
			// Any other image is a player icon; the bar is cut down to that icon alone before
			// connecting.
			String networkGameSelected=this.getListSelectedStrValue();
			tableButtons.reset();
			tableButtons.add(buttonActor);
			String PlayerIdInGame=buttonActor.getName();
			
			netGame_Connect2Game(PlayerIdInGame, networkGameSelected);
			// The screen switches to the draw panel whatever the connection result was.
			strategyGame.setScreen(strategyGame.drawPanel);
		}else
			super.buttonTouchDown(event, buttonActor, eventType);
	}	
	
	
	
	@Override
	/**
	 * Called when the screen receives events.
	 */
    public boolean handle(Event event) 
    {
       // Acts only on change events from the dialog opened by the delete button.
       if (ChangeListener.ChangeEvent.class.isInstance(event) && dialog_WaitForUserAnswer_ActorAskedAnswer==button_DeleteNetGame)
	      {
		       if(event.getListenerActor()==dialog_WaitForUserAnswer_YES)
		       {  
		    	   System.out.println("ListSelectionNetworkGames:handle(Event):dialog_WaitForUserAnswer YES");
		    	   
		    	   String networkGameSelected=this.getListSelectedStrValue();
		    	   // Deletes by the selected list value; on success the network game list is shown
		    	   // again, and resetSelection runs either way.
		    	   String res=NetGameSession.netGame_DeleteGame(networkGameSelected);
		    	   if(!res.equals(NetGameSession.NETGAME_OK))
		    	   {
		    		   alertWindow(res);
		    	   }else
		    	   {
		    		   strategyGame.showNetworkGameList();
		    	   }
		    	   resetSelection();
		       }else
		       {
		    	   if(event.getListenerActor()==dialog_WaitForUserAnswer_NO)
	    	       {
		    		   System.out.println("ListSelectionNetworkGames:handle(Event):dialog_WaitForUserAnswer NO");
	    	       }
		       }  
	      }
       // Returns false in every case.
       return false;
    }
    
    

	/**
	 * Connect to a network game as the given player.
	 */
	public void netGame_Connect2Game(String PlayerIdInGame, String networkGameSelected)
	{
		String loginName=NetGameSession.PLAYER_LOGIN;
    	String loginPwd=NetGameSession.PLAYER_PWD;
    	String res;
    	
    	// The network thread is stopped first and restarted only on the success path below.
    	strategyGame.VGNetworkThread.stopAndPause();
    	
		res=NetGameSession.netGame_Connect2Game(null, loginName, loginPwd, PlayerIdInGame, networkGameSelected);
		if(res.equals(NetGameSession.NETGAME_OK))
   		{   
     		  if(strategyGame.gameSession.isGameInited())
     		  {
     			  // Every player is set to human, then the local player's country is given mode
     			  // -1.
     			  this.strategyGame.gameSession.setPlayerModeAllHumans();
    			  this.strategyGame.gameSession.setPlayerMode(NetGameSession.PLAYER_COUNTRYNAME_INGAME, -1);
    			
     			  if(this.strategyGame.gameSession.netGame_isMyTurn())
     			  {
     				alertWindow("It is your turn. Click on next turn icon when you have done. ");
    			  }else
    			  {
     				  // setPause is called only while GAME_PAUSE is false.
     				  if(!this.strategyGame.GAME_PAUSE)
     				      this.strategyGame.setPause();
     				  alertWindow("It is not your turn. Wait for other player actions. ");
                   }
    			  
    			  // Restarted only if not already working; after any failure the thread stays
    			  // stopped.
    			  if(!strategyGame.VGNetworkThread.isWorking())
    				   strategyGame.VGNetworkThread.play();
     		  }
             else
     		 {
     			  alertWindow("Network problem. ");
     		 }
    	}else
    	{
    		  alertWindow(res);
    	}
	}
	
}
