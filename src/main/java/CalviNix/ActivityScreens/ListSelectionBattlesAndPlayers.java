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
import MeldaTix.SimpleGameSession;
import MeldaTix.SimpleVideoGameParser;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.io.OutputStream;
import java.util.Vector;

public class ListSelectionBattlesAndPlayers extends ListSelectionScreen
{
	//If Game
	private Image imageDemoModeGame; //if show button for enter into simulator demo game mode is needed
	private Image imageHotSeatModeGame; //if show button for enter into local game mode is needed
	private Image imageRestoreSavedGame; //if show button for restore saved game is needed
	protected Table tableButtons;
	private Image imageMapSelLogo = new Image();
	
	SimpleStrategyGameBL strategyGame;
	
	public ListSelectionBattlesAndPlayers(SimpleStrategyGameBL game, String title, String[] labels, String[] values) 
	{		
		super(game, title, labels, values);
		
		strategyGame = game;
		// Field initializers such as imageMapSelLogo run only after super() returns. Building here
		// guarantees they are set.
		buildUI();
	}

	//**************************************************************************
	public void buildUI()
	{
		super.buildUI();
		
		// tableButtons doubles as the built-once flag. A repeated call adds the map row and button
		// table only once.
		if (tableButtons==null)
		{
			Label titleLabel = new Label ("Map:", skin);

			//--- Selection Panel ----------------------------------------------
			imageMapSelLogo.addListener(new DefaultScreen.ButtonHandlerChangeListener(this, game, -1));
			table_0_1.add(titleLabel);
			table_1_1.add(imageMapSelLogo).expandX();
			table_1_1.row();
		
			tableButtons = new Table(skin);
			if (ApplicationBusinessLogic.DEBUG) tableButtons.setDebug(true);
			table_3.add(tableButtons).expand().fill();
			table_3.row();

			if (VideoGameBL.DEBUG) table_1_1.setDebug(true);
		}
	}
	
	public void resetSelection()
	{
		super.resetSelection();
		
		tableButtons.reset();
	}
	
	public void show()
	{
		super.show();
		
		refreshGamesToPlayIcons();
	}
	
