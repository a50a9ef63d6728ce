/*
 * Creates and upgrades the SQLite schema behind GestionCal: a single table_cal table whose column
 * names repeat those in GestionCal and must stay identical to them.
 */
package com.brataTo.MonCalendrier.bdd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class calSQLITE extends SQLiteOpenHelper
{
	 private static final String TABLE_CAL = "table_cal";
	  private static final String COL_ID = "id";
	  private static final String COL_LIBELLE = "libelle";
	  private static final String COL_COULEUR = "couleur";
	  private static final String COL_AN = "an";
	  private static final String COL_MOIS = "mois";
	  private static final String COL_JOUR = "jour";
	  private static final String COL_HEURE_D = "heureD";
	  private static final String COL_MINUTE_D = "minuteD";	
	  private static final String COL_HEURE_A = "heureA";
	  private static final String COL_MINUTE_A = "minuteA";	
	  private static final String COL_NOTIF = "notif";
	
	  
	  /**
	   * Every column is NOT NULL and id is an AUTOINCREMENT primary key, so an insert must supply
	   * every other column, and ids are not reused after deletion.
	   */
	  private static final String CREATE_BDD_PLAT = "CREATE TABLE " + TABLE_CAL + " ("
										  + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_LIBELLE + " TEXT NOT NULL, "
										  + COL_COULEUR + " TEXT NOT NULL, "
										  + COL_AN + " int NOT NULL, "
										  + COL_MOIS + " int NOT NULL, "
										  + COL_JOUR + " int NOT NULL, "
										  + COL_HEURE_D + " int NOT NULL, " + COL_MINUTE_D + " int NOT NULL, " 
										  + COL_HEURE_A + " int NOT NULL, " + COL_MINUTE_A + " int NOT NULL, "
										  + COL_NOTIF + " TEXT NOT NULL);";
	  
	  
	  public calSQLITE(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	  {
	    super(context, name, factory, version);
	  }
	 
	  @Override
	  public void onCreate(SQLiteDatabase db)
	  {
		  db.execSQL(CREATE_BDD_PLAT);
	  }
	 
	  /**
	   * Runs when the version passed to the constructor is higher than the stored one. It drops
	   * the table with every event in it, then recreates it empty.
	   */
	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	  {	  
	    db.execSQL("DROP TABLE " + TABLE_CAL + ";");
	    onCreate(db);
	  }
}
