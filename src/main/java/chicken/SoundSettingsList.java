/*
 * Two-item on/off list for sound, preselected from Start.soundOn. Any command, back included,
 * stores the selection in Start.soundOn and as "t" or "f" in record 9 of the "chicken" store. It
 * then returns to the given screen.
 */
package chicken;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

public class SoundSettingsList extends List implements CommandListener{
    private Displayable returnTo;

    public SoundSettingsList(Displayable returnTo){
        super("声音设置",IMPLICIT);
        this.returnTo=returnTo;
        append("开",null);
        append("关",null);
        setSelectedIndex(Start.soundOn?0:1,true);
        addCommand(new Command("返回",Command.BACK,1));
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d){
        Start.soundOn=(getSelectedIndex()==0);
        byte[] flag;
        if(getSelectedIndex()==0){
            flag="t".getBytes();
        }
        else{
            flag="f".getBytes();
        }
        try{
            // The store is opened without creation, so the store and record 9 must already exist.
            // Failures are dropped, and then only the in-memory value changes.
            RecordStore r=RecordStore.openRecordStore("chicken",false);
            r.setRecord(9,flag,0,flag.length);
            r.closeRecordStore();
        }
        catch(Exception e){
            // ignore
        }
        Start.showScreen(returnTo);
    }
}
