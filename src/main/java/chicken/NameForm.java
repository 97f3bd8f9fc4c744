/*
 * Collects a player name for a high-score entry. Save trims the text. An empty result raises an
 * alert and leaves the form open; otherwise the name and Start.totalScore are inserted at slot and
 * the main menu is shown. Close goes back without storing anything.
 */
package chicken;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class NameForm extends Form implements CommandListener{
    private TextField nameField;
    private Command saveCommand;
    private Command closeCommand;
    /**
     * Score-table position to write to; StoryScreen passes the rank it found for the current
     * total.
     */
    int slot=0;

    public NameForm(int x){
        super("");
        slot=x;
        nameField=new TextField("请输入你的姓名:","",10,TextField.ANY);
        append(nameField);
        saveCommand=new Command("保存",Command.OK,1);
        closeCommand=new Command("关闭",Command.CANCEL,2);
        addCommand(saveCommand);
        addCommand(closeCommand);
        setCommandListener(this);
    }

    public void commandAction(Command cmd, Displayable d){
        if(cmd==saveCommand){
            String name=nameField.getString().trim();
            if(name.length()==0){
                Start.showScreen(new Alert("","姓名不能为空",null,null));
            }
            else{
                Start.scoreStore.insertScore(slot,name,Start.totalScore);
                Start.showMainMenu();
            }
        }
        else{
            Start.showMainMenu();
        }
    }
}
