/*
 * Stores the sound and vibration switches as two bytes in record 1 of the OPTION_RMS store, where
 * 0 means on and any other value means off. loadOptions creates the record with both switches on
 * the first time, and saveOptions overwrites it.
 */
import javax.microedition.rms.RecordStore;

public class OptionStore {
    public static boolean[] loadOptions() {
        byte[] b = new byte[2];
        b[0]=0;
        b[1]=0;
        try {
            RecordStore rs = RecordStore.openRecordStore("OPTION_RMS", true);
                // A version of 0 is treated as a new store: the zeroed bytes are added as record
                // 1, so the first load reports both options on.
                if (rs.getVersion() == 0) {
                    //第一次存储，存盘数据
                    rs.addRecord(b, 0, b.length);
                } else {
                    //读存盘数据
                    b = rs.getRecord(1);
                }
                boolean soundOn=true;
                boolean vibrationOn=true;
                if(b[0]!=0){
                    soundOn=false;
                }
                if(b[1]!=0){
                    vibrationOn=false;
                }
                rs.closeRecordStore();
                // The result is {sound, vibration} in that order; any exception instead returns
                // both on.
                return new  boolean[]{soundOn,vibrationOn};
        }
        catch (Exception e) {
        	System.out.println(e.getMessage());
            return new boolean[]{true,true};
        }
        
    }
    public static void saveOptions(boolean soundOn,boolean vibrationOn){
        byte[] b = new byte[2];
        b[0]=0;
        b[1]=0;
        RecordStore rs = null;
        try {
            // Off is written as 1 and on as 0, matching what loadOptions reads.
            if(!soundOn){
                b[0]=1;
            }
            if(!vibrationOn){
                b[1]=1;
            }
            rs = RecordStore.openRecordStore("OPTION_RMS", true);
            // Record 1 must already exist from loadOptions. Otherwise setRecord throws and nothing
            // is saved, but the store is still closed.
            rs.setRecord(1,b,0,b.length);
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
        finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            }
            catch (Exception e) {
            }
        }
    }
}
