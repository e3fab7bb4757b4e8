/*
 * Syncs puzzle completion state and stored scores with Google Play Games saved games.
 * encodeProgress and encodeScores pack DataStore and GameSettings state into byte arrays, and
 * saveSnapshot writes one of them to a named snapshot ("save" or "score", with "_addons" for addon
 * puzzles) on a background task. fetchAll reads the same four snapshots back. A fetch that returns
 * bytes sets the shared ready flag, which saveSnapshot requires, so no save happens until at least
 * one fetch succeeds. Fetched bytes are decoded on new threads into GameSettings or DataStore,
 * using the same record layouts the encoders write.
 */
package com.dradario.puzzles.save;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.dradario.model.StringUtils;
import com.dradario.game.PuzzleGame;
import com.dradario.mosaic.BinaryUtils;
import com.dradario.mosaic.GameSettings;
import com.dradario.mosaic.ImageProcessingException;
import com.dradario.mosaic.ProjectInfo;
import com.dradario.mosaic.StringPair;
import com.dradario.addons.AddonCatalog;
import com.dradario.puzzle.model.storage.DataStore;
import com.dradario.puzzles.android.PuzzleActivity;
import com.dradario.puzzles.android.utils.PuzzleType;
import com.dradario.puzzles.android.utils.ResultListener;
import com.dradario.puzzles.android.utils.StatType;
import com.dradario.puzzles.save.services.ErrorDialogHelper;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots.OpenSnapshotResult;

import org.apache.commons.lang3.ArrayUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

@SuppressWarnings("WeakerAccess")
public class SnapshotSync implements ResultListener {
    /**
     * Holds the activity weakly. get() is checked for null before posting decoded data or
     * committing, so that work is skipped once the activity is gone.
     */
    WeakReference<PuzzleActivity> activityRef;
    /**
     * Supplies the API client for every Snapshots call and the signed-in state read by
     * isConnected.
     */
    volatile ErrorDialogHelper client;
    /**
     * Set true by any fetch that returns a non-null array and set false by any fetch that throws;
     * saveSnapshot does nothing while it is false. It starts false.
     */
    boolean ready;
    /**
     * The snapshot resolved for the latest save, written on the main thread just before it is
     * committed.
     */
    volatile Snapshot snapshot;
    /**
     * Used as the cover image on every commit.
     */
    volatile Bitmap thumbnail;

    public SnapshotSync(PuzzleActivity activity, Bitmap thumbnail, ErrorDialogHelper client) {
        this.activityRef = new WeakReference(activity);
        this.client = client;
        this.thumbnail = thumbnail;
    }

