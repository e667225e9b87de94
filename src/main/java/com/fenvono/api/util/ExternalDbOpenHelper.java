package com.fenvono.api.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a database that ships in the assets. The first time, it is copied from the assets into
 * the app's database folder; later openings use that copy.
 */
public class ExternalDbOpenHelper {
	private final Context context;
	private final String name;

	public ExternalDbOpenHelper(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public SQLiteDatabase openDataBase() {
		File path = context.getDatabasePath(name);
		if (!path.exists())
			copyDataBase(path);
		return SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	private void copyDataBase(File path) {
		path.getParentFile().mkdirs();
		try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(path)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; )
				out.write(buffer, 0, n);
		} catch (IOException e) {
			path.delete();
			throw new IllegalStateException("Could not copy the database " + name, e);
		}
	}
}
