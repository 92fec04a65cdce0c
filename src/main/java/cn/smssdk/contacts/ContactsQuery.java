/*
 * Runs a ContentResolver query and turns each cursor row into a map from column name to value,
 * returning the rows as a list. It returns null if the READ_CONTACTS check reports false, if there
 * is no cursor, or if the cursor is empty.
 */
package cn.smssdk.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.mob.MobSDK;
import com.mob.tools.utils.DeviceHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsQuery {
	private ContentResolver resolver;
	
	public ContactsQuery(ContentResolver resolver){
		this.resolver = resolver;
	}
	
	public ArrayList<HashMap<String, Object>> queryContacts(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder){
		ArrayList<HashMap<String, Object>> rowList = null;
		try {
			// If the permission check throws, the exception is swallowed and the query still runs.
			if (!DeviceHelper.getInstance(MobSDK.getContext()).checkPermission("android.permission.READ_CONTACTS")){
				return null;
			}
		} catch (Throwable t) {
			//异常不处理
		}
 		Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
		if(cursor == null || cursor.getCount() == 0){
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		if(cursor.moveToFirst()){
			rowList = new ArrayList<HashMap<String, Object>>();
			do {
				HashMap<String, Object> valueMap = new HashMap<String, Object>();
				int columnCount = cursor.getColumnCount();
				for (int i = 0; i < columnCount; i++) {
					String columnName = cursor.getColumnName(i);
					Object value;
					// Each value is read as a string first; if getString throws, as it does for
					// blob columns, the raw bytes are stored instead.
					try {
						value = cursor.getString(i);
					} catch (Throwable t) {
						value = cursor.getBlob(i);
					}
					valueMap.put(columnName, value);
				}
				rowList.add(valueMap);
			} while(cursor.moveToNext());
		}
		cursor.close();
		return rowList;
	}
}
