import javax.microedition.rms.RecordStore;

public class PlayCounter {
    /**
     * Returns the stored byte minus one, never less than 0, and stores that as the new count. A
     * new store is seeded with 60, so calls give 59, 58, ... down to 0. A failure before the read
     * returns 60.
     */
    public static int consumeUserTime() {
        int nRet = 60;
        byte[] b = new byte[1];
        b[0] = (byte) nRet;
        try {
            RecordStore rs = RecordStore.openRecordStore("USER_TIMES", true);
            if (rs.getVersion() == 0) {
                //第一次存储，存盘数据
                rs.addRecord(b, 0, b.length);
            } else {
                //读存盘数据
                b = rs.getRecord(1);
            }
            nRet = (b[0]) - 1;
            if (nRet <= 0) {
                nRet = 0;
            }
            b[0] = (byte) nRet;
            rs.setRecord(1,b,0,b.length);
            rs.closeRecordStore();
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return nRet;
    }
}
