/*
 * Builds a scrollable one-column menu of three buttons: two text buttons named "Move" and "Attack"
 * and one image button, each sending its name to game.execOptionMenuOnSimpleUnit when clicked.
 * Font, background texture and button image are kept in fields on the first build and reused;
 * styles, table and buttons are new on each call. testButton is replaced on every build, so
 * onClickButton only matches the button from the latest menu. After building, height and width are
 * set to three and two GRANULARITY units.
 */
package CalviNix.ActivityScreens;

import CalviNix.AssetStoreManager;
import CalviNix.Drawable;
import CalviNix.DrawingImages.Viewer;

import MeldaTix.ApplicationBusinessLogics.VideoGameBL;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class MenuBuilder {
	protected VideoGameBL game;

	public int height = 0;
	public int width = 0;
	private Button testButton;
	private BitmapFont font;
	private Texture backTexture;
	private Drawable testButtonImage;

	public MenuBuilder(VideoGameBL game) {
		this.game=game;
	}
	
	/**
	 * The game parameter is not read; the listeners reach the game field set in the constructor.
	 */
	public ScrollPane buildMenu(VideoGameBL game) {
		// The font and the texture are loaded on the first call and reused by later calls.
		if (font == null) {
			font = new BitmapFont(AssetStoreManager.loadDrawableFileHandler(
				"fonts/HistoriaBattlesFont_12.fnt", false),
				AssetStoreManager.loadDrawableFileHandler("fonts/HistoriaBattlesFont_12.png", false), 
				false);
			font.setUseIntegerPositions(false);
		}
		
		ButtonStyle style = new ButtonStyle();
		if (backTexture == null) {
			backTexture = new Texture(Gdx.files
				.internal("images/SCREEN/backMenuItem.png"));
		}
		style.up = new TextureRegionDrawable(new TextureRegion(backTexture));
		// Content sits 5 pixels right when released and shifts to 6 right and 1 down when pressed,
		// giving a press effect.
		style.unpressedOffsetX = 5;
		style.pressedOffsetX= style.unpressedOffsetX+1;
		style.pressedOffsetY=-1;
		
		LabelStyle lStyle = new LabelStyle();
		lStyle.font = font;

		Table mainTable = new Table();
		// Every cell defaults to width 80, so all buttons line up in one column of that width.
		mainTable.defaults().width(80);
		
		ScrollPane scrollPane = new ScrollPane(mainTable);
		scrollPane.setFillParent(false);
	
		Button b1 = new Button(style);
		b1.setName("Move");
		// The label text is the button name, and onChange sends that name as the command, so
		// renaming a button changes the option it runs.
		b1.add(new Label(b1.getName(), lStyle));
		b1.left();
		b1.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				onChange(event,actor);
			}
		});
		mainTable.add(b1);
		mainTable.row();
		
		Button b2 = new Button(style);	
		b2.setName("Attack");
		b2.add(new Label(b2.getName(), lStyle));
		b2.left();
		b2.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				onChange(event,actor);
			}
		});
		mainTable.add(b2);
		mainTable.row();
		
		ButtonStyle styleBig = new ButtonStyle();
		if (testButtonImage == null) {
			testButtonImage = Viewer.getImage("images/Button_left.png");
		}
		styleBig.up = testButtonImage.getLibGDXDrawable();
		styleBig.unpressedOffsetX = 5;
		styleBig.pressedOffsetX= styleBig.unpressedOffsetX+1;
		styleBig.pressedOffsetY=-1;
	
		// Reassigned on each build, which is what onClickButton compares against.
		testButton = new Button(styleBig);
		testButton.setName("testButton");
		testButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				onClickButton(event,actor);
			}
		});

		mainTable.add(testButton);
		mainTable.row();
		
		
		// Size is fixed in GRANULARITY units, independent of the buttons actually added.
		height = VideoGameBL.GRANULARITY*3;
		width = VideoGameBL.GRANULARITY*2;
		
		return scrollPane;
	}
	
	public void onChange(ChangeEvent event, Actor actor) {
		// The actor's name is the option key handed to the game.
		System.out.println("MenuBuilder onChange "+actor.getName());
		
		// run option menu exec:
		game.execOptionMenuOnSimpleUnit(actor.getName());

	}

	public void onClickButton(ChangeEvent event, Actor actor) {
		// Identity comparison, so only the current testButton instance triggers the option.
		if (actor==testButton) {
			System.out.println("onClickButton testButton");
			
			// run option menu exec:
			game.execOptionMenuOnSimpleUnit(actor.getName());
		}
	}
}
