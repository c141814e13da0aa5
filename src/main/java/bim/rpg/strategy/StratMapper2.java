/*
 * Builds, once at class load, a numbering of the map tile names that are keys of the serialized
 * All1X1 table under the working folder. Single names and whole grids are then converted between
 * names and short codes with it. The empty name is code 0 and the sorted names take 1 upward, so
 * the codes depend only on the set of names in that file. All methods read only the static tables,
 * so no instance is needed.
 */
package bim.rpg.strategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

//==========================================================================================
//
//	Maps 1X1 tile names to short codes and back

public class StratMapper2{
	/**
	 * The index is the code, and entry 0 is the empty name. It stays empty if All1X1 is missing or
	 * unreadable, in which case every code maps to the empty name and every name to 0.
	 */
	static	String[]	tileNames				=			new String[ 0 ];
	static	Hashtable	hashNameToShort			=			new Hashtable ();

	static{
		String pathSep			=			System.getProperty ( "file.separator" );
		String user_dir			=			System.getProperty ( "user.dir" );
		if( ! user_dir.endsWith ( pathSep ) ){
			user_dir			+=			pathSep;
		}

		File objFile = new File ( user_dir + "data" + pathSep + "image" + pathSep + "area" + pathSep + "serialized" + pathSep + "All1X1" );

		Hashtable hashTiles		=			null;
		FileInputStream fis		=			null;
		try{
			ObjectInputStream ois;

			if( objFile.exists() ){
				ois             =               new ObjectInputStream(
												fis = new FileInputStream( objFile )
											);

				hashTiles		=			( Hashtable ) ois.readObject ();

				ois.close();
			}
		}
		catch( Exception e ){
			e.printStackTrace();
		}
		finally{
			if( fis != null ){
				try{ fis.close(); }catch( Exception e ){}
			}
		}

		//  Add 1X1 Item Tiles.
		if( hashTiles != null ){
	
			//	Sort tile names
			Object[] oo				=			hashTiles.entrySet ().toArray ();
			String[] ss				=			new String[ oo.length ];
			for ( int i = 0; i < ss.length; i++ ){
				ss[ i ]				=			( String ) ( ( Map.Entry ) oo[ i ] ).getKey ();
			}
			// Sorting makes the codes independent of hash order, e.g. keys {grass, dirt} give dirt
			// 1 and grass 2.
			Arrays.sort ( ss );


			//	Create the conversion arrays
			tileNames				=			new String[ ss.length + 1 ];
			tileNames[ 0 ]			=			"";
			hashNameToShort.put ( "", new Short ( new Integer ( 0 ).shortValue () ) );
			for ( int i = 0; i < ss.length; i++ ){
				tileNames[ i + 1 ]	=			ss[ i ];
				hashNameToShort.put (
					tileNames[ i + 1 ],
					new Short ( new Integer ( i + 1 ).shortValue () )
				);
			}
		}
	}

	StratMapper2 (){}

	/**
	 * Unknown names map to 0, the same code as the empty name.
	 */
	public static short mapToShort( String sss ){
		Short s = ( Short ) hashNameToShort.get ( sss );
		return s == null ? 0 : s.shortValue ();
	}

	/**
	 * Codes outside 0 to tileNames.length - 1, including negative ones, give the empty name.
	 */
	public static String mapToString( short sss ){
		int idx	= new Short ( sss ).intValue () ;
		if ( idx < 0 ){
			return "";
		}
		if ( idx >= tileNames.length ){
			return "";
		}
		return tileNames[ new Short ( sss ).intValue () ];
	}

	/**
	 * Every row is read up to the first row's length, so the grid is treated as rectangular; the
	 * short-to-name overload below does the same.
	 */
	public static short[][] getStratLandMappedPieces( String[][] sss ){
		short[][] si			=				new short[ sss.length ][ sss[ 0 ].length ];

		for( int i = 0; i < si.length; i++ ){
			for( int j = 0; j < si[ 0 ].length; j++ ){
				si [ i ][ j ]			=			mapToShort ( sss [ i ][ j ] );
			}
		}
		return si;
	}

	public static String[][] getStratLandMappedPieces( short[][] si ){
		String[][] sss			=				new String[ si.length ][ si[ 0 ].length ];

		for( int i = 0; i < sss.length; i++ ){
			for( int j = 0; j < sss[ 0 ].length; j++ ){
				sss [ i ][ j ]			=			mapToString ( si [ i ][ j ] );
			}
		}
		return sss;
	}
}
