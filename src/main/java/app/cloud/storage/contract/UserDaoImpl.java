package app.cloud.storage.contract;

import cloud.elnovik.treasure.data.models.auth.user.UserEntity;

import java.util.concurrent.atomic.AtomicBoolean;

public final class UserDaoImpl implements UserDao {
	public final r0.x.h __db;

	public final r0.x.c<UserEntity> __insertionAdapterOfUserEntity;

	public final r0.x.p __preparedStmtOfClearUser;

	public UserDaoImpl(r0.x.h __db) {
		this.__db = __db;
		this.__insertionAdapterOfUserEntity = new r0.x.c(__db) {
			@Override
			public String b() {
				return "INSERT OR REPLACE INTO `user` (`id`,`data`) VALUES (?,?)";
			}

			@Override
			public void d(r0.z.a.f.f statement, Object value) {
				UserEntity entity = (UserEntity) value;
				// id is always bound as a number, with no null branch.
				statement.f.bindLong(1, entity.getId());
				if(entity.getData() == null) {
					statement.f.bindNull(2);
				}
				else {
					final String _tmp = entity.getData();
					statement.f.bindString(2, _tmp);
				}
			}
		};
		new AtomicBoolean(false);
		this.__preparedStmtOfClearUser = new r0.x.p(__db) {
			@Override
			public String b() {
				// Only the row with id 0 is removed; rows stored under any other id remain.
				final String _query = "DELETE FROM user WHERE id = 0";
				return _query;
			}
		};
	}
}
