package app.cloud.storage.contract;

import cloud.elnovik.treasure.data.models.storage.folder.FolderKey;

import java.util.concurrent.Callable;

public class InsertFolderKey implements Callable<Void> {
    public final FolderKey key;
    public final FolderDaoImpl dao;

    public InsertFolderKey(FolderDaoImpl dao, FolderKey key){
        this.dao = dao;
        this.key = key;
    }

    /**
     * setTransactionSuccessful runs only after the insert returns normally. endTransaction runs on
     * every path, including when the insert throws, before the exception leaves.
     */
    @Override
    public Void call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.keyInsertionAdapter.insert(key);
            this.dao.database.setTransactionSuccessful();
            return null;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