	public void listInputSelection(InputEvent event, Actor actor, int listIndex)
	{
		super.listInputSelection(event, actor, listIndex);

		// Only clicks on an item of this screen's own list with a real index (not -1) start a
		// game. The actor's grandparent must be list; clicks from other widgets fall through after
		// the super call.
		if ((actor.getParent() != null) && (actor.getParent().getParent() != null) && (actor.getParent().getParent() == list) && (listIndex!=-1))
		{
			if (VideoGameBL.GAME_EDITOR)//=======================================
			{
				tableButtons.reset();
				
				// This must run first: it creates game.gameSession, which the preview and button
				// code below read.
				strategyGame.execNewGameFromList(getListSelectedStrValue()); //create VideoGameEngine.gameSession

				if (AssetStoreManager.existFile(game.gameSession.map.getBackGroundDirStr()+"/preview.png", false)) //LIBGDX
				{
					Drawable map = new Drawable(game.gameSession.map.getBackGroundDirStr()+"/preview.png"); //LIBGDX
					imageMapSelLogo.setDrawable(map.getLibGDXDrawable());
				}
				else imageMapSelLogo.setDrawable(null);
				
				if (!VideoGameBL.APPLICATION_TRIALSCENARIO)
				{
					Drawable drawable = AssetStoreManager.loadDrawable("images/UI/Button_Editor_150.png", false);
					Image button_EditGame = new Image (drawable);
					button_EditGame.addListener(new DefaultScreen.ButtonHandlerChangeListener(this, game, -1));
					button_EditGame.setName("EditGame");
					tableButtons.add(button_EditGame).right().bottom();
				}
			}
			else
			//Game Mode
			if (!NetGameSession.isNetGameLoginAuthenticated())//=======================================
			{
				strategyGame.execNewGameFromList(getListSelectedStrValue()); //create VideoGameEngine.gameSession
				
				//test if enable "DemoGame" button
				int countPlayers = 0;
				for (int i=0; i<strategyGame.gameSession.JUSTINITED_GAME_playserNames.length; i++)
					if (strategyGame.gameSession.JUSTINITED_GAME_playserNames[i]!=null) countPlayers++;

				//Draw current map preview if exist
				if (AssetStoreManager.existFile(game.gameSession.map.getBackGroundDirStr()+"/preview.png", false)) //LIBGDX
				{
					Drawable map = new Drawable(game.gameSession.map.getBackGroundDirStr()+"/preview.png"); //LIBGDX
					imageMapSelLogo.setDrawable(map.getLibGDXDrawable());
				}
				else imageMapSelLogo.setDrawable(null);

				// The previous selection's buttons are cleared before the new set is added.
				tableButtons.reset();
				Vector players = game.gameSession.getPlayers();
				for (int i=0; i<players.size(); i++)
				{
					//Player icon
					if ((((Player) players.get(i)).isPlayThisGame()) && (((Player) players.get(i)).getImage()!=null)) //LIBGDX
					{
						//Use the button template as background of the player icon
						Drawable iconPlayer = buttonTemplate; //LIBGDX

						// The player image is drawn onto the button template at the template's own
						// size, so all icons match.
						Drawable drawable = Viewer.drawImageOnImage(
								((Player) players.get(i)).getImage(), iconPlayer,
								iconPlayer.getWidth(), iconPlayer.getHeight());

						Image iconPlayerImage = new Image (drawable);
						iconPlayerImage.addListener(new DefaultScreen.ButtonHandlerChangeListener(this, game, i));
						// buttonTouchDown reads this name back with Integer.parseInt. It must stay
						// the bare player index, e.g. "2" for the third entry of getPlayers().
						iconPlayerImage.setName(i+""); //Start game with current player -> player index in name
						tableButtons.add(iconPlayerImage).right().bottom();
					}
				}

				//configure imageDemoModeGame draw
				if ((imageDemoModeGame==null) && AssetStoreManager.existFile("images/UI/Button_DemoMode.png", false))
				{
					Drawable imageDraw = new Drawable("images/UI/Button_DemoMode.png"); //LIBGDX
					imageDemoModeGame = new Image (imageDraw);
					imageDemoModeGame.addListener(new DefaultScreen.ButtonHandlerChangeListener(this, game, -1));
					imageDemoModeGame.setName("Demo Game Mode");
				}
				if (imageDemoModeGame!=null) tableButtons.add(imageDemoModeGame).right().bottom();

				//configure imageHotSeatModeGame draw
				if ((imageHotSeatModeGame==null) && AssetStoreManager.existFile("images/UI/Button_HotSeatMode.png", false))
				{
					Drawable imageDraw = new Drawable("images/UI/Button_HotSeatMode.png"); //LIBGDX
					imageHotSeatModeGame = new Image (imageDraw);
					imageHotSeatModeGame.addListener(new DefaultScreen.ButtonHandlerChangeListener(this, game, -1));
					imageHotSeatModeGame.setName("HotSeat Game Mode");			
				}
				if (imageHotSeatModeGame!=null) tableButtons.add(imageHotSeatModeGame).right().bottom();

				//configure imageRestoreSavedGame draw
				if (AssetStoreManager.existFile(game.gameSession.getGameScenarioName()+".restore", false)) //LIBGDX
				{
					System.out.println("ListSelectionBattlesAndPlayers:listInputSelection check local game save file ="+game.gameSession.getGameScenarioName()+".restore");
					
					if ((imageRestoreSavedGame==null) && AssetStoreManager.existFile("images/UI/Button_LoadFromDisk_150.png", false))
					{
						Drawable imageRestoreSavedGameDraw = new Drawable("images/UI/Button_LoadFromDisk_150.png"); //LIBGDX
						imageRestoreSavedGame = new Image (imageRestoreSavedGameDraw);
						imageRestoreSavedGame.addListener(new DefaultScreen.ButtonHandlerChangeListener(this, game, -1));
						imageRestoreSavedGame.setName("Restore Saved Game");			
					}
					if (imageRestoreSavedGame!=null) tableButtons.add(imageRestoreSavedGame).right().bottom();
				}
			}
			else
			//Enter into game session: if need create net game new game, and enable "Loading game"
			{
				// The suffix tells execNewGameFromList to prepare a session for network creation,
				// not local play.
				strategyGame.execNewGameFromList(getListSelectedStrValue()+"-CREATE NET GAME"); //create VideoGameEngine.gameSession, later used at createNetGame

				String loginName = NetGameSession.PLAYER_LOGIN; 
				String loginPwd = NetGameSession.PLAYER_PWD;
	
				strategyGame.gameSession.setPlayerModeAllHumans(); //all players are humans, no bot plays the game !!!
				
				//Called from menu, so change output to netGame stream
				NetGameSession.setNetParameters_OutputStream(AssetStoreManager.openOutStream(NetGameSession.netGame_getLocalFile(false, "."), false));

				String res = strategyGame.gameSession.netGame_CreateNewGame(strategyGame.gameSession.getCurrentPlayer(),
						loginName, loginPwd, NetGameSession.CREATE_NEW_GAME_NAME, 
						SimpleVideoGameParser.all2xml(strategyGame.gameSession, strategyGame, true, false));
				
				// Any result other than NETGAME_OK is shown as the error text. Both outcomes
				// return to the network game list.
				if (!res.equals(NetGameSession.NETGAME_OK))
				{
					//Show error message
					alertWindow(res);
					
					strategyGame.showNetworkGameList();
				}
				else
				{
					alertWindow("New game has been created.");
					
					resetSelection();
					strategyGame.showNetworkGameList(); //refresh net game list and draw
				}			
			}
		}
	}

