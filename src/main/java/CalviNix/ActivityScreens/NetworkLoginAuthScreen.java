/*
 * Login and registration form for network play. It shows login and password fields prefilled from
 * NetGameSession, a message label, and two image buttons numbered 0 (register) and 1 (sign in).
 * Presses arrive in buttonTouchDown with that number, which calls NetGameSession and either shows
 * the returned text in the label or, on NETGAME_OK, opens the network game list. buildUI creates
 * the widgets only once; later calls only reload the button images. resetSelection also marks an
 * existing game session as not networked.
 */
package CalviNix.ActivityScreens;

import CalviNix.ApplicationBusinessLogic;
import CalviNix.AssetStoreManager;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;
import MeldaTix.NetGameSession;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldListener;
import com.badlogic.gdx.utils.Align;

public class NetworkLoginAuthScreen extends DefaultScreen {
	/**
	 * A null tableButtons marks the first build.
	 */
	private Table tableButtons;
	
	private Image button_Register;
	private Image button_SignIn;
	
	private Label LABEL_LOGIN;
	public TextField TXTFIELD_LOGIN;
	private Label LABEL_PWD;
	public TextField TXTFIELD_PWD;
	public Label LABEL_OUTPUT_MESSAGES;
	private Table tableLabelField;
	
	public NetworkLoginAuthScreen(final VideoGameBL g) {
		super(g);
		
		buildUI();
	}
	
	@Override
	public void buildUI() {
		super.buildUI();
		
		if (tableButtons==null) {
			LABEL_LOGIN = new Label("Network Login: ",skin);
			// The fields start with the stored login and password, or are empty when none is
			// stored.
			if (NetGameSession.PLAYER_LOGIN!=null)
				TXTFIELD_LOGIN = new TextField(NetGameSession.PLAYER_LOGIN,skin);
			else
				TXTFIELD_LOGIN = new TextField("",skin);
			LABEL_PWD = new Label("Network Pwd:",skin);
			if (NetGameSession.PLAYER_PWD!=null)
				TXTFIELD_PWD = new TextField(NetGameSession.PLAYER_PWD,skin);
			else
				TXTFIELD_PWD = new TextField("",skin);
			LABEL_OUTPUT_MESSAGES = new Label("",skin); 
			tableLabelField = new Table(skin);
			table_1_1.setSize(800, 400);
			tableLabelField.add(LABEL_LOGIN);
			tableLabelField.add(TXTFIELD_LOGIN).width(DEFAULT_TEXTFIELDSIZE);
			tableLabelField.row();
			tableLabelField.add(LABEL_PWD);
			tableLabelField.add(TXTFIELD_PWD).width(DEFAULT_TEXTFIELDSIZE);
			table_1_1.add(tableLabelField).expandX().fill();
			table_1_1.row();		
			table_2_1.add(LABEL_OUTPUT_MESSAGES).align(Align.left).colspan(2);
			table_2_1.row();
			tableButtons = new Table(skin);
			table_1_2.add(tableButtons).expand().fill();
	
			button_Register = new Image(AssetStoreManager.loadDrawable("images/UI/Button_AddUser_150.png",false));
			// Both the listener number and the name are 0 here and 1 for sign-in; buttonTouchDown
			// treats buttonId 0 as register and 1 as sign in.
			button_Register.addListener(new ButtonHandlerChangeListener(this, this, game, 0));
			button_Register.setName("0");
			button_SignIn = new Image(AssetStoreManager.loadDrawable("images/UI/Button_Check_150.png",false));
			button_SignIn.addListener(new ButtonHandlerChangeListener(this, this, game, 1));
			button_SignIn.setName("1");
			tableButtons.add(button_Register).left();
			tableButtons.add(button_SignIn).left();
			
			if (ApplicationBusinessLogic.DEBUG) {
				table_1_1.setDebug(true);
				table_1_2.setDebug(true);
				table_2_1.setDebug(true);
				tableButtons.setDebug(true);
			}
			
			// Enter ('\n') hides the on-screen keyboard, and any other key shows it again so it
			// stays up while typing.
			TXTFIELD_LOGIN.setTextFieldListener(new TextFieldListener() {
	            @Override
	            public void keyTyped(TextField textField, char key) {
	                if (key == '\n') {
	                	textField.getOnscreenKeyboard().show(false);
	                }
	                else
	                	textField.getOnscreenKeyboard().show(true);
	                
	            }
	        });
			
			TXTFIELD_PWD.setTextFieldListener(new TextFieldListener() {
	            @Override
	            public void keyTyped(TextField textField, char key) {
	                if (key == '\n') {
	                	textField.getOnscreenKeyboard().show(false);
	                }
	                else
	                	textField.getOnscreenKeyboard().show(true);
	                
	            }
	        });
		}
		else {
			// On a rebuild only the images are reloaded, so the text fields keep what the user
			// typed.
			button_Register.setDrawable(AssetStoreManager.loadDrawable("images/UI/Button_AddUser_150.png", false).getLibGDXDrawable());
			button_SignIn.setDrawable(AssetStoreManager.loadDrawable("images/UI/Button_Check_150.png",false).getLibGDXDrawable());
		}
	}
	
	
	public void show() {
		super.show();
	}

