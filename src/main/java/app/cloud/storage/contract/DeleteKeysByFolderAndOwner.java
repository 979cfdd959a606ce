package app.cloud.storage.contract;

import java.util.concurrent.Callable;

import r0.x.p;
import r0.z.a.f.f;

public class DeleteKeysByFolderAndOwner implements Callable<Void> {
    public final String folderUuid;
    public final String owner;
    public final FolderDaoImpl dao;

    public DeleteKeysByFolderAndOwner(FolderDaoImpl dao, String folderUuid, String owner){
        this.dao = dao;
        this.folderUuid = folderUuid;
        this.owner = owner;
    }

    @Override
    public Void call() {
        final f _stmt = dao.deleteKeysByFolderAndOwnerStatement.a();
        // Position 1 is folder_uuid, matched with LIKE. Position 2 is owner, matched exactly. A
        // null in either binds NULL, and then no row is deleted.
        if (folderUuid == null) {
            _stmt.f.bindNull(1);
        } else {
            _stmt.f.bindString(1, folderUuid);
        }
        if (owner == null) {
            _stmt.f.bindNull(2);
        } else {
            _stmt.f.bindString(2, owner);
        }
        dao.database.c();
        try {
            _stmt.d();
            dao.database.l();
        } catch (Throwable e) {
            dao.database.g();
            dao.deleteKeysByFolderAndOwnerStatement.c(_stmt);
            throw e;
        }
        dao.database.g();
        final p statement = dao.deleteKeysByFolderAndOwnerStatement;
        // Frees the shared statement only when it is the cached one.
        if (_stmt == statement.c) {
            statement.a.set(false);
        }
        return null;
    }
}
