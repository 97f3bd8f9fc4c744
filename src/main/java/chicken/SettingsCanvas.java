/*
 * Full-screen editor for two on/off settings, sound and story scenes, whose values are copied from
 * Start. Up/down chooses a row and left/right flips that row's value. On confirm both values go to
 * Start.applySettings, then the canvas it came from is shown again. The back key returns without
 * applying anything.
 */
package chicken;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class SettingsCanvas extends FullCanvas{
    /**
     * True when the sound row is highlighted; false means the story row is.
     */
    public boolean soundRowSelected=true;
    public boolean soundOn;
    public boolean storyOn;
    public Canvas returnCanvas;
    public Font font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);

    public SettingsCanvas(Canvas returnTo){
        returnCanvas=returnTo;
        // The sound toggle mirrors Start.soundOn. Edits stay local until confirmed.
        soundOn=Start.soundOn;
        storyOn=Start.useScenes;
    }

    public void paint(Graphics g){
        g.setFont(font);
        g.drawImage(LevelCanvas.titleImage,0,0,0);
        g.setGrayScale(255);
        String soundText=soundOn?"开":"关";
        String storyText=storyOn?"开":"关";
        // Only the colours swap between the two branches: the selected row is yellow and the other
        // white. The text and positions stay the same.
        if(soundRowSelected){
            g.setColor(255,255,0);
            g.drawString("声音设置:  "+soundText,88,98,Graphics.BASELINE|Graphics.HCENTER);
            g.setColor(255,255,255);
            g.drawString("剧情设置:  "+storyText,88,118,Graphics.BASELINE|Graphics.HCENTER);
        }
        else{
            g.setColor(255,255,255);
            g.drawString("声音设置:  "+soundText,88,98,Graphics.BASELINE|Graphics.HCENTER);
            g.setColor(255,255,0);
            g.drawString("剧情设置:  "+storyText,88,118,Graphics.BASELINE|Graphics.HCENTER);
        }
        g.setColor(255,255,255);
        // Soft-key labels sit 5 pixels above the bottom edge; the right one is inset 8 pixels plus
        // its measured width.
        g.drawString("确定",8,getHeight()-g.getFont().getHeight()-5,0);
        g.drawString("返回",getWidth()-8-g.getFont().stringWidth("返回"),getHeight()-g.getFont().getHeight()-5,0);
    }

    public void keyPressed(int key){
        // up/down switch the selected row
        if(key==-1||key==-2){
            soundRowSelected=!soundRowSelected;
        }
        // left/right toggle the selected setting
        if(key==-3||key==-4){
            if(soundRowSelected) soundOn=!soundOn;
            else storyOn=!storyOn;
        }
        // Keys -6 and -5 commit both local values, while -7 leaves without committing. In either
        // case repaint still runs after the screen change.
        if(key==-6||key==-5){
            Start.applySettings(soundOn,storyOn);
            Start.showScreen(returnCanvas);
        }
        else if(key==-7){
            Start.showScreen(returnCanvas);
        }
        repaint();
    }
}