    /**
     * Packs the completion state: one entry per category, a 0xFF separator, then one entry per completed project.
     * Addon entries take three bytes closed by 0x7F, standard entries one byte of two nibbles.
     */
    public static synchronized byte[] encodeProgress(PuzzleType puzzleType, DataStore cache) {
        byte[] result;
        Array<Byte> list = new Array();
        boolean isAddons = puzzleType == PuzzleType.ADDONS;
        // Addon categories are addon id strings, which are later parsed as integers. Standard
        // categories are copied into a new Array.
        Array<String> categories = isAddons ? PuzzleGame.addonIds : new Array(PuzzleGame.categories);
        // With no categories, null is returned and saveSnapshot skips the save.
        if (categories == null || categories.size == 0) {
            result = null;
        } else {
            // Supplies the completion flags stored on the device, which are merged with the cache
            // in the second section.
            GameSettings settings = new GameSettings();
            for (int i = 0; i < categories.size; i++) {
                String category = categories.get(i);
                int completedCount = cache.getCompletedCount(category);
                try {
                    if (isAddons) {
                        list.add((byte) i);
                        list.add((byte) completedCount);
                        // 0x7F ends each addon entry and tells loadFromBytes that the next byte is
                        // a new key. An index or count that encodes to 127 or 255 collides with a
                        // marker, so both must stay below 127.
                        list.add((byte) Integer.parseInt("01111111", 2));
                    } else {
                        list.add((byte) Integer.parseInt(BinaryUtils.encode4Bit(i, completedCount), 2));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (ImageProcessingException e) {
                    e.printStackTrace();
                }
            }
            // "11111111" parses to 255, which is -1 as a byte; loadFromBytes leaves the first
            // section when it sees -1.
            list.add((byte) Integer.parseInt("11111111", 2));
            // Second section: one entry for each project marked completed in either the cache or
            // the stored settings.
            for (int i = 0; i < categories.size; i++) {
                String category = categories.get(i);
                Array<String> projects = cache.getProjects(category);
                for (int projectIndex = 0; projectIndex < projects.size; projectIndex++) {
                    boolean completed = cache.isCompleted(projects.get(projectIndex));
                    // Addon flags are looked up by the parsed category id, and standard flags by
                    // the category's position i.
                    boolean stored = isAddons ? settings.isCompletedAddon(Integer.parseInt(category), projectIndex) : settings.isCompleted(i, projectIndex);
                    if (completed || stored) {
                        try {
                            if (isAddons) {
                                // Here the addon key is the parsed category id, while in the first
                                // section it is the loop position i.
                                list.add((byte) Integer.parseInt(category));
                                list.add((byte) projectIndex);
                                list.add((byte) Integer.parseInt("01111111", 2));
                            } else {
                                list.add((byte) Integer.parseInt(BinaryUtils.encode4Bit(i, projectIndex), 2));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            result = list.size > 0 ? ArrayUtils.toPrimitive(list.toArray(Byte.class)) : null;
        }
        return result;
    }

    /**
     * Packs the stored results. Addon records are category, project, pieces and two score bytes;
     * standard records put category and project into one byte.
     */
    public static synchronized byte[] encodeScores(PuzzleType puzzleType, DataStore cache) {
        byte[] array = null;
        boolean isAddons = puzzleType == PuzzleType.ADDONS;
        Array<String> categories = isAddons ? PuzzleGame.addonIds : new Array(PuzzleGame.categories);
        if (categories == null || categories.size == 0) {
            return array;
        }
        // Project name lists, one per entry of categories and in the same order, used to turn a
        // result's name into a project index.
        Array<Array<String>> packs = cache.getProjectsByCategory(categories);
        Array<Byte> list = new Array();
        Array<ProjectInfo> results = isAddons ? cache.getAddonResults() : cache.getResults();
        if (results.size > 0) {
            for (ProjectInfo info : results) {
                // Records with a non-positive score or no name are not saved.
                if (info != null && info.score > 0 && !StringUtils.isEmpty(info.name)) {
                    try {
                        String catName = cache.getCategoryOf(info.name);
                        // The category's position in categories, matched after trim and lowercase.
                        // If nothing matches, index is -1, packs.get throws, and the catch below
                        // drops the record.
                        int index = categories.indexOf(catName.trim().toLowerCase(), false);
                        int projectIndex = packs.get(index).indexOf(info.name, false);
                        int categoryValue;
                        if (isAddons) {
                            categoryValue = Integer.parseInt(catName);
                        } else {
                            // Both values are clamped to 0..9 so they fit the nibble byte. For
                            // example, project index 12 is stored as 9.
                            categoryValue = MathUtils.clamp(index, 0, 9);
                            projectIndex = MathUtils.clamp(projectIndex, 0, 9);
                        }
                        // Piece counts outside 0..100 are silently left out of the save.
                        if (info.pieces >= 0 && info.pieces <= 100) {
                            String piecesBits = BinaryUtils.encode8Bit(info.pieces);
                            // The score is split into two bytes. The record writes second and then
                            // first, and the decoders join them in that order as high and low.
                            StringPair scoreBytes = BinaryUtils.splitWordToBytes(info.score);
                            byte piecesByte = (byte) Integer.parseInt(piecesBits, 2);
                            byte secondByte = (byte) Integer.parseInt(scoreBytes.second, 2);
                            byte firstByte = (byte) Integer.parseInt(scoreBytes.first, 2);
                            if (isAddons) {
                                // Addon records are five bytes with no 0x7F terminator;
                                // decodeAddons counts to five and starts over. Standard records
                                // are four bytes.
                                list.addAll(new Byte[]{(byte) categoryValue, (byte) projectIndex, piecesByte, secondByte, firstByte});
                            } else {
                                list.addAll(new Byte[]{(byte) Integer.parseInt(BinaryUtils.encode4Bit(categoryValue, projectIndex), 2), piecesByte, secondByte, firstByte});
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, such as an unknown category or an unparsable id, drops only
                        // this record.
                        e.printStackTrace();
                    }
                }
            }
        }
        if (list.size > 0) {
            array = ArrayUtils.toPrimitive(list.toArray(Byte.class));
        }
        return array;
    }

    public void saveSnapshot(final StatType statType, final PuzzleType puzzleType, final DataStore cache) {
        // Does nothing until a fetch has delivered data. Encoding runs on the calling thread, and
        // the open, resolve and commit steps run in the AsyncTask.
        if (this.ready) {
            // COMPLETED saves the progress layout; any other stat type saves the score layout.
            final byte[] bytes = statType == StatType.COMPLETED ? encodeProgress(puzzleType, cache) : encodeScores(puzzleType, cache);
            if (bytes != null && bytes.length > 0) {
                new AsyncTask<Void, Void, OpenSnapshotResult>() {
                    // The snapshot name, also used as the description in the commit.
                    volatile String saveName;
                    /**
                     * Resolved in the background, since resolving waits on the pending result.
                     */
                    volatile Snapshot resolved;

                    protected OpenSnapshotResult loadSnapshot(Void... params) {
                        // The names match the ones startFetch reads, so a save overwrites what
                        // fetchAll loads.
                        this.saveName = statType == StatType.COMPLETED ? "save" : "score";
                        if (puzzleType == PuzzleType.ADDONS) {
                            this.saveName = this.saveName + "_addons";
                        }
                        try {
                            // Runs on the background thread, because await blocks. The true flag
                            // creates the snapshot if it does not exist yet.
                            OpenSnapshotResult result = Games.Snapshots.open(SnapshotSync.this.client.getApiClient(), this.saveName, true).await();
                            // Resolved here, because resolveSnapshot may itself block on
                            // resolveConflict.
                            this.resolved = resolveSnapshot(result, 0);
                            return result;
                        } catch (RuntimeException e) {
                            // A failed open returns null, so applySnapshot does nothing.
                            e.printStackTrace();
                            return null;
                        }
                    }

                    // Runs on the main thread after loadSnapshot.
                    protected void applySnapshot(OpenSnapshotResult openSnapshotResult) {
                        if (openSnapshotResult != null) {
                            try {
                                SnapshotSync.this.snapshot = this.resolved;
                                // The commit happens only while the activity is alive, the client
                                // is signed in, and resolution produced a snapshot. A null from
                                // resolveSnapshot (unknown status, or conflicts that kept coming)
                                // silently drops this save.
                                if (SnapshotSync.this.activityRef.get() != null && isConnected() && SnapshotSync.this.snapshot != null) {
                                    commitSnapshot(SnapshotSync.this.snapshot, bytes, SnapshotSync.this.thumbnail, this.saveName);
                                }
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    protected OpenSnapshotResult doInBackground(Void... params) {
                        return loadSnapshot(params);
                    }

                    protected void onPostExecute(OpenSnapshotResult openSnapshotResult) {
                        applySnapshot(openSnapshotResult);
                    }
                }.execute();
            }
        }
    }

    /**
     * Starts four independent fetches. Each result is decoded when it
     * arrives, and the first non-null result enables saving.
     */
    public void fetchAll(DataStore cache, PuzzleGame game) {
        startFetch(PuzzleType.STANDARD, StatType.COMPLETED, cache, game);
        startFetch(PuzzleType.ADDONS, StatType.COMPLETED, cache, game);
        startFetch(PuzzleType.STANDARD, StatType.SCORE, cache, game);
        startFetch(PuzzleType.ADDONS, StatType.SCORE, cache, game);
    }

    /**
     * False when there is no client or it is not signed in. It guards both conflict resolution and
     * commits.
     */
    final boolean isConnected() {
        return this.client != null && this.client.isSignedIn();
    }

    /**
     * Writes the encoded bytes into the opened snapshot and commits it with the thumbnail and the
     * save name as metadata. If the contents are null, nothing is written or committed. The
     * commit's pending result is not awaited.
     */
    private void commitSnapshot(Snapshot snapshot, byte[] data, Bitmap img, String desc) {
        SnapshotContents c = snapshot.getSnapshotContents();
        if (c != null) {
            c.writeBytes(data);
            Games.Snapshots.commitAndClose(this.client.getApiClient(), snapshot, new SnapshotMetadataChange.Builder().setCoverImage(img).setDescription(desc).build());
        }
    }

    /**
     * Opens one snapshot and reads it in the background. On the main thread it sets ready, then
     * posts decoding to the activity. synchronized only covers starting the task.
     */
    private synchronized void startFetch(final PuzzleType puzzleType, final StatType statType, final DataStore store, final PuzzleGame puzzleGame) {
        new AsyncTask<Void, Void, byte[]>() {
            volatile String saveName;

            protected void deliverBytes(final byte[] data) {
                if (data != null) {
                    // Any non-null array enables saving, including an empty one; an empty array
                    // decodes to no changes.
                    SnapshotSync.this.ready = true;
                    if (SnapshotSync.this.activityRef.get() != null) {
                        SnapshotSync.this.activityRef.get().postRunnable(new Runnable() {
                            public void run() {
                                if (statType == StatType.COMPLETED) {
                                    // Progress bytes go to GameSettings, and score bytes go to the
                                    // DataStore via deliver.
                                    loadFromBytes(puzzleType, data, puzzleGame);
                                } else {
                                    deliver(puzzleType, data, store);
                                }
                            }
                        });
                    }
                }
            }

            protected byte[] fetchBytes(Void... params) {
                this.saveName = statType == StatType.COMPLETED ? "save" : "score";
                if (puzzleType == PuzzleType.ADDONS) {
                    this.saveName = this.saveName + "_addons";
                }
                try {
                    OpenSnapshotResult result = Games.Snapshots.open(SnapshotSync.this.client.getApiClient(), this.saveName, true).await();
                    // A status other than success returns null and leaves ready as it was.
                    if (result.getStatus().isSuccess()) {
                        return result.getSnapshot().getSnapshotContents().readFully();
                    }
                    return null;
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    // A failed read turns saving off again, even if another fetch had already
                    // enabled it.
                    SnapshotSync.this.ready = false;
                    return null;
                }
            }

            protected byte[] doInBackground(Void... params) {
                return fetchBytes(params);
            }

            protected void onPostExecute(byte[] data) {
                deliverBytes(data);
            }
        }.execute();
    }

    /**
     * count is the number of conflict resolutions already made. Trace: call(0) sets i=1, resolves
     * and recurses with 1; call(1) sets i=2 and recurses with 2; call(2) sets i=3, resolves, and
     * since 3 is not below 3 it returns null. So at most three resolutions are made before the
     * save is given up.
     */
    private Snapshot resolveSnapshot(OpenSnapshotResult openSnapshotResult, int count) {
        int i = count + 1;
        int status = openSnapshotResult.getStatus().getStatusCode();
        if (isConnected()) {
            // Statuses 0 and 4002 both return the opened snapshot as is; any other status besides
            // 4004 returns null.
            if (status == 0) {
                return openSnapshotResult.getSnapshot();
            } else if (status == 4002) {
                return openSnapshotResult.getSnapshot();
            } else if (status == 4004) {
                // conflict: keep the more recently modified snapshot and retry a limited number of times
                Snapshot snapshot;
                Snapshot snapshotCurrent = openSnapshotResult.getSnapshot();
                Snapshot snapshotConflict = openSnapshotResult.getConflictingSnapshot();
                // On equal timestamps the current snapshot is kept.
                if (snapshotCurrent.getMetadata().getLastModifiedTimestamp() >= snapshotConflict.getMetadata().getLastModifiedTimestamp()) {
                    snapshot = snapshotCurrent;
                } else {
                    snapshot = snapshotConflict;
                }
                // This blocks, so it must only be called off the main thread, as loadSnapshot
                // does.
                OpenSnapshotResult resolved = Games.Snapshots.resolveConflict(this.client.getApiClient(), openSnapshotResult.getConflictId(), snapshot).await();
                if (i < 3) {
                    return resolveSnapshot(resolved, i);
                }
            }
        }
        return null;
    }

    /**
     * Decodes the five-byte addon score records on a new thread and saves each record that maps to
     * a known project into the DataStore.
     */
    private void decodeAddons(final byte[] data, final DataStore cache) {
        new Thread(new Runnable() {
            public void run() {
                if (data != null && data.length > 0) {
                    Array<String> addonIds = PuzzleGame.addonIds;
                    // records: addon index, project index, pieces, two score bytes; 0x7F restarts a record
                    int count = 0;
                    int addonIndex = 0;
                    int projectIndex = 0;
                    int pieces = 0;
                    int high = 0;
                    for (byte b : data) {
                        // A byte of 127 restarts the record wherever it appears, so a pieces or
                        // score byte equal to 127 desynchronises the records that follow.
                        if (b == 127) {
                            count = 0;
                            continue;
                        }
                        count++;
                        switch (count) {
                            case 1:
                                // Bytes are signed, so an index above 127 would come out negative.
                                addonIndex = b;
                                break;
                            case 2:
                                projectIndex = b;
                                break;
                            case 3:
                                pieces = b;
                                break;
                            case 4:
                                high = b;
                                break;
                            default:
                                try {
                                    // A record is kept only when the catalog has a name for its
                                    // addon index.
                                    String nameByIndex = AddonCatalog.getInstance().getNameByIndex(addonIndex);
                                    if (!StringUtils.isEmpty(nameByIndex)) {
                                        // The fourth byte is the high half and this fifth byte is
                                        // the low half.
                                        int score = BinaryUtils.joinBytesToInt(new byte[]{(byte) high, b});
                                        try {
                                            // The project is found by position in the cache's list
                                            // for the category named by the decimal index. An
                                            // index out of range throws and drops the record.
                                            String projectName = cache.getProjects(String.valueOf(addonIndex)).get(projectIndex);
                                            ProjectInfo projectInfo = new ProjectInfo();
                                            projectInfo.score = score;
                                            projectInfo.name = projectName;
                                            projectInfo.pieces = pieces;
                                            cache.saveProject(projectInfo);
                                        } catch (IndexOutOfBoundsException e) {
                                        }
                                    }
                                } catch (ImageProcessingException e) {
                                    e.printStackTrace();
                                }
                                // Resets after the fifth byte so that the next byte starts a new
                                // record.
                                count = 0;
                                break;
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Addon scores go to decodeAddons. Standard scores are four-byte records (packed nibbles,
     * pieces, high and low score) decoded on a new thread against the same category order
     * encodeScores used.
     */
    public void deliver(PuzzleType puzzleType, final byte[] data, final DataStore store) {
        if (puzzleType == PuzzleType.ADDONS) {
            decodeAddons(data, store);
        } else {
            new Thread(new Runnable() {
                public void run() {
                    if (data != null && data.length > 0) {
                        Array<String> categories = new Array(PuzzleGame.categories);
                        Array<Array<String>> packs = store.getProjectsByCategory(categories);
                        // records: category and project nibbles, pieces, two score bytes
                        byte packed = 0;
                        byte pieces = 0;
                        byte high = 0;
                        int count = 0;
                        for (byte b : data) {
                            // There is no marker byte here; records are found only by counting, so
                            // one missing byte shifts every record after it.
                            switch (++count) {
                                case 1:
                                    packed = b;
                                    break;
                                case 2:
                                    pieces = b;
                                    break;
                                case 3:
                                    high = b;
                                    break;
                                default:
                                    try {
                                        // The two nibbles give the positions of the category in
                                        // packs and of the project in that category's list.
                                        int[] nibbles = BinaryUtils.splitByteToNibbles(packed);
                                        int categoryIndex = nibbles[0];
                                        int projectIndex = nibbles[1];
                                        int score = BinaryUtils.joinBytesToInt(new byte[]{high, b});
                                        try {
                                            // Positions that do not exist throw, and the record is
                                            // dropped without a trace.
                                            String projectName = packs.get(categoryIndex).get(projectIndex);
                                            ProjectInfo projectInfo = new ProjectInfo();
                                            projectInfo.score = score;
                                            projectInfo.name = projectName;
                                            // The signed pieces byte is stored directly. Encoded
                                            // values are 0..100, so they stay positive.
                                            projectInfo.pieces = pieces;
                                            store.saveProject(projectInfo);
                                        } catch (IndexOutOfBoundsException e) {
                                        }
                                    } catch (ImageProcessingException e) {
                                        e.printStackTrace();
                                    }
                                    count = 0;
                                    break;
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Applies a progress array to GameSettings on a new thread; synchronized only covers starting
     * it. Example for addons: [3, 5, 127, -1, 3, 2, 127] gives setCompletedInAddonPack(3, 5), then
     * the separator, then setCompletedAddon(3, 2).
     */
    public synchronized void loadFromBytes(final PuzzleType puzzleType, final byte[] data, final PuzzleGame puzzleGame) {
        new Thread(new Runnable() {
            public void run() {
                boolean isAddons = puzzleType == PuzzleType.ADDONS;
                GameSettings settings = new GameSettings();
                if (data != null) {
                    // 0xFF separates the pack section from the single puzzle section
                    byte inPackSection = 1;
                    int addonIndex = 0;
                    byte expectKey = 1;
                    for (byte b : data) {
                        if (b == -1) {
                            inPackSection = 0;
                        } else if (isAddons) {
                            if (b == 127) {
                                // 0x7F means the next byte is a key. Any further bytes before the
                                // next 0x7F are all applied to the same key.
                                expectKey = 1;
                            } else if (expectKey != 0) {
                                addonIndex = b;
                                expectKey = 0;
                            } else if (inPackSection != 0) {
                                settings.setCompletedInAddonPack(addonIndex, b);
                            } else {
                                settings.setCompletedAddon(addonIndex, b);
                            }
                        } else {
                            int[] nibbles = BinaryUtils.splitByteToNibbles(b);
                            if (nibbles.length >= 2) {
                                if (inPackSection != 0) {
                                    // The first nibble is the category, and the second is the
                                    // count in the first section or the project index in the
                                    // second.
                                    settings.setCompletedInPack(nibbles[0], nibbles[1]);
                                } else {
                                    settings.setCompleted(nibbles[0], nibbles[1]);
                                }
                            }
                        }
                    }
                    // Only addon loads ask the game to refresh, posted to the libGDX render thread
                    // through Gdx.app.postRunnable.
                    if (puzzleType == PuzzleType.ADDONS) {
                        Gdx.app.postRunnable(new Runnable() {
                            public void run() {
                                puzzleGame.updateScreen();
                            }
                        });
                    }
                }
            }
        }).start();
    }
}
