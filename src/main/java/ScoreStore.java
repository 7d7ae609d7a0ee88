/*
 * Stores the scores as consecutive ints through SaveStore's readRecord and writeRecord, under a
 * store name of its own, so the saved game's record is untouched.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Keeps the score table: five scores in one record of its own record store.
 */
public class ScoreStore {
    private static final String STORE_NAME = "scores";

    // Five zeros until anything is stored.
    public final int[] load() {
        int[] scores = new int[5];
        byte[] data = SaveStore.readRecord(STORE_NAME);
        // A record shorter than five ints leaves the unread entries zero, since the first failed
        // readInt ends the loop.
        if (data != null) {
            try {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                for (int i = 0; i < scores.length; i++) {
                    scores[i] = in.readInt();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return scores;
    }

    public final void save(int[] scores) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            for (int i = 0; i < scores.length; i++) {
                out.writeInt(scores[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Writes scores.length ints, while load reads only the first five.
        SaveStore.writeRecord(STORE_NAME, bytes.toByteArray());
    }
}
