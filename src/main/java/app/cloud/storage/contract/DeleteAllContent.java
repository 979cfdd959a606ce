package app.cloud.storage.contract;

import java.util.concurrent.Callable;

import r0.x.p;
import r0.z.a.f.f;

public class DeleteAllContent implements Callable<Void> {

    public final FolderDaoImpl dao;

    public DeleteAllContent(FolderDaoImpl dao){
        this.dao = dao;
    }

    @Override
    public Void call() {
        // The delete-all statement takes no parameters, so nothing is bound before running it.
        final f _stmt = dao.deleteAllContentStatement.a();
        dao.database.c();
        try {
            _stmt.d();
            dao.database.l();
        } catch (Throwable e) {
            dao.database.g();
            dao.deleteAllContentStatement.c(_stmt);
            throw e;
        }
        dao.database.g();
        final p statement = dao.deleteAllContentStatement;
        // Frees the shared statement only when it is the cached one.
        if (_stmt == statement.c) {
            statement.a.set(false);
        }
        return null;
    }
}
