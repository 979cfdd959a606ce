package app.cloud.storage.contract;

import java.util.concurrent.Callable;

import r0.x.p;
import r0.z.a.f.f;

public class DeleteContentByProvider implements Callable<Void> {
    public final String providerType;
    public final FolderDaoImpl dao;

    public DeleteContentByProvider(FolderDaoImpl dao, String providerType){
        this.dao = dao;
        this.providerType = providerType;
    }

    @Override
    public Void call() {
        final f _stmt = dao.deleteContentByProviderStatement.a();
        // A null providerType binds NULL. LIKE against NULL matches no row, so the call then
        // deletes nothing.
        if (providerType == null) {
            _stmt.f.bindNull(1);
        } else {
            _stmt.f.bindString(1, providerType);
        }
        dao.database.c();
        try {
            _stmt.d();
            dao.database.l();
        } catch (Throwable e) {
            dao.database.g();
            dao.deleteContentByProviderStatement.c(_stmt);
            throw e;
        }
        dao.database.g();
        final p statement = dao.deleteContentByProviderStatement;
        // Frees the shared statement only when it is the cached one.
        if (_stmt == statement.c) {
            statement.a.set(false);
        }
        return null;
    }
}
