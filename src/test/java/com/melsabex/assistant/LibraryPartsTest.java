package com.melsabex.assistant;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.melsabex.assistant.database.BaseStore;
import com.melsabex.assistant.database.ColumnAlias;
import com.melsabex.assistant.database.DatabaseFactory;
import com.melsabex.assistant.database.Persistent;
import com.melsabex.assistant.database.SqlChunk;
import com.melsabex.assistant.mvcs.aidl.RemoteCallFromClient;
import com.melsabex.assistant.mvcs.aidl.RemoteCallFromService;
import com.melsabex.assistant.mvcs.aidl.Task;
import com.melsabex.assistant.mvcs.core.message.MessageCenter;
import com.zalnolia.screenshot.AppTest;
import com.zalnolia.screenshot.domain.GsonHelper;

import org.ixrotor.playman.update.android.HashUtil;
import org.ixrotor.playman.update.android.UpdateInfo;
import org.ixrotor.util.NumberParser;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** The bundled libraries' public calls. */
public class LibraryPartsTest extends AppTest {

	public static class Person {
		@Persistent
		private String name;
		@Persistent
		@ColumnAlias(alias = "nick")
		private String nickName;
		private String secret;

		Person(String name, String nickName) {
			this.name = name;
			this.nickName = nickName;
			this.secret = "hidden";
		}

		public String getName() {
			return name;
		}

		public String getNickName() {
			return nickName;
		}

		public String getSecret() {
			return secret;
		}
	}

	@Test
	public void databaseHelperBindsAndBatches() {
		BaseStore store = new BaseStore() {
		};
		assertSame(store, DatabaseFactory.create(store).getStore());

		assertEquals("SELECT * FROM t WHERE a='it''s'", store.bindSql("SELECT * FROM t WHERE a=#value#", null, "it's"));
		assertEquals("a='1' AND b='x'", store.bindSql("a=#k1# AND b=#k2#",
				null, new java.util.TreeMap<String, Object>() {{ put("k1", 1); put("k2", "x"); }}));
		// only @Persistent fields, named by @ColumnAlias; unmarked fields stay placeholders
		assertEquals("'O''Brien','ob',#secret#", store.bindSql("#name#,#nick#,#secret#", null, new Person("O'Brien", "ob")));
		// a bound value that reads like a placeholder stays inside its own literal
		assertEquals("a='#k2#' AND b='x'", store.bindSql("a=#k1# AND b=#k2#",
				null, new java.util.TreeMap<String, Object>() {{ put("k1", "#k2#"); put("k2", "x"); }}));
		assertEquals("'#nick#','#name#'", store.bindSql("#name#,#nick#", null, new Person("#nick#", "#name#")));
		assertEquals("INSERT INTO p VALUES ('#nick#','#name#'),('#nick#','#name#');", store.formatBatches(
				"INSERT INTO p VALUES (#name#,#nick#)|,(#name#,#nick#)|;|2", "\\|", Arrays.asList(new Person("#nick#", "#name#"),
						new java.util.TreeMap<String, Object>() {{ put("name", "#nick#"); put("nick", "#name#"); }})).get(0).sql);
		assertEquals("unchanged #value#", store.bindSql("unchanged #value#", null, null));
		// a NULL text column reads as null, not as the word "null"
		MatrixCursor cursor = new MatrixCursor(new String[] {"name"});
		cursor.addRow(new Object[] {null});
		cursor.addRow(new Object[] {"a"});
		assertEquals(Arrays.asList(null, "a"), ReflectionHelpers.callInstanceMethod(BaseStore.class, store, "readColumns",
				ClassParameter.from(Class.class, String.class), ClassParameter.from(Cursor.class, cursor),
				ClassParameter.from(int[].class, new int[] {0})));

		List<SqlChunk> chunks = store.formatBatches("INSERT INTO p (n) VALUES (#name#)|,(#name#)|;|2", "\\|",
				Arrays.asList(new Person("a", null), new Person("b", null), new Person("c", null)));
		assertEquals(2, chunks.size());
		assertEquals("INSERT INTO p (n) VALUES ('a'),('b');", chunks.get(0).sql);
		assertEquals(2, chunks.get(0).count);
		assertEquals("INSERT INTO p (n) VALUES ('c');", chunks.get(1).sql);
		assertEquals(1, chunks.get(1).count);
		// a batch statement without its four parts gives nothing to run
		assertTrue(store.formatBatches("INSERT INTO p (n) VALUES (#name#)|;", "\\|",
				Collections.singletonList(new Person("a", null))).isEmpty());
	}

