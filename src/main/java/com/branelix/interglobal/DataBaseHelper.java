/*
 * Gives the app a SQLite database file shipped as an asset, copying it into the app's databases
 * directory and then running raw SQL against it. The constructor copies the file at once, and
 * createDataBase copies it again only when checkDataBase cannot open it. The wrapped
 * SQLiteOpenHelper only forwards its hooks to the empty onCreate and onUpgrade. openDataBase must
 * run before qryExec or selectTable, because both use myDataBase, which stays null until then.
 */
package com.branelix.interglobal;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper {

	private  String DB_PATH = "/data/data/com.branelix.interglobal/databases/";
	private  String DB_NAME = "pentol.jpg";
	public SQLiteDatabase myDataBase; 
	private final MyProperties model=MyProperties.getInstance();
	private final Context myContext;
	private SQLiteOpenHelper SQLiteHelper;


	public DataBaseHelper(Context context) { 
		this.myContext = context;   
		try {
			copyDataBase();
		} catch (IOException e) {

			e.printStackTrace();
		}

		// The helper is built at version 1 and passes its lifecycle hooks to this class's own
		// empty onCreate and onUpgrade.
		this.SQLiteHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override public void onCreate(SQLiteDatabase db) {
				DataBaseHelper.this.onCreate(db);
			}

			@Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				DataBaseHelper.this.onUpgrade(db, oldVersion, newVersion);
			}
		};
	}



	public void createDataBase() throws IOException{


		boolean dbExist = checkDataBase(); 
		if(!dbExist){  
			// Opening and closing a readable database through the helper has the platform create
			// its databases directory and file.
			this.SQLiteHelper.getReadableDatabase().close(); 
			try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}

	}



	/**
	 * Returns true only if the file at DB_PATH + DB_NAME opens read-only; a missing or unreadable
	 * file throws SQLiteException, which leaves checkDB null.
	 */
	private boolean checkDataBase(){
		SQLiteDatabase checkDB = null; 
		try{ 
			String myPath = DB_PATH + DB_NAME; 
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY); 	
		}catch(SQLiteException e){  
			//database doesn't exist yet.  
		}

		if(checkDB != null){ 
			checkDB.close();

		} return checkDB != null ? true : false;
	}




	/**
	 * Copies the asset named DB_NAME only when the target file does not exist yet, so an existing
	 * copy is never overwritten. It uses a 1024-byte buffer, so a 2500-byte asset is written as
	 * 1024, 1024 and 452 bytes.
	 */
	private void copyDataBase() throws IOException{

		InputStream myInput = myContext.getResources().getAssets().open(DB_NAME);
		String outFileName = DB_PATH + DB_NAME;

		File dirfil = new File(DB_PATH);
		if (dirfil.exists() != true) {	
			dirfil.mkdirs(); 
		}

		File outfil = new File(outFileName);	
		if (outfil.exists() != true) {		
			
			outfil.createNewFile();
			OutputStream myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length; 

			// read returns -1 at end of stream, which ends the loop.
			while ((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);		
			}
			myOutput.flush();
			myOutput.close();
		}
		myInput.close();
	}			



	public void openDataBase() throws SQLException{  
		String myPath = DB_PATH + DB_NAME; 
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);	
	}



	/**
	 * Closes the handle from openDataBase, if there is one, and then the helper.
	 */
	public synchronized void close() { 
		if(myDataBase != null) 
			myDataBase.close(); 
		this.SQLiteHelper.close(); 
	}



	public void onCreate(SQLiteDatabase db) {}   
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}




	public void qryExec(String query){
		myDataBase.execSQL(query);
	}


	/**
	 * Runs the query on myDataBase, the handle from openDataBase, not on the database that
	 * getReadableDatabase returns; the caller must close the returned Cursor.
	 */
	public Cursor selectTable(String query) {
		this.SQLiteHelper.getReadableDatabase();
		return myDataBase.rawQuery(query, null);
	}
}
