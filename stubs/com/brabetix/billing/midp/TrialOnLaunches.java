package com.brabetix.billing.midp;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Stand-in for the billing SDK's trial check, which no registry serves. It counts launches in a
 * record store of its own against MasUrl.MAS_EXPIRATION_LAUNCHES; once they are used up it shows
 * MasUrl.DISPLAY_MESSAGE and answers true.
 */
public class TrialOnLaunches
{
    private static boolean checked = false;

    public static boolean expirationOnLaunches(MIDlet midlet)
    {
        if(checked)
            return false;
        int launches = 0;
        try
        {
            RecordStore rs = RecordStore.openRecordStore("TrialOnLaunches", true);
            if(rs.getNumRecords() == 0)
                rs.addRecord("0".getBytes(), 0, 1);
            launches = Integer.parseInt(new String(rs.getRecord(1)));
            if(launches < MasUrl.MAS_EXPIRATION_LAUNCHES)
            {
                byte[] b = Integer.toString(launches + 1).getBytes();
                rs.setRecord(1, b, 0, b.length);
            }
            rs.closeRecordStore();
        }
        catch(Exception e)
        {
            // A store that can't be read or written counts as used up.
            launches = MasUrl.MAS_EXPIRATION_LAUNCHES;
        }
        if(launches < MasUrl.MAS_EXPIRATION_LAUNCHES)
            return false;
        Alert alert = new Alert(null, MasUrl.DISPLAY_MESSAGE, null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(midlet).setCurrent(alert);
        return true;
    }

    public static void setIsCheckedExpiration()
    {
        checked = true;
    }
}
