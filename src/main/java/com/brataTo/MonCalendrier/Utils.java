/*
 * Holds shared lookup tables and static helpers for the calendar. Each table from themeHeader to
 * delete has three entries, indexed by the same theme number as themeList, so one index picks a
 * matching header, colours and drawables. The helpers pad a comma-separated time string, turn a
 * cursor column into a String array, create a directory, and export a database file through a
 * buffered stream copy.
 */
package com.brataTo.MonCalendrier;

import android.database.Cursor;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils
{
	public static String themeList[] = {"thème 1", "thème 2", "thème 3"};
	
	/**
	 * couleurInt and couleur line up by index, with ten entries each: index 0, "Par défaut", maps
	 * to Color.BLACK.
	 */
	public static int[] couleurInt = {Color.BLACK, Color.parseColor("#1127F4"), Color.parseColor("#8F2792"), Color.RED,
		Color.parseColor("#FF0080"), Color.parseColor("#FF8000"), Color.parseColor("#CC6B0B"), Color.parseColor("#99CC00"),
		Color.parseColor("#05A5FA"), Color.parseColor("#A60000")};

	public static String couleur[] = {"Par défaut", "Couleur 1", "Couleur 2", "Couleur 3", "Couleur 4",
												"Couleur 5", "Couleur 6", "Couleur 7", "Couleur 8", "Couleur 9"};

	public static String mois[] = { "Janvier", "Février", "Mars", "Avril",
			"Mai", "Juin", "Juillet", "Août", "Septembre", "Octobre",
			"Novembre", "Décembre" };
	
	public static int[] themeHeader = {R.drawable.calheader, R.drawable.calheader2, R.drawable.calheader3};
	public static int[] themeTextColor = {Color.parseColor("#D5D5FF"), Color.parseColor("#814800"), Color.parseColor("#065D00")};
	public static int[] themeTitleTextColor = {Color.parseColor("#A80000"), Color.parseColor("#FF6500"), Color.parseColor("#1CA740")};
	public static int[] weekendColor = {Color.parseColor("#A80000"), Color.parseColor("#D3AD32"), Color.parseColor("#035B04")};
	public static int[] restDayColor = {Color.parseColor("#0779F8"), Color.parseColor("#E66813"), Color.parseColor("#22A444")};
	public static int[] currentDayTheme = {R.drawable.current_day, R.drawable.current_day2, R.drawable.current_day3};
	public static int[] selectedDayTheme = {R.drawable.selectedgrad, R.drawable.selectedgrad2, R.drawable.selectedgrad3};
	public static int[] eventDayTheme = {R.drawable.dayinmonth, R.drawable.dayinmonth2, R.drawable.dayinmonth3};	
	public static int[] notEventDayTheme = {R.drawable.rectgrad, R.drawable.rectgrad2, R.drawable.rectgrad3};
	public static int[] backgroundColor = {Color.WHITE, Color.parseColor("#FFFFCB"), Color.parseColor("#E4FFCA")};	
	public static int[] popup = {R.drawable.popupneufb, R.drawable.popupneufo, R.drawable.popupneufv};
	public static int[] arrowUp = {R.drawable.arrow_upbleu, R.drawable.arrow_uporange, R.drawable.arrow_upvert};
	public static int[] arrowDown = {R.drawable.arrow_downbleu, R.drawable.arrow_downorange, R.drawable.arrow_downvert};
	public static int[] top = {R.drawable.top_arrow1, R.drawable.top_arrow2, R.drawable.top_arrow3};
	public static int[] bottom = {R.drawable.bottom_arrow1, R.drawable.bottom_arrow2, R.drawable.bottom_arrow3};
	public static int[] left = {R.drawable.left_arrow1, R.drawable.left_arrow2, R.drawable.left_arrow3};
	public static int[] right = {R.drawable.right_arrow1, R.drawable.right_arrow2, R.drawable.right_arrow3};
	public static int[] add = {R.drawable.add1, R.drawable.add2, R.drawable.add3};
	public static int[] modifier = {R.drawable.modifier1, R.drawable.modifier2, R.drawable.modifier3};
	public static int[] delete = {R.drawable.supprimer1, R.drawable.supprimer2, R.drawable.supprimer3};
	/**
	 * page has six entries, unlike the three-entry theme tables above.
	 */
	public static int[] page = {R.drawable.page1, R.drawable.page2, R.drawable.page3, R.drawable.page4, R.drawable.page5, R.drawable.page6};
	
	/**
	 * The weekday abbreviations start on Monday at index 0 and end on Sunday at index 6.
	 */
	public static String jours[] = { "Lun", "Mar", "Mer", "Jeu", "Ven", "Sam", "Dim" };
	
	
	/**
	 * Pads a one-character part after the first comma with a trailing zero: "10,5" becomes
	 * "10,50", while "10" and "10,50" come back unchanged.
	 */
	public static String filtre(String heure)
	{
		String temp[] = heure.split(",");
		if(temp.length>1 && temp[1].length()==1)
			heure += "0";
		
		return heure;
	}
	
	/**
	 * Copies column 1 of every row into an array sized by getCount; the fetch queries of
	 * GestionCal put libelle at that index. The cursor is left past its last row and is not closed
	 * here.
	 */
	public static String[] CursortoString(Cursor maCursor)
	{
		String[] tab = new String[maCursor.getCount()];
		int i = 0;
		
		for(maCursor.moveToFirst(); !maCursor.isAfterLast(); maCursor.moveToNext(), i++)
			tab[i] = maCursor.getString(1);
		
		return tab;
	}
	
	
	public static boolean CreateDirectory(String myDirectory)
	{
		boolean directoryExist = false;
		File file = new File(myDirectory);
		
		if(!file.exists())
		{
			// mkdir creates only the last path level, so a missing parent leaves the directory
			// absent and the method returns false.
			file.mkdir();
			directoryExist = file.exists();
		}
		else
			directoryExist = true;
		
		return directoryExist;
	}
	
	
	public static boolean CopieFile(File source, File dest)
	{
		FileInputStream fileIn = null;
		FileOutputStream fileOut = null;
		int nbLecture;
		boolean copieTerminee = false;
 
		try
		{
			fileIn = new FileInputStream(source);
			fileOut = new FileOutputStream(dest);
 
			//Pour éviter de saturer la mémoire, on va lire un tableau de données progressivement, taille du tableau 512 Ko
			byte[] tableau = new byte[1024*512];
 
			while(true)
			{
				//On écrit dans tableau, fileIn.read renvoie -1 quand la fin du fichier est atteinte, d'où while true
				nbLecture = fileIn.read(tableau);
 
				//Lecture terminée
				if(nbLecture == -1)
					break;
 
				//On écrit dans fichierOut le nombre de données lues à partir de l'offset 0.
				fileOut.write(tableau, 0, nbLecture);
			}
 
			//Si on arrive là, c'est que tout s'est bien passé
			copieTerminee = true;
		}
		catch(FileNotFoundException e)
		{
			//On a une exception si le fichier source n'existe pas ou si je fichier dest n'a pas pu être créé
		}
		catch(IOException e)
		{
			//Exception si pb de lecture/écriture
		}
		finally
		{
			// If a constructor above failed, that stream is still null, and the catch-all absorbs
			// the NullPointerException from close, so the method still returns false.
			try
			{
				fileIn.close();
			}
			catch(Exception e) {}
	 
			try
			{
				fileOut.close();
			}
			catch(Exception e){}
		}
 
		return copieTerminee;
	}
	
	
	/**
	 * Copies the file at ancienPath into the directory unNewPath+betweenExternalDirectories under
	 * the same name, replacing any earlier copy. The two path parts are joined with no separator,
	 * so one of them must supply it.
	 */
	public static boolean ExportDataBase(String ancienPath, String unNewPath, String betweenExternalDirectories)
	{
		File bddActuelle = new File(ancienPath);
		File dAc = new File(unNewPath+betweenExternalDirectories);
		
		
		if(!dAc.exists())
			dAc.mkdir();

		
		File bddDest = new File(dAc.getPath()+"/"+bddActuelle.getName());	
		
		// An existing copy is deleted first, so createNewFile below starts from an empty file.
		if(bddDest.exists())
		{
			bddDest.delete();
			bddDest = new File(dAc.getPath()+"/"+bddActuelle.getName());
		}

		
		try
		{
			bddDest.createNewFile();
		}
		catch (IOException e1)
		{
			return false;
		}
		
		// createNewFile has already made an empty destination, so a missing source leaves that
		// empty file behind and returns false.
		if(bddActuelle.exists() && bddDest.exists())
		{
			return CopieFile(bddActuelle, bddDest);
		}
		
		return false;
	}
	
}
