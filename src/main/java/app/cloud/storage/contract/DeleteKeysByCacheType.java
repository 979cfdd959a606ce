package app.cloud.storage.contract;

import java.util.concurrent.Callable;

import r0.x.p;
import r0.z.a.f.f;

public class DeleteKeysByCacheType implements Callable<Void> {
    public final String cacheType;
    public final FolderDaoImpl dao;

    public DeleteKeysByCacheType(FolderDaoImpl dao, String cacheType){
        this.dao = dao;
        this.cacheType = cacheType;
    }

    @Override
    public Void call() {
        final f _stmt = dao.deleteKeysByCacheTypeStatement.a();
        // A null cacheType binds NULL. LIKE against NULL matches no row, so the call then deletes
        // nothing.
        if (cacheType == null) {
            _stmt.f.bindNull(1);
        } else {
            _stmt.f.bindString(1, cacheType);
        }
        dao.database.c();
        try {
            _stmt.d();
            dao.database.l();
        } catch (Throwable e) {
            dao.database.g();
            dao.deleteKeysByCacheTypeStatement.c(_stmt);
            throw e;
        }
        dao.database.g();
        final p statement = dao.deleteKeysByCacheTypeStatement;
        // Frees the shared statement only when it is the cached one.
        if (_stmt == statement.c) {
            statement.a.set(false);
        }
        return null;
    }
}
