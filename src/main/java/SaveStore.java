import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the saved game as the one record of its own record store.
 */
public class SaveStore {
    private static final String STORE_NAME = "save";

    public final boolean hasSave() {
        return readRecord(STORE_NAME) != null;
    }

    public final void save(GameCanvas game) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        game.save(new DataOutputStream(bytes));
        writeRecord(STORE_NAME, bytes.toByteArray());
    }

    public final void load(GameCanvas game) {
        byte[] data = readRecord(STORE_NAME);
        try {
            game.load(new DataInputStream(new ByteArrayInputStream(data)));
        } catch (Exception e) {
            // On the first load the player and the layers are not built yet, so only the stage,
            // lives and score are read; the loading steps after this one build that stage.
        }
    }

    // Returns the store's first record, or null when the store or the record is missing.
    static final byte[] readRecord(String name) {
        byte[] data = null;
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() > 0) {
                data = store.getRecord(1);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    // Writes data as the store's first record, replacing any earlier one.
    static final void writeRecord(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
