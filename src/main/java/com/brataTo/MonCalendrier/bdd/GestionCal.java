/*
 * Reads and writes calendar events in table_cal through a calSQLITE helper opening cal.db. open
 * must run before the fetch methods, which query the bdd field directly. insertEvent, removeEvent
 * and updateEvent get a writable database themselves and store it in bdd. The fetch methods return
 * cursors ordered by start hour, then minute.
 */
package com.brataTo.MonCalendrier.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class GestionCal
{
	private static final int VERSION_BDD = 1;
	private static final String NOM_BDD = "cal.db";
		 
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

	
	private SQLiteDatabase bdd;
	 
	private calSQLITE maBase;
	 
	public GestionCal(Context context)
    {
		 //On prépare l'accès à la BDD
		maBase = new calSQLITE(context, NOM_BDD, null, VERSION_BDD);
    }
	 
	public void open()
	{
		//on ouvre la BDD en écriture
		bdd = maBase.getWritableDatabase();
	}
	 
	/**
	 * bdd is null until open or a write method has run, so calling close first throws a
	 * NullPointerException.
	 */
	public void close()
	{
		//on ferme l'accès à la BDD
		bdd.close();
	}
	 
	public SQLiteDatabase getBDD()
	{
		return bdd;
	}
	 
	/**
	 * Stores the end hour equal to the start hour and the end minute one later, except from minute
	 * 58 on: 10:30 gives an end of 10:31, and 10:58 stays 10:58. Returns the new row id, or -1
	 * when the insert fails, for instance on a null text value, since every column is NOT NULL.
	 */
	public long insertEvent(String libelle, String couleur, int an, int mois, int jour, int heureDebut, int minuteDebut, String notification)
	{
	    ContentValues values = new ContentValues();
	    values.put(COL_LIBELLE, libelle);
	    values.put(COL_COULEUR, couleur);
	    values.put(COL_AN, an);
	    values.put(COL_MOIS, mois);
	    values.put(COL_JOUR, jour);
	    values.put(COL_HEURE_D, heureDebut);
	    values.put(COL_MINUTE_D, minuteDebut);
	    values.put(COL_HEURE_A, heureDebut);
	    minuteDebut = (minuteDebut < 58) ? minuteDebut+1 : minuteDebut;
	    values.put(COL_MINUTE_A, minuteDebut);	    
	    values.put(COL_NOTIF, notification);
	     
	    //on insère l'objet dans la BDD  
	    bdd = maBase.getWritableDatabase();
	     
	    return bdd.insert(TABLE_CAL, null, values);
	}
	 
	public int removeEvent(int id)
	{
	   //Suppression d'un évènement de la bdd grâce à l'ID
		bdd = maBase.getWritableDatabase();
		
		// Returns the number of rows deleted, or 0 when no event has that id.
		return bdd.delete(TABLE_CAL, COL_ID + " = " + id, null);
	}
	 
	public Cursor fetchWithDate(int an, int mois, int jour)
	{
		// The projection fixes the column indexes: id 0, libelle 1, couleur 2, heureD 3, minuteD
		// 4, notif 5.
		Cursor c = this.bdd.query(TABLE_CAL, new String[] {COL_ID, COL_LIBELLE, COL_COULEUR, COL_HEURE_D, COL_MINUTE_D, COL_NOTIF},
								 COL_AN + " = " + an + " AND " + COL_MOIS + " = " + mois + " AND " + COL_JOUR + " = " + jour,
								 null, null, null, COL_HEURE_D + " ASC" + ", " + COL_MINUTE_D + " ASC");
		
		return c;
	}
	 
	
	/**
	 * Runs the same query as fetchWithDate with a limit of "3", so at most the three earliest
	 * events of the day come back.
	 */
	public Cursor fetchWithDateLimit(int an, int mois, int jour)
	{
		Cursor c = this.bdd.query(TABLE_CAL, new String[] {COL_ID, COL_LIBELLE, COL_COULEUR, COL_HEURE_D, COL_MINUTE_D, COL_NOTIF},
								 COL_AN + " = " + an + " AND " + COL_MOIS + " = " + mois + " AND " + COL_JOUR + " = " + jour,
								 null, null, null, COL_HEURE_D + " ASC" + ", " + COL_MINUTE_D + " ASC", "3");
		
		return c;
	}
	 
	
	public Cursor fetchWithDateAndNotif(int an, int mois, int jour)
	{
		// Only rows whose notif text is exactly 'true' match, so notification must be stored as
		// the string "true" for an event to show up here.
		Cursor c = this.bdd.query(TABLE_CAL, new String[] {COL_ID, COL_LIBELLE, COL_COULEUR, COL_HEURE_D, COL_MINUTE_D, COL_NOTIF},
								 COL_AN + " = " + an + " AND " + COL_MOIS + " = " + mois + " AND " + COL_JOUR + " = " + jour + " AND " + COL_NOTIF + " = 'true'",
								 null, null, null, COL_HEURE_D + " ASC" + ", " + COL_MINUTE_D + " ASC");
		
		return c;
	}

	
	/**
	 * Applies the same end-time rule as insertEvent to the row whose id is idLibelle. Returns the
	 * number of rows changed, or 0 when that id is absent.
	 */
	public int updateEvent(int idLibelle, String libelle, String couleur, int an, int mois, int jour, int heureDebut, int minuteDebut, String notification)
	{
	    ContentValues values = new ContentValues();
	    values.put(COL_LIBELLE, libelle);
	    values.put(COL_COULEUR, couleur);
	    values.put(COL_AN, an);
	    values.put(COL_MOIS, mois);
	    values.put(COL_JOUR, jour);
	    values.put(COL_HEURE_D, heureDebut);
	    values.put(COL_MINUTE_D, minuteDebut);
	    values.put(COL_HEURE_A, heureDebut);
	    minuteDebut = (minuteDebut < 58) ? minuteDebut+1 : minuteDebut;
	    values.put(COL_MINUTE_A, minuteDebut);	    
	    values.put(COL_NOTIF, notification);
	     
	    //on met à jour l'objet dans la BDD  
	    bdd = maBase.getWritableDatabase();
	     
	    return bdd.update(TABLE_CAL, values, COL_ID + " = " + idLibelle, null);
	}	
}