	@Test
	public void updateInfoIsValidOnlyWhenFreshAndUntampered() {
		long now = System.currentTimeMillis();
		String cc = HashUtil.hashToString(now + "_" + true + "_" + 7);
		String json = "{\"url\":\"http://x/a.apk\",\"version_code\":7,\"version_name\":\"1.7\",\"isForceUpdate\":true,"
				+ "\"isForceShow\":true,\"des\":\"line1\\\\nline2\",\"time\":" + now + ",\"cc\":\"" + cc + "\"}";
		UpdateInfo info = GsonHelper.getInstance().fromJson(json, UpdateInfo.class);
		assertEquals("http://x/a.apk", info.getApkUrl());
		assertEquals("1.7", info.getVersionName());
		assertEquals("line1\nline2", info.getUpdateMsg());
		assertFalse(info.isForceShow()); // not @Expose
		assertTrue(info.isValid());

		info.setVersionCode(8);
		assertFalse(info.isValid());
		info.setVersionCode(7);
		info.setTime(now - 2 * 60 * 60 * 1000);
		assertFalse(info.isValid());
		assertNull(GsonHelper.getInstance().fromJson("{broken", UpdateInfo.class));
	}

	@Test
	public void numberParserKeepsTheReferenceType() {
		assertEquals(Long.valueOf(42), NumberParser.parseNumber("42", 0L));
		assertEquals(Float.valueOf(1.5f), NumberParser.parseNumber("1.5", 0f));
		assertEquals(Double.valueOf(2.25), NumberParser.parseNumber("2.25", 0d));
		Integer fallback = 7;
		assertSame(fallback, NumberParser.parseNumber("x7", fallback));
		assertSame(fallback, NumberParser.parseNumber(null, fallback));
	}

	@Test
	public void taskParcelsAndPassesThroughTheBinderProxies() throws Exception {
		Task task = new Task("BrowsingRefreshAction", 3, true);
		task.setKey("k");
		task.setWeight(5);
		task.setCode(17);
		task.tag = "not parcelled";
		ReflectionHelpers.setField(task, "tags", new ArrayList<String>(Collections.singletonList("t")));
		Parcel parcel = Parcel.obtain();
		task.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Task copy = Task.CREATOR.createFromParcel(parcel);
		assertEquals("BrowsingRefreshAction", copy.getName());
		assertEquals("k", copy.getKey());
		assertEquals(3, copy.getIndex());
		assertEquals(5, copy.getWeight());
		assertEquals(17, (int) ReflectionHelpers.<Integer>getField(copy, "code"));
		assertTrue(copy.isEnabled());
		assertNull(copy.tag);
		// a copy keeps its tags when the original is reset for reuse
		Task copied = copy.copy();
		copy.reset();
		assertEquals(Collections.singletonList("t"), ReflectionHelpers.getField(copied, "tags"));

		// a byte array longer than the parcel holds is refused
		Parcel bad = Parcel.obtain();
		bad.writeLong(0);
		bad.writeLong(0);
		for (int i = 0; i < 6; i++) {
			bad.writeInt(0);
		}
		bad.writeString(null);
		bad.writeInt(0);
		bad.writeLong(0);
		bad.writeBundle(null);
		bad.writeInt(1000);
		bad.setDataPosition(0);
		try {
			Task.CREATOR.createFromParcel(bad);
			fail();
		} catch (BadParcelableException expected) {
		}

		RemoteCallFromClient client = RemoteCallFromClient.RemoteCallFromClientStub.asInterface(MessageCenter.getInstance());
		assertFalse(client instanceof MessageCenter); // the proxy: every call goes through a Parcel
		final List<Task> received = new ArrayList<Task>();
		final RemoteCallFromService.RemoteCallFromServiceStub stub = new RemoteCallFromService.RemoteCallFromServiceStub() {
			@Override
			public void notifyTask(Task t) {
				received.add(t);
			}
		};
		// a callback of another process: only its binder crosses, and each call makes a new proxy of it
		RemoteCallFromService callback = RemoteCallFromService.RemoteCallFromServiceStub.asInterface(new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return stub.onTransact(code, data, reply, flags);
			}
		});
		client.registerCallback(callback);
		assertTrue(client.submitTask(task));
		shadowOf(getMainLooper()).idle();
		assertEquals("BrowsingRefreshAction", received.get(0).getName());
		assertEquals(5, received.get(0).getWeight());
		client.submitTask(task);
		client.removeTask(task); // withdrawn before it is delivered
		shadowOf(getMainLooper()).idle();
		assertEquals(1, received.size());
		client.unregisterCallback(callback);
		client.submitTask(task);
		shadowOf(getMainLooper()).idle();
		assertEquals(1, received.size());
	}
}
