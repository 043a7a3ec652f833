package MeldaTix.ApplicationBusinessLogics;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the strategy game in a desktop window. Closing the window ends the program (the sound
 * threads would keep it alive).
 */
public class DesktopLauncher {
	
	public static Lwjgl3ApplicationConfiguration createConfiguration() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle(VideoGameBL.APPLICATION_TITLE);
		config.setWindowedMode(1280, 720);
		config.setForegroundFPS(60);
		return config;
	}//end method createConfiguration
	
	
	public static SimpleStrategyGameBL createGame() {
		return new SimpleStrategyGameBL();
	}//end method createGame
	
	
	public static void main(String[] args) {
		new Lwjgl3Application(createGame(), createConfiguration());
		System.exit(0);
	}//end method main
	
}//end class DesktopLauncher
