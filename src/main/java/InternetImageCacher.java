import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

public class InternetImageCacher {

    /**
     * Copies /INTERNET.png into the GAOGAO store once, and a version above 0 means it is already
     * done. A failed check is ignored; a failed copy is printed, and its stream and store are
     * closed either way.
     */
    public static void cacheImageResource(Object midlet) {
        DataInputStream fileStream = null;
        String fileName = "/INTERNET.png";
        boolean readInternetImage = true;
        try {
            RecordStore record = RecordStore.openRecordStore("GAOGAO", true);
            if (record.getVersion() > 0) {
                readInternetImage = false;
            }
            record.closeRecordStore();
        }
        catch (Exception ea) {
        }
        if(!readInternetImage){
            return;
        }
        RecordStore record = null;
        try {
            fileStream = new DataInputStream(midlet.getClass().
                                             getResourceAsStream(fileName));
            // available() is taken as the full resource size, and the bytes are read one at a
            // time.
            int available = fileStream.available();
            byte[] imageData = new byte[available];
            for (int i = 0; i < available; i++) {
                imageData[i] = fileStream.readByte();
            }
            record = RecordStore.openRecordStore("GAOGAO", true);
            record.addRecord(imageData,0,imageData.length);
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
        finally {
            try {
                if (record != null) {
                    record.closeRecordStore();
                }
                fileStream.close();
            }
            catch (Exception e) {
            }
        }
    }
}