	public void render(float delta) {
		super.render(delta);
		fadeOutEffect();
	}
	
	public void resize(int widthParam, int heightParam) {
		super.resize(widthParam, heightParam);
		game.debugPrint("SettingScreen","resize()");
	}
	

	public void buttonTouchDown (InputEvent event, Actor actor, int buttonId) {
		super.buttonTouchDown(event,actor,buttonId);
		// Input is trimmed, so " bob " is sent as "bob".
		String loginName=TXTFIELD_LOGIN.getText().trim();
		String loginPwd=TXTFIELD_PWD.getText().trim();
		// Cleared first, so an earlier error does not remain after a later attempt.
		LABEL_OUTPUT_MESSAGES.setText("");
		
		// Any result other than NETGAME_OK is shown as it stands in the message label; success
		// shows a confirmation and opens the list.
		if (buttonId==0) { // register
			String res=NetGameSession.netGame_RegisterNetPlayer(null, loginName, loginPwd, game.APPLICATION_TITLE);
			if (game.listSelectionNetworkGames!=null) {
				game.listSelectionNetworkGames.resetSelection();
			}
			if (!res.equals(NetGameSession.NETGAME_OK)) {
				LABEL_OUTPUT_MESSAGES.setText(res);
			} 
			else {
				alertWindow("User "+loginName+" has been correctly created.");
				game.showNetworkGameList();
			}
		}
		else if (buttonId==1) { // signIn
			// The server is contacted only when not yet authenticated or when the typed name
			// differs from the stored login. For example, if "bob" is already authenticated and
			// "bob" is typed, the list opens without calling login, whatever the password field
			// holds.
			String res=NetGameSession.NETGAME_OK;
			if (!NetGameSession.isNetGameLoginAuthenticated() || !loginName.equals(NetGameSession.PLAYER_LOGIN)) {
				if (game.listSelectionNetworkGames!=null) {
					game.listSelectionNetworkGames.resetSelection();
				}
				res=NetGameSession.netGame_LoginNetPlayer(null, loginName, loginPwd, game.APPLICATION_TITLE);
			}
			if (!res.equals(NetGameSession.NETGAME_OK)) {
				LABEL_OUTPUT_MESSAGES.setText(res);
			} 
			else {
				game.showNetworkGameList();
			}
		}
	}
	
	public void resetSelection() {
		super.resetSelection();
		
		// The session is marked as not networked only when one exists.
		if (game.gameSession!=null)
			game.gameSession.setIsNotNetGame();
	}
	

}
