package app.cloud.storage.contract;

import cloud.elnovik.treasure.data.models.storage.folder.FolderContentEntity;

import java.util.concurrent.Callable;

public class DeleteFolderContent implements Callable<Void> {
    public final FolderContentEntity entity;
    public final FolderDaoImpl dao;

    public DeleteFolderContent(FolderDaoImpl dao, FolderContentEntity entity){
        this.dao = dao;
        this.entity = entity;
    }

    /**
     * Targets the row with this entity's uuid and folderKeyId. setTransactionSuccessful is reached only
     * if that step returns, while endTransaction always runs.
     */
    @Override
    public Void call() {
        this.dao.database.beginTransaction();
        try {
            this.dao.contentDeletionAdapter.handle(entity);
            this.dao.database.setTransactionSuccessful();
            return null;
        } finally {
            this.dao.database.endTransaction();
        }
    }
}
