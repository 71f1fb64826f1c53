package unnamed;

/**
 * Answer of DialogHelper's delete and sync dialogs: action is "delete", "sync" or "cancel".
 */
public interface SyncListener {
    void onDialogAction(String action, String filename);
}
