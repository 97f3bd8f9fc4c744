/*
 * Shows a centred logo on a white screen for about three seconds, or until a key is pressed, and
 * then opens the main menu. The constructor also loads every game image into static fields of
 * LevelCanvas, so they are in place before play. Start runs this canvas on its own thread. The
 * running flag ends the timing loop and stops painting, and once it is false a key press does
 * nothing.
 */
package chicken;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends FullCanvas implements Runnable
{

    public SplashCanvas()
    {
        logo = null;
        elapsedSeconds = 0;
        running = true;
        instance = this;
        try
        {
            logo = Image.createImage("/logo1.png");
        }
        catch(Exception e) { }
        loadImages();
    }

    public void run()
    {
        // Busy-waits, repainting once per second; leaves the splash after three seconds
        long start = System.currentTimeMillis();
        // The loop spins without sleeping and checks the clock on each pass. Because start is
        // reset after each tick, ticks are at least a second apart.
        while(running) 
            if(System.currentTimeMillis() - start > 1000L)
            {
                repaint();
                elapsedSeconds++;
                // elapsedSeconds reaches 3 on the third tick, so the splash leaves after roughly
                // three seconds.
                if(elapsedSeconds > 2)
                {
                    dismiss();
                    running = false;
                }
                start = System.currentTimeMillis();
            }
    }

    public void paint(Graphics g)
    {
        if(running)
        {
            int screenH = getHeight();
            int screenW = getWidth();
            g.setGrayScale(255);
            g.fillRect(0, 0, screenW, screenH);
            g.drawImage(logo, getWidth() / 2, getHeight() / 2, 3);
        }
    }

    private void dismiss()
    {
        Start.showMainMenu();
    }

    protected void keyPressed(int keyCode)
    {
        if(running)
        {
            dismiss();
            running = false;
        }
    }

    public void loadImages()
    {
        // All twelve images share one try. A failure therefore skips every image after it and only
        // prints a message.
        try
        {
            LevelCanvas.backgroundImage = Image.createImage("/bg.png");
            LevelCanvas.spriteSheet = Image.createImage("/dj.png");
            LevelCanvas.bottomImage = Image.createImage("/under.png");
            LevelCanvas.groundImage = Image.createImage("/table.png");
            LevelCanvas.sideImage = Image.createImage("/girl.png");
            LevelCanvas.effectImage = Image.createImage("/word.png");
            LevelCanvas.walkerImage = Image.createImage("/policeman.png");
            LevelCanvas.barImage = Image.createImage("/show.png");
            LevelCanvas.titleImage = Image.createImage("/menuscore.png");
            LevelCanvas.pauseImage = Image.createImage("/finish.png");
            LevelCanvas.guestImage = Image.createImage("/guest.png");
            LevelCanvas.itemImage = Image.createImage("/gamehelp.png");
        }
        catch(Exception e)
        {
            System.out.println("Dia Pic Error!!!");
        }
    }

    public int elapsedSeconds;
    public boolean running;
    public static SplashCanvas instance;
    public Image logo;
    
}
