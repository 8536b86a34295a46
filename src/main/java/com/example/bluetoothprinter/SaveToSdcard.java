/*
 * Keeps tobacco product records (SmokeInfo) in the "smokeinfo" table of an SQLite database opened
 * through the Activity. It offers a batch merge, a full read, delete-all, delete-by-code, a single
 * insert and a single update. Every method is static and synchronized on the class, and first
 * returns null when the external storage state is "unmounted". It then opens the database, uses
 * SqliteTools only to ask whether the table exists, runs its statement and closes the handle. Each
 * write method ends by calling read_from_database again, so a caller gets the whole table as
 * re-read after the change, or null.
 */
package com.example.bluetoothprinter;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.util.ArrayList;

//烟草信息数据库存取类
public class SaveToSdcard {
	/**
	 * Replaced with a fresh helper on each call and closed right after the table-existence check;
	 * the class-level lock on every method keeps two calls from reassigning it at once.
	 */
	static SqliteTools sqlitetools;  
    private static final String DATABASENAME = "guahao.db";  
	private static final String TABLENAMES = new String("smokeinfo");//数据库表名
	/**
	 * Column list appended after "CREATE TABLE smokeinfo". The positional INSERT statements below
	 * bind 15 values in exactly this column order, so adding, removing or reordering a column
	 * means changing every INSERT too; printerTotal is the only numeric column.
	 */
	private static final String CREATETABLE = new String(" (smokeindex VARCHAR,code VARCHAR,price VARCHAR,name VARCHAR," +
			"spell VARCHAR,pinyin VARCHAR,madeaddress VARCHAR,specification VARCHAR,smokeunit VARCHAR," +
			"smoketype VARCHAR,smokejiaoyou VARCHAR,printerTotal SMALLINT,smoketiaocode VARCHAR," +
			"smoketiaoprice VARCHAR,smoketiaounit VARCHAR)");
	/***写入数据库操作，已存在的条目按条形码更新，返回写入后的全部数据*****/
	public static synchronized ArrayList<SmokeInfo> write_to_database(Activity ac,ArrayList<SmokeInfo> new_smoke_list){
		// Only the literal state "unmounted" stops the call; any other storage state goes ahead.
		if(Environment.getExternalStorageState().equals("unmounted")){
			return null;
		}
		SQLiteDatabase db=null;
		ArrayList<SmokeInfo> old_smoke_list = null;
		try
		{
			// Snapshot taken before this method opens its own handle: null when the table did not
			// exist yet, empty when it has no rows. The merge below compares only against this
			// snapshot, not against rows inserted earlier in the same loop. Example: if
			// new_smoke_list holds two entries with code "690" and the table has none, both are
			// inserted, giving two rows.
			old_smoke_list = read_from_database(ac);
			db = ac.openOrCreateDatabase(DATABASENAME, 0, null);
			sqlitetools = new SqliteTools(ac, DATABASENAME, null, 1); 				
			// Creates the table on first use so the inserts below have a target.
			if(!sqlitetools.tabIsExist(TABLENAMES))
			{
				db.execSQL( "CREATE TABLE " + TABLENAMES + CREATETABLE);
			}
			sqlitetools.close();			
			// All inserts and updates share one transaction: if any statement or comparison
			// throws, the catch block ends the transaction without marking it successful, so none
			// of the batch is kept and null is returned.
			db.beginTransaction();
            for (int i = 0; i < new_smoke_list.size(); i++) {
            	SmokeInfo smoke_info_once_ = new SmokeInfo();
            	smoke_info_once_ = new_smoke_list.get(i);
            	// A null snapshot means the table was just created, so every entry is inserted
            	// without a lookup.
            	if (old_smoke_list == null) {
            		db.execSQL("INSERT INTO " + TABLENAMES
            			    + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
            				smoke_info_once_.getIndex(),
            				smoke_info_once_.getCode(),
            				smoke_info_once_.getPrice(),
            				smoke_info_once_.getName(),
            				smoke_info_once_.getSpell(),
            				smoke_info_once_.getPinyin(),
            				smoke_info_once_.getMadeaddress(),
            				smoke_info_once_.getSpecification(),
            				smoke_info_once_.getUnit(),
            				smoke_info_once_.gettype(),
            				smoke_info_once_.getjiaoyou(),
            				smoke_info_once_.getPrinterTotal(),
            				smoke_info_once_.gettiaocode(),
            				smoke_info_once_.gettiaoprice(),
            				smoke_info_once_.gettiaounit()
            		    });
					continue;
				}
            	// An empty table likewise needs no lookup; each entry is inserted.
            	if (old_smoke_list.size() == 0) {
            		db.execSQL("INSERT INTO " + TABLENAMES
            			    + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
            				smoke_info_once_.getIndex(),
            				smoke_info_once_.getCode(),
            				smoke_info_once_.getPrice(),
            				smoke_info_once_.getName(),
            				smoke_info_once_.getSpell(),
            				smoke_info_once_.getPinyin(),
            				smoke_info_once_.getMadeaddress(),
            				smoke_info_once_.getSpecification(),
            				smoke_info_once_.getUnit(),
            				smoke_info_once_.gettype(),
            				smoke_info_once_.getjiaoyou(),
            				smoke_info_once_.getPrinterTotal(),
            				smoke_info_once_.gettiaocode(),
            				smoke_info_once_.gettiaoprice(),
            				smoke_info_once_.gettiaounit()
            		    });
            		continue;
				}
        	    /* 根据条形码，判断新的版本中，该条信息是否在旧的版本中存在*/
        	    boolean is_exited_flag = false;
        	    // Linear scan of the snapshot for each new entry, so a batch of n entries against
        	    // m stored rows costs about n×m comparisons. The scan does not stop at the first
        	    // match, and a stored row whose getCode() is null throws here, which rolls back
        	    // the whole batch.
        	    for (int j = 0; j < old_smoke_list.size(); j++) {
					if (old_smoke_list.get(j).getCode().equalsIgnoreCase(smoke_info_once_.getCode())) {
						is_exited_flag = true;
						// Both branches run the same UPDATE with the same 16 arguments, so
						// printerTotal does not change what is written; the last argument is the
						// code used in the WHERE clause.
						if (smoke_info_once_.getPrinterTotal() > 0) {
							//更新该记录中所有的数据
							db.execSQL("update "+TABLENAMES+" set smokeindex = ?, code=?,price=?, name=?, spell=?, " +
									"pinyin=?, madeaddress=?, specification=?, smokeunit=?,smoketype=?," +
									"smokejiaoyou=?, printerTotal=?, smoketiaocode=?, smoketiaoprice=?, " +
									"smoketiaounit=? where code=?", new Object[]{
									smoke_info_once_.getIndex(),
									smoke_info_once_.getCode(),
									smoke_info_once_.getPrice(),
									smoke_info_once_.getName(),
									smoke_info_once_.getSpell(),
									smoke_info_once_.getPinyin(),
									smoke_info_once_.getMadeaddress(),
									smoke_info_once_.getSpecification(),
									smoke_info_once_.getUnit(),
									smoke_info_once_.gettype(),
									smoke_info_once_.getjiaoyou(),
									smoke_info_once_.getPrinterTotal(),
									smoke_info_once_.gettiaocode(),
									smoke_info_once_.gettiaoprice(),
									smoke_info_once_.gettiaounit(),
									smoke_info_once_.getCode()
							});
						}
						else {
							//更新该记录中所有的数据
							db.execSQL("update "+TABLENAMES+" set smokeindex = ?, code=?,price=?, name=?, spell=?, " +
									"pinyin=?, madeaddress=?, specification=?, smokeunit=?,smoketype=?," +
									"smokejiaoyou=?, printerTotal=?, smoketiaocode=?, smoketiaoprice=?, " +
									"smoketiaounit=? where code=?", new Object[]{
									smoke_info_once_.getIndex(),
									smoke_info_once_.getCode(),
									smoke_info_once_.getPrice(),
									smoke_info_once_.getName(),
									smoke_info_once_.getSpell(),
									smoke_info_once_.getPinyin(),
									smoke_info_once_.getMadeaddress(),
									smoke_info_once_.getSpecification(),
									smoke_info_once_.getUnit(),
									smoke_info_once_.gettype(),
									smoke_info_once_.getjiaoyou(),
									smoke_info_once_.getPrinterTotal(),
									smoke_info_once_.gettiaocode(),
									smoke_info_once_.gettiaoprice(),
									smoke_info_once_.gettiaounit(),
									smoke_info_once_.getCode()
							});
						}
					}
				}
        	    // Entries whose code matched no stored row are appended as new rows.
        	    if (!is_exited_flag) {
            		//该条目不存在，则添加到数据库里边
            		db.execSQL("INSERT INTO " + TABLENAMES
            			    + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
            				smoke_info_once_.getIndex(),
            				smoke_info_once_.getCode(),
            				smoke_info_once_.getPrice(),
            				smoke_info_once_.getName(),
            				smoke_info_once_.getSpell(),
            				smoke_info_once_.getPinyin(),
            				smoke_info_once_.getMadeaddress(),
            				smoke_info_once_.getSpecification(),
            				smoke_info_once_.getUnit(),
            				smoke_info_once_.gettype(),
            				smoke_info_once_.getjiaoyou(),
            				smoke_info_once_.getPrinterTotal(),
            				smoke_info_once_.gettiaocode(),
            				smoke_info_once_.gettiaoprice(),
            				smoke_info_once_.gettiaounit()
            		    });
				}
           }
            // Marking the transaction successful before endTransaction is what commits the batch.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if(db != null)
			{
				db.endTransaction();
				db.close();
			}
			return null;
		}
		db.close();
		// The merged table is re-read, so the returned list also holds stored rows that were not
		// in new_smoke_list.
		old_smoke_list = read_from_database(ac);
		return old_smoke_list;
	}
	
	
	/***读取数据库操作*****/
	public static synchronized ArrayList<SmokeInfo> read_from_database(Activity ac){
		// Same storage check as the write methods.
		if(Environment.getExternalStorageState().equals("unmounted")){
			return null;
		}
		ArrayList<SmokeInfo> smoke_info_ = new ArrayList<SmokeInfo>();
		try{
			SQLiteDatabase db = ac.openOrCreateDatabase(DATABASENAME, 0, null);  
			sqlitetools = new SqliteTools(ac, DATABASENAME, null, 1); 				
			// A missing table yields null rather than an empty list, which lets write_to_database
			// tell "no table" from "no rows".
			if(!sqlitetools.tabIsExist(TABLENAMES))
			{
				System.out.println("table " + TABLENAMES + " is not exist");
				sqlitetools.close();
				return null;
			}
			sqlitetools.close();
			// No ORDER BY, so rows come back in whatever order SQLite returns them.
			Cursor c = db.rawQuery("SELECT * FROM " + TABLENAMES , null);  
			SmokeInfo smoke_info_once_ = new SmokeInfo();
			// Errors while walking the cursor are printed and swallowed, so the rows read before
			// the error are still returned as a shorter list.
			try{
				System.out.println("getCount" + c.getCount());
				 while (c.moveToNext()) {
					 // A new object per row, so each list entry is distinct.
					 smoke_info_once_ = new SmokeInfo(); //自定义类   
					 // Columns are looked up by name here, so unlike the INSERTs this reading does
					 // not depend on column order.
					 smoke_info_once_.setIndex(c.getString(c.getColumnIndex("smokeindex"))); 
				     smoke_info_once_.setCode(c.getString(c.getColumnIndex("code"))); 
				     smoke_info_once_.setPrice(c.getString(c.getColumnIndex("price"))); 
				     smoke_info_once_.setName(c.getString(c.getColumnIndex("name")));
				     smoke_info_once_.setSpell(c.getString(c.getColumnIndex("spell"))); 
				     smoke_info_once_.setPinyin(c.getString(c.getColumnIndex("pinyin"))); 
				     smoke_info_once_.setMadeaddress(c.getString(c.getColumnIndex("madeaddress"))); 
				     smoke_info_once_.setSpecification(c.getString(c.getColumnIndex("specification"))); 
				     smoke_info_once_.setUnit(c.getString(c.getColumnIndex("smokeunit")));
				     smoke_info_once_.settype(c.getString(c.getColumnIndex("smoketype")));
				     smoke_info_once_.setjiaoyou(c.getString(c.getColumnIndex("smokejiaoyou")));
				     smoke_info_once_.setPrinterTotal(c.getInt(c.getColumnIndex("printerTotal"))); 
				     smoke_info_once_.settiaocode(c.getString(c.getColumnIndex("smoketiaocode")));
				     smoke_info_once_.settiaoprice(c.getString(c.getColumnIndex("smoketiaoprice"))); 
				     smoke_info_once_.settiaounit(c.getString(c.getColumnIndex("smoketiaounit")));
				     smoke_info_.add(smoke_info_once_);
				 }
			}
			catch(Exception e){
				e.printStackTrace();
			}
			c.close();//一定要关闭
			db.close();//关闭数据库对象
		}
		catch(Exception e){
			// Failing to open the database or run the query returns null.
			e.printStackTrace();
			return null;
		}
		
		
		return smoke_info_;
	}
	
	
	/***删除全部数据操作**/
	public static synchronized ArrayList<SmokeInfo> delete_data(Activity ac,String barcode){
		// barcode has to be non-null and non-empty for the call to proceed, though the statement
		// below does not use it.
		if(Environment.getExternalStorageState().equals("unmounted") || barcode == null || barcode.length() == 0){
			return null;
		}
		
		SQLiteDatabase db=null;
		ArrayList<SmokeInfo> old_smoke_list = null;
		try
		{
			old_smoke_list = read_from_database(ac);
			db = ac.openOrCreateDatabase(DATABASENAME, 0, null);
			sqlitetools = new SqliteTools(ac, DATABASENAME, null, 1); 				
			// With no table there is nothing to delete, so null is returned.
			if(!sqlitetools.tabIsExist(TABLENAMES))
			{
				return null;
			}
			sqlitetools.close();
			// Removes every row but keeps the table, so the re-read afterwards returns an empty
			// list rather than null.
			db.execSQL("DELETE FROM " + TABLENAMES);
			db.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if(db != null)
			{
				db.endTransaction();
				db.close();
			}
			return null;
		}
		db.close();
		old_smoke_list = read_from_database(ac);
		return old_smoke_list;
		
	}
	
	
	/***按条形码删除单条数据操作**/
	public static synchronized ArrayList<SmokeInfo> delete_once_data(Activity ac,String barcode){
		if(Environment.getExternalStorageState().equals("unmounted") || barcode == null || barcode.length() == 0){
			return null;
		}
		
		SQLiteDatabase db=null;
		ArrayList<SmokeInfo> old_smoke_list = null;
		try
		{
			old_smoke_list = read_from_database(ac);
			db = ac.openOrCreateDatabase(DATABASENAME, 0, null);
			sqlitetools = new SqliteTools(ac, DATABASENAME, null, 1); 				
			if(!sqlitetools.tabIsExist(TABLENAMES))
			{
				return null;
			}
			sqlitetools.close();
			// SQLite's = on text compares case-sensitively by default, so only rows with this
			// exact code are removed, all of them if there are several. When none matches, the
			// table is unchanged and returned as is.
			db.execSQL("DELETE FROM " + TABLENAMES +" WHERE code = ?", new Object[]{barcode});
			db.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if(db != null)
			{
				db.endTransaction();
				db.close();
			}
			return null;
		}
		db.close();
		old_smoke_list = read_from_database(ac);
		return old_smoke_list;
		
	}
	
	/***添加单条数据操作**/
	public static synchronized ArrayList<SmokeInfo> add_new_data(Activity ac,SmokeInfo smokeInfo){
		if(Environment.getExternalStorageState().equals("unmounted") || smokeInfo == null){
			return null;
		}
		
		SQLiteDatabase db=null;
		ArrayList<SmokeInfo> old_smoke_list = null;
		try
		{
			db = ac.openOrCreateDatabase(DATABASENAME, 0, null);
			sqlitetools = new SqliteTools(ac, DATABASENAME, null, 1); 				
			// Creates the table on first use, as write_to_database does.
			if(!sqlitetools.tabIsExist(TABLENAMES))
			{
				db.execSQL( "CREATE TABLE " + TABLENAMES + CREATETABLE);
			}
			sqlitetools.close();
			// Plain insert with no lookup by code: adding an entry whose code is already stored
			// leaves two rows with that code, where write_to_database would update the existing
			// one.
			db.execSQL("INSERT INTO " + TABLENAMES
				    + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
					smokeInfo.getIndex(),
					smokeInfo.getCode(),
					smokeInfo.getPrice(),
					smokeInfo.getName(),
					smokeInfo.getSpell(),
					smokeInfo.getPinyin(),
					smokeInfo.getMadeaddress(),
					smokeInfo.getSpecification(),
					smokeInfo.getUnit(),
					smokeInfo.gettype(),
					smokeInfo.getjiaoyou(),
					smokeInfo.getPrinterTotal(),
					smokeInfo.gettiaocode(),
					smokeInfo.gettiaoprice(),
					smokeInfo.gettiaounit()
			    });
			db.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if(db != null)
			{
				db.endTransaction();
				db.close();
			}
			return null;
		}
		db.close();
		old_smoke_list = read_from_database(ac);
		return old_smoke_list;
		
	}


	/***更新单条数据操作**/
	public static synchronized ArrayList<SmokeInfo> update_smoke_data(Activity ac,SmokeInfo smokeInfo){
		if(Environment.getExternalStorageState().equals("unmounted") || smokeInfo == null){
			return null;
		}

		SQLiteDatabase db=null;
		ArrayList<SmokeInfo> old_smoke_list = null;
		try
		{
			db = ac.openOrCreateDatabase(DATABASENAME, 0, null);
			sqlitetools = new SqliteTools(ac, DATABASENAME, null, 1);
			// Unlike add_new_data, a missing table is not created; null is returned.
			if(!sqlitetools.tabIsExist(TABLENAMES))
			{
				return null;
			}
			sqlitetools.close();

			// 14 of the 15 columns are set; smokeindex is not put, so the stored index keeps its
			// value.
			ContentValues values =	new ContentValues();
			values.put("code", smokeInfo.getCode());
			values.put("price", smokeInfo.getPrice());
			values.put("name", smokeInfo.getName());
			values.put("spell", smokeInfo.getSpell());
			values.put("pinyin", smokeInfo.getPinyin());
			values.put("madeaddress", smokeInfo.getMadeaddress());
			values.put("specification", smokeInfo.getSpecification());
			values.put("smokeunit", smokeInfo.getUnit());
			values.put("smoketype", smokeInfo.gettype());
			values.put("smokejiaoyou", smokeInfo.getjiaoyou());
			values.put("printerTotal", smokeInfo.getPrinterTotal());
			values.put("smoketiaocode", smokeInfo.gettiaocode());
			values.put("smoketiaoprice", smokeInfo.gettiaoprice());
			values.put("smoketiaounit", smokeInfo.gettiaounit());
			// The row is found by the entry's own code, so this method can change every field
			// except the code itself.
			String whereClause = "code=?";
			String[] whereArgs = new String[]{smokeInfo.getCode()};

			// The count of changed rows is ignored: when no row has this code nothing is written
			// and the unchanged table is returned.
			db.update(TABLENAMES,values,whereClause,whereArgs);
			db.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if(db != null)
			{
				db.endTransaction();
				db.close();
			}
			return null;
		}
		db.close();
		old_smoke_list = read_from_database(ac);
		return old_smoke_list;

	}


}