	//***************************************************************************************
	//public void buttonTouchDown() and public void listInputSelection() handle player buttons
	public void buttonTouchDown(InputEvent event, Actor actor, int listIndex)
	{
		// The back button is checked first, so it always reaches the parent handler.
		if (actor == backButton)
		{
			super.buttonTouchDown(event, actor, listIndex);
		}
		else if (actor == imageMapSelLogo)
		{
			System.out.println("Sel imageMapSelLogo");
		}
		else if (actor == imageRestoreSavedGame)
		{
			tableButtons.reset();
			tableButtons.add(actor);

			//Start this game
			strategyGame.execNewGameFromList(game.gameSession.getGameScenarioName()+" ["+game.gameSession.getGameScenarioName()+".restore]");
			strategyGame.setScreen(strategyGame.drawPanel);
		}
		else 
		if (VideoGameBL.GAME_EDITOR && actor.getName().equals("EditGame")) 
		{
			//clicked Edit Game button -> enter into edition mode
			System.out.println("ListBattlesAndPlayers:GAME_EDITOR -> appEditorSelection");
			
			//*************************************************************************
			//------------------------------------------ Save current edited game home access
			strategyGame.gameSession.setGameScenarioName(NetGameSession.CREATE_NEW_GAME_NAME);
			OutputStream stream = AssetStoreManager.openOutStream("./data/"+strategyGame.gameSession.getGameScenarioName()+".custom", false);
			AutomaticTextParser.writeToTextOutputStream(stream, SimpleVideoGameParser.all2xml(strategyGame.gameSession, strategyGame, false, true));
			//-------------------------------------- End of save current edited game home access
			//*************************************************************************

			resetSelection();
			strategyGame.showEditorGameList();
		}
		else
		if (actor == imageHotSeatModeGame)
		{
			// Hot seat is allowed only with the DELUXE or TRIALSCENARIO flag. Otherwise only a
			// message is shown.
			if (!(VideoGameBL.APPLICATION_DELUXE || VideoGameBL.APPLICATION_TRIALSCENARIO))
			{
				//Hot seat mode is available only on DELUXE and TRIAL applications !
				alertWindow(VideoGameBL.HELP_MSG_GAMEFUNCTIONAVAILABLEONLYINFULLVERSION);
			}
			else
			{
				//remove other button(s)
				tableButtons.reset();

				// Only the pressed button stays visible while the game screen starts.
				tableButtons.add(actor);

				//Start this game
				strategyGame.execNewGameInterface(-2); //Enter into hot seat mode
				strategyGame.setScreen(strategyGame.drawPanel);
			}
		}
		else
		if (actor == imageDemoModeGame)
		{
			//remove other button(s)
			tableButtons.reset();

			tableButtons.add(actor);

			//Start this game
			strategyGame.execNewGameInterface(-1); //Enter into demo mode -> selected all bot players
			strategyGame.setScreen(strategyGame.drawPanel);
		}
		else
		if (Image.class.isInstance(actor)) //Important !
		{
			//remove other button(s)
			tableButtons.reset();

			tableButtons.add(actor);

			//Start this game with player selection
			int playersSelectionIndex = Integer.parseInt(actor.getName()); //Player index in game for current player

			strategyGame.execNewGameInterface(playersSelectionIndex);
			strategyGame.setScreen(strategyGame.drawPanel);
		}
	}

