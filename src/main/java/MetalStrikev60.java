/*
 * Starts the game. On first activation it builds the world and screen, runs the screen on its own
 * thread and shows it; later activations only fetch the display again.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MetalStrikev60 extends MIDlet {

	public Display display;

	public GameScreen canvas;

	public GameWorld game;

	public Thread thread;

	public boolean started = false;

	public final void startApp() {
		display = Display.getDisplay(this);
		// The started flag keeps a resume after pause from creating a second world and thread.
		if (!started) {
			game = new GameWorld(this);
			canvas = new GameScreen(this);
			game.isRunning = true;
			thread = new Thread(canvas);
			thread.start();
			display.setCurrent(canvas);
			started = true;
		}
	}

	public final void pauseApp() {
	}

	public final void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

}
