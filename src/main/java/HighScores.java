/*
 * Keeps the seven best scores, highest first, and persists them as seven 4-byte records with ids 1
 * to 7 in the JOINUS_RECORDER record store. The constructor creates or loads the records. addScore
 * inserts a qualifying score and rewrites every record, and getScores hands out the sorted array.
 */
import javax.microedition.rms.RecordStore;

public class HighScores {
    /**
     * getScores returns this array itself, so callers see later updates and can change it.
     */
    private long[] scores = new long[7];
    
    public HighScores() {
        try {
            // Init highscores
            RecordStore rs = RecordStore.openRecordStore("JOINUS_RECORDER", true);
            // A version of 0 is treated as a fresh store, so seven zero records are added to
            // create ids 1 to 7, which addScore later overwrites with setRecord.
            if (rs.getVersion() == 0) {
                //初始
                for(int i=0; i<scores.length; ++i) {
                    scores[i] = 0;
                    byte[] b = longToBytes(scores[i]);
                    rs.addRecord(b, 0, b.length);
                }
            } else {
                //load
                for(int i=0; i<scores.length; ++i) {
                    scores[i] = bytesToLong(rs.getRecord(i+1));
                }
                sortScores();
            }
            rs.closeRecordStore();
        } catch(Exception e) {
            System.out.println(e.getMessage());
        }
    }
    public long[] getScores() {
        sortScores();
        return scores;
    }
    public boolean addScore(long l) {
        boolean posChanged = false;
        // Look for position and test if highscore has changed
        sortScores();
        for(int i=0; i<scores.length; ++i) 
            if(l > scores[i]) {
                posChanged = true;
                // Insert score
                if(i==scores.length-1) {
                    scores[i] = l;
                } else {
                    for(int j=scores.length-1; j>=i; --j) {
                        if(j == i) {
                            scores[j] = l;
                        } else {
                            scores[j] = scores[j-1];
                        }
                    }
                }
                break;
            }
        if(posChanged) {
            try {
                //保存记录
                RecordStore rs = RecordStore.openRecordStore("JOINUS_RECORDER", true);
                for(int i=0; i<scores.length; ++i) {
                    byte[] b = longToBytes(scores[i]);
                    rs.setRecord(i+1, b, 0, b.length);
                }
                rs.closeRecordStore();
            } catch(Exception e) {
                System.out.println(e.getMessage());
            }            
        }
        return posChanged;
    }
    
    public static long bytesToLong(byte[] b) {
        // Reads four bytes big-endian. Masking the top term with ~0xFFFFFFL keeps its sign
        // extension, so a negative b[0] yields a negative long.
        return ((((long) b[0]) << 24) & ~0xFFFFFFL)
                | ((((long) b[1]) << 16) & 0xFF0000L)
                | ((((long) b[2]) << 8) & 0xFF00L)
                | (((long) b[3]) & 0xFFL);
    }
    
    public static byte[] longToBytes(long l) {
        byte[] b = new byte[4];
        // Only the low 32 bits are kept; main shows 0xF0F0F0F becoming four bytes of 15 and back.
        b[0] = (byte) ((l >> 24) & 0xFF);
        b[1] = (byte) ((l >> 16) & 0xFF);
        b[2] = (byte) ((l >> 8) & 0xFF);
        b[3] = (byte) ((l >> 0) & 0xFF);
        return b;
    }
    
    public static void main(String[] args) {
        long l = 0xF0F0F0F;
        System.out.println(l);
        byte[] b = longToBytes(l);
        for(int i=0; i<b.length; ++i)
            System.out.println("byte[" + i + "] = " + b[i]);
        System.out.println("long" + bytesToLong(b));
    }
    private void sortScores() {
        // Sort array
        for(int i = 0; i<scores.length; ++i) {
            for(int j = i+1; j<scores.length; ++j) {
                if(scores[i] < scores[j]) {
                    long l = scores[i];
                    scores[i] = scores[j];
                    scores[j] = l;
                }
            }
        }    
    }
}