	//Show that some games exist and check for them. In special multiplayer support is a game list.
	public void refreshGamesToPlayIcons()
	{
		//Get the game descriptions list
		String[] appMainBattlesSelectionLabels_Array = game.appMainBattlesSelectionLabels_Array;		
		String[] appMainBattlesSelectionValues_Array = game.appMainBattlesSelectionValues_Array;

		//*************************************************************************
		//Remove existing basic menu icons
		if (appMainBattlesSelectionLabels_Array!=null)
		for (int z=0; z<appMainBattlesSelectionLabels_Array.length; z++)
		{
			// Every item is reset to unchecked first, so marks from an earlier refresh do not
			// linger.
			setListImageOnItem(z, game.IMAGE_LIST_NOTCHECK_OBJ);
		}
		//*************************************************************************

		if (SimpleGameSession.gameScoresLocal!=null)
		//Update Local game info >> if gameScores exist
		if (SimpleGameSession.gameScoresLocal!=null)
		{
			for (int i=0; i<SimpleGameSession.gameScoresLocal.length; i++)
			if (SimpleGameSession.gameScoresLocal[i].length>SimpleGameSession.GAMESCORE_SCENARIOID)	
			{
				//Get gameId
				String gameId = SimpleGameSession.gameScoresLocal[i][SimpleGameSession.GAMESCORE_SCENARIOID];
				String gamePlayerId = SimpleGameSession.USERABSOLUTEID;

				if (gameId.indexOf("(")!=-1)
				{
					//Crop description, leave only main name
					String gameId_NoPlyCountry = gameId.substring(0, gameId.indexOf("(")).trim().toUpperCase();

					//Select item index, lastIndex expected -1
					int indexInGameList = -1; 
					//search game id by name
					for (int j=0; j<appMainBattlesSelectionValues_Array.length; j++)
					{
						String singleGameDescrFromAppMainArray = appMainBattlesSelectionValues_Array[j]; //was created as value for combo box
						//Process only A.D. or B.C. as game names
						if (singleGameDescrFromAppMainArray!=null)
						{
							singleGameDescrFromAppMainArray = singleGameDescrFromAppMainArray.toUpperCase();
							// Keeps only the text after the era marker, e.g. "1815 A.D. Waterloo"
							// becomes "WATERLOO" after the trim below. Values with neither marker
							// are compared whole.
							if (singleGameDescrFromAppMainArray.indexOf("A.D. ")!=-1) singleGameDescrFromAppMainArray = singleGameDescrFromAppMainArray.substring(singleGameDescrFromAppMainArray.indexOf("A.D. ")+5, singleGameDescrFromAppMainArray.length());
							else
							if (singleGameDescrFromAppMainArray.indexOf("B.C. ")!=-1) singleGameDescrFromAppMainArray = singleGameDescrFromAppMainArray.substring(singleGameDescrFromAppMainArray.indexOf("B.C. ")+5, singleGameDescrFromAppMainArray.length());
							singleGameDescrFromAppMainArray = singleGameDescrFromAppMainArray.toUpperCase().trim();
						}

						if ((singleGameDescrFromAppMainArray!=null) && (singleGameDescrFromAppMainArray.indexOf(gameId_NoPlyCountry)) != -1)
						{
							indexInGameList = j;
							// Forcing j to the array length ends the search at the first entry
							// whose name contains the score's name. Because the match is by
							// substring, a short name can hit a longer title listed earlier.
							j = appMainBattlesSelectionValues_Array.length;
						}						
					}

					if (indexInGameList!=-1)
					{
						setListImageOnItem(indexInGameList, game.IMAGE_LIST_CHECK_OBJ);						
					}
				}
			}
		}
		//end of ** Update Local game info >> if gameScores exist **


		if (SimpleGameSession.gameScoresGlobal!=null)
		//Update Global game info
		if (SimpleGameSession.gameScoresGlobal!=null)
		{
			for (int i=0; i<SimpleGameSession.gameScoresGlobal.length; i++)
			if (SimpleGameSession.gameScoresGlobal[i].length>SimpleGameSession.GAMESCORE_GAMEPLAYERID)	
			{
				//Get gameId and the current player id
				String gameId = SimpleGameSession.gameScoresGlobal[i][SimpleGameSession.GAMESCORE_SCENARIOID];
				String gamePlayerId = SimpleGameSession.USERABSOLUTEID;
				
				// Only global scores recorded for this user's absolute id mark an item.
				if (SimpleGameSession.gameScoresGlobal[i][SimpleGameSession.GAMESCORE_GAMEPLAYERID].equals(gamePlayerId))
				{
					if (gameId.indexOf("(")!=-1)
					{
						//Crop description, leave only main name
						String gameId_NoPlyCountry = gameId.substring(0, gameId.indexOf("(")).trim().toUpperCase();

						//Select item index, lastIndex expected -1
						int indexInGameList = -1; 
						//search game id by name
						for (int j=0; j<appMainBattlesSelectionValues_Array.length; j++)
						{
							String singleGameDescrFromAppMainArray = appMainBattlesSelectionValues_Array[j]; //was created as value for combo box
							//Process only A.D. or B.C. as game names
							if (singleGameDescrFromAppMainArray!=null)
							{
								singleGameDescrFromAppMainArray = singleGameDescrFromAppMainArray.toUpperCase();
								if (singleGameDescrFromAppMainArray.indexOf("A.D. ")!=-1) singleGameDescrFromAppMainArray = singleGameDescrFromAppMainArray.substring(singleGameDescrFromAppMainArray.indexOf("A.D. ")+5, singleGameDescrFromAppMainArray.length());
								else
								if (singleGameDescrFromAppMainArray.indexOf("B.C. ")!=-1) singleGameDescrFromAppMainArray = singleGameDescrFromAppMainArray.substring(singleGameDescrFromAppMainArray.indexOf("B.C. ")+5, singleGameDescrFromAppMainArray.length());
								singleGameDescrFromAppMainArray = singleGameDescrFromAppMainArray.toUpperCase().trim();
							}

							if ((singleGameDescrFromAppMainArray!=null) && (singleGameDescrFromAppMainArray.indexOf(gameId_NoPlyCountry)) != -1)
							{
								indexInGameList = j;
								j = appMainBattlesSelectionValues_Array.length;
							}						
						}

						if (indexInGameList!=-1)
						{
							// The global pass runs after the local one, so its mark replaces a
							// local check on the same item.
							setListImageOnItem(indexInGameList, game.IMAGE_LIST_BESTCHECK_OBJ);
						}
					}
				}
			}
		}
		//end of ** Update Global game info **
	}
}
