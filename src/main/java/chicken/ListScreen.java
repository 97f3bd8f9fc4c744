/*
 * Shows a string array as a full-screen list over the title image, with the first entry as a
 * centred heading and the rest paged eight rows at a time. Up and down step the page. The confirm
 * and back keys return to the screen given at construction. The main menu builds one for its high
 * scores, help and about text.
 */
package chicken;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ListScreen extends FullCanvas
{

    public  ListScreen(String strings[], Displayable parent, boolean header)
    {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        firstVisible = 0;
        headerStyled = header;
        items = strings;
        returnScreen = parent;
        itemCount = items.length;
        // Each row is the small font's height plus 5 pixels of spacing.
        lineHeight = font.getHeight() + 5;
        visibleRows = 8;
    }

    public void paint(Graphics g)
    {
        int w = getWidth();
        int h = getHeight();
        g.setColor(-7564799);
        g.drawImage(LevelCanvas.titleImage, 0, 0, 0);
        g.setGrayScale(255);
        g.setFont(font);
        // The first entry is the centred title; the rest are listed one page at a time
        for(int i = firstVisible; i < firstVisible + visibleRows && i < itemCount; i++)
            if(items[i] != null)
            {
                if(i == 0)
                    g.drawString(items[i], w / 2, lineHeight + 12, 65);
                else
                    g.drawString(items[i], 14, 20 + (i - firstVisible) * lineHeight, 0);
            }

        g.drawString("确定", 8, getHeight() - g.getFont().getHeight() - 5, 0);
        g.drawString("返回", getWidth() - 8 - g.getFont().stringWidth("返回"), getHeight() - g.getFont().getHeight() - 5, 0);
    }

    public void keyPressed(int keyCode)
    {
        // Leaving does not end the method: the game action is still read and the list repainted.
        if(keyCode == -6 || keyCode == -7 || keyCode == -5)
            Start.showScreen(returnScreen);
        int action = getGameAction(keyCode);
        // In the MIDP Canvas constants, game action 1 is UP and 6 is DOWN.
        if(action == 1)
        {
            if(firstVisible > 0)
            {
                firstVisible -= visibleRows;
            }
        } else
        if(action == 6)
        {
            // Paging stops once no more than visibleRows entries remain from the top. With 30
            // items the top goes 0, 8, 16, 24, and at 24 only 6 remain, so it stays there showing
            // entries 24 to 29.
            if(itemCount - firstVisible > visibleRows)
            {
                firstVisible += visibleRows;
            }
        }
        repaint();
    }

    int lineHeight;
    Font font;
    private Displayable returnScreen;
    int itemCount;
    int visibleRows;
    public String items[];
    public int firstVisible;
    public boolean headerStyled;
}
