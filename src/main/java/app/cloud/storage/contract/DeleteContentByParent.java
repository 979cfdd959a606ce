package app.cloud.storage.contract;

import java.util.concurrent.Callable;

import r0.x.p;
import r0.z.a.f.f;

public class DeleteContentByParent implements Callable<Void> {
    public final String parentUuid;
    public final FolderDaoImpl dao;

    public DeleteContentByParent(FolderDaoImpl dao, String parentUuid){
        this.dao = dao;
        this.parentUuid = parentUuid;
    }

    @Override
    public Void call() {
        final f _stmt = dao.deleteContentByParentStatement.a();
        // A null parentUuid binds NULL. LIKE against NULL matches no row, so the call then deletes
        // nothing.
        if (parentUuid == null) {
            _stmt.f.bindNull(1);
        } else {
            _stmt.f.bindString(1, parentUuid);
        }
        dao.database.c();
        try {
            _stmt.d();
            dao.database.l();
        } catch (Throwable e) {
            dao.database.g();
            dao.deleteContentByParentStatement.c(_stmt);
            throw e;
        }
        dao.database.g();
        final p statement = dao.deleteContentByParentStatement;
        // Frees the shared statement only when it is the cached one.
        if (_stmt == statement.c) {
            statement.a.set(false);
        }
        return null;
    }
}
