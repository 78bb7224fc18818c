/*
 * Builds the one GameScreen canvas, makes it full-screen and current during construction; startApp
 * and pauseApp are empty, and destroyApp stops the canvas before notifying destruction.
 */
package src;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
    // 单个屏幕

    GameScreen gameCanvas = new GameScreen(this);

    // 构造函数

    public GameMIDlet()
    {
        gameCanvas.setFullScreenMode(true);
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    public void startApp()
    {
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
        gameCanvas.requestStop();
        notifyDestroyed();
    }
}
