/*
 * Holds one map obstacle's position, size, elevation, depth, movable and destroyable codes, image
 * location, strategy name, health and four colors. Every int property lives twice: a transient int
 * that the getters read, and an Integer twin that is serialized. Constructors, setters and
 * updateProperties write both copies. initializeTransients copies the Integers back into the ints,
 * and readObject runs it after default deserialization. clone builds a fresh Obstacle from the
 * Integer twins, then copies the URL, health and colors. The BufferedImage in substance is
 * transient and is not cloned, so it must be set again after either a load or a clone.
 */
package bim.rpg.strategy;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.URL;

/** Obstacle defines clonable data representing an obstacle.
*/
public class Obstacle extends ABObstacle implements Serializable, Cloneable
{

	/**	Obstacle identifier, also returned by getObstName.
	*/
    volatile String obstID = "";




	/** Obstacle name, accessed through getObstCName.
	*/
    volatile String obstName = "";




	/** Serialized form of elevation.
	*/
    volatile Integer elevationI = new Integer(0);


    /** Elevation of this obstacle.
	*/
    transient volatile int elevation = -1;




	/** Serialized form of depth.
	*/
    volatile Integer depthI;


    /** Depth of this obstacle.
	*/
    transient volatile int depth = -1;




	/** Serialized form of movable.
	*/
    volatile Integer movableI = new Integer(-1);


    /** Defines whether this obstacle is movable.
	*/
    transient volatile int movable = -1;




	/**	Serialized form of destroyable.
	*/
    volatile Integer destroyableI = new Integer(-1);


    /**	Defines whether this obstacle is destroyable.
	*/
    transient volatile int destroyable = -1;




	/**	Serialized form of thX.
	*/
    volatile Integer thXI = new Integer(0);


    /**	X-axis coordinate of this obstacle.
	*/
    transient volatile int thX = -1;




	/**	Serialized form of thY.
	*/
    volatile Integer thYI = new Integer(0);


    /**
     Y-axis coordinate of this obstacle.
     */
    transient volatile int thY = -1;




	/**	Serialized form of thWidth.
	*/
    volatile Integer thWidthI;


    /**	Width of this obstacle.
	*/
    transient volatile int thWidth = -1;




	/** Serialized form of thHeight.
	*/
    volatile Integer thHeightI;


    /** Height of this obstacle.
	*/
    transient volatile int thHeight = -1;




	/**	Serialized form of thEquipSize.
	*/
    volatile Integer thEquipSizeI;


    /**	Equip size of this obstacle.
	*/
    transient volatile int thEquipSize = -1;




	/**	Graphic display.
	*/
    transient volatile BufferedImage substance;




	/**	Location of the graphic display.
	*/
    volatile URL substanceURL;




	/**	Strategy Name.
	*/
	public volatile String stratName = "";




	/**	The current health points of this obstacle.
	*/
	volatile Integer healthPointsI;




	/**	The max health points of this obstacle.
	*/
	volatile Integer healthPointsMaxI;




	/** Color for skin.
	*/
	volatile Integer skinColor;




	/** Color for hair
	*/
	volatile Integer hairColor;




	/** Color for shirt
	*/
	volatile Integer shirtColor;




	/** Color for pants
	*/
	volatile Integer pantsColor;




	/** Constructs an empty Obstacle.
	*/
	public Obstacle()
	{
            
	}




	/** Constructs Obstacle without a substance URL.
	*/
	public Obstacle( String obstName, int thX, int thY, int thWidth, int thHeight, int thEquipSize, 
						int elevation, int depth, 
						int movable, int destroyable, String stratName )
	{
		// obstID is not assigned here and keeps its initial value. Each int is written to both its
		// transient field and its Integer twin, so getters, serialization and clone all see the
		// same number.
		this.obstName = obstName;

		this.thX = thX;
		thXI = new Integer( thX );
		this.thY = thY;
		thYI = new Integer( thY );
		this.thWidth = thWidth;
		thWidthI = new Integer( thWidth );
		this.thHeight = thHeight;
		thHeightI = new Integer( thHeight );
		this.thEquipSize = thEquipSize;
		thEquipSizeI = new Integer( thEquipSize );

		this.elevation = elevation;
		elevationI = new Integer( elevation );
		this.depth = depth;
		depthI = new Integer( depth );

		this.movable = movable;
		movableI = new Integer( movable );
		this.destroyable = destroyable;
		destroyableI = new Integer( destroyable );

		this.stratName = stratName;
	}




	/** Constructs Obstacle with a substance URL.
	*/
	public Obstacle( String obstName, int thX, int thY, int thWidth, int thHeight, int thEquipSize, 
						int elevation, int depth, 
						int movable, int destroyable, URL substanceURL, String stratName )
	{
		// Matches the constructor without a URL, but also stores substanceURL. The image in
		// substance stays null until setSubstance is called.
		this.obstName = obstName;

		this.thX = thX;
		thXI = new Integer( thX );
		this.thY = thY;
		thYI = new Integer( thY );
		this.thWidth = thWidth;
		thWidthI = new Integer( thWidth );
		this.thHeight = thHeight;
		thHeightI = new Integer( thHeight );
		this.thEquipSize = thEquipSize;
		thEquipSizeI = new Integer( thEquipSize );

		this.elevation = elevation;
		elevationI = new Integer( elevation );
		this.depth = depth;
		depthI = new Integer( depth );

		this.movable = movable;
		movableI = new Integer( movable );
		this.destroyable = destroyable;
		destroyableI = new Integer( destroyable );

		this.substanceURL = substanceURL;
		this.stratName = stratName;
	}




	/**
	 * setObstName also writes obstID, so this method and getObstID are interchangeable. The name
	 * passed to the constructors is reached only through getObstCName.
	 */
	@Override
	public String getObstName()
	{
	return obstID;
	}




	@Override
	public void setObstName( String obstID )
	{
	this.obstID = obstID;
	}




	@Override
	public String getObstID()
	{
	return obstID;
	}




	@Override
	public void setObstID( String obstID )
	{
	this.obstID = obstID;
	}




	/**
	 * Returns the name given to the constructors or to setObstCName.
	 */
	public String getObstCName()
	{
	return obstName;
	}




	public void setObstCName( String obstName )
	{
	this.obstName = obstName;
	}




	@Override
	public int getElevation()
	{
	return elevation;
	}




	@Override
	public void setElevation( int elevation )
	{
	// Every int setter follows this pattern. If only the transient int were updated, the change
	// would be lost on the next serialization or clone, because both read the Integer twin.
	this.elevation = elevation;
	elevationI = new Integer( this.elevation );
	}




	@Override
	public int getDepth()
	{
	return depth;
	}




	@Override
	public void setDepth( int depth )
	{
	this.depth = depth;
	depthI = new Integer( this.depth );
	}




	@Override
	public int getMovable()
	{
	return movable;
	}




	@Override
	public void setMovable( int movable )
	{
	this.movable = movable;
	movableI = new Integer( this.movable );
	}




	@Override
	public int getDestroyable()
	{
	return destroyable;
	}




	@Override
	public void setDestroyable( int destroyable )
	{
	this.destroyable = destroyable;
	destroyableI = new Integer( this.destroyable );
	}




	@Override
	public int getThX()
	{
	return thX;
	}




	@Override
	public void setThX( int thX )
	{
	this.thX = thX;
	thXI = new Integer( this.thX );
	}




	@Override
	public int getThY()
	{
	return thY;
	}




	@Override
	public void setThY( int thY )
	{
	this.thY = thY;
	thYI = new Integer( this.thY );
	}




	@Override
	public int getThWidth()
	{
	return thWidth;
	}




	@Override
	public void setThWidth( int thWidth )
	{
	this.thWidth = thWidth;
	thWidthI = new Integer( this.thWidth );
	}




	@Override
	public int getThHeight()
	{
	return thHeight;
	}




	@Override
	public void setThHeight( int thHeight )
	{
	this.thHeight = thHeight;
	thHeightI = new Integer( this.thHeight );
	}




	@Override
	public int getThEquipSize()
	{
	return thEquipSize;
	}




	@Override
	public void setThEquipSize( int thEquipSize )
	{
	this.thEquipSize = thEquipSize;
	thEquipSizeI = new Integer( this.thEquipSize );
	}




	@Override
	public BufferedImage getSubstance()
	{
	return substance;
	}




	@Override
	public void setSubstance( BufferedImage substance )
	{
	// The image is transient and clone ignores it. After deserialization or cloning it is null
	// until it is set again.
	this.substance = substance;
	}




	@Override
	public URL getSubstanceURL()
	{
	return substanceURL;
	}




	@Override
	public void setSubstanceURL( URL substanceURL )
	{
	this.substanceURL = substanceURL;
	}




	public void updateProperties( int thX, int thY, 
			int thWidth, int thHeight, int thEquipSize,
			int elevation, int depth, int movable, int destroyable, 
			URL substanceURL )
	{
		// Replaces geometry, flags and the URL in one call. It leaves the name, obstID, stratName,
		// health, colors and the loaded substance image unchanged. A null substanceURL clears the
		// stored location.
		this.thX = thX;
		thXI = new Integer( thX );
		this.thY = thY;
		thYI = new Integer( thY );
		this.thWidth = thWidth;
		thWidthI = new Integer( thWidth );
		this.thHeight = thHeight;
		thHeightI = new Integer( thHeight );
		this.thEquipSize = thEquipSize;
		thEquipSizeI = new Integer( thEquipSize );

		this.elevation = elevation;
		elevationI = new Integer( elevation );
		this.depth = depth;
		depthI = new Integer( depth );

		this.movable = movable;
		movableI = new Integer( movable );
		this.destroyable = destroyable;
		destroyableI = new Integer( destroyable );

		this.substanceURL = substanceURL;
	}




	@Override
	public String getStratName()
	{
	return stratName;
	}




	@Override
	public void setStratName( String stratName )
	{
	this.stratName = stratName;
	}




	@Override
	public int getHealthPoints()
	{
	// Unboxes healthPointsI, so this throws NullPointerException if setHealthPoints was never
	// called. Unlike the color getters, it has no -1 default.
	return healthPointsI.intValue();
	}




	@Override
	public void setHealthPoints( int healthPoints )
	{
	healthPointsI = new Integer( healthPoints );
	}




	@Override
	public int getHealthPointsMax()
	{
	return healthPointsMaxI.intValue();
	}




	@Override
	public void setHealthPointsMax( int healthPointsMax )
	{
	healthPointsMaxI = new Integer( healthPointsMax );
	}





	public int getSkinColor()
	{
	// -1 stands for "no color set". The field is null until setSkinColor runs, and the other three
	// color getters behave the same way.
	if( skinColor != null )
		{
		return skinColor.intValue();
		}
	return -1;
	}




	public void setSkinColor( int color )
	{
	skinColor = new Integer( color );
	}




	public int getHairColor()
	{
	if( hairColor != null )
		{
		return hairColor.intValue();
		}
	return -1;
	}




	public void setHairColor( int color )
	{
	hairColor = new Integer( color );
	}




	public int getShirtColor()
	{
	if( shirtColor != null )
		{
		return shirtColor.intValue();
		}
	return -1;
	}




	public void setShirtColor( int color )
	{
	shirtColor = new Integer( color );
	}




	public int getPantsColor()
	{
	if( pantsColor != null )
		{
		return pantsColor.intValue();
		}
	return -1;
	}




	public void setPantsColor( int color )
	{
	pantsColor = new Integer( color );
	}



	/** Clones the Obstacle.
		@return deep-cloned Obstacle.
	*/
	@Override
	public Object clone()
	{
	// Pre-built so the method returns a non-null object even if the try block fails. In that case
	// the caller gets this empty Obstacle or a partly filled one, and the stack trace is printed.
	Obstacle anObst = new Obstacle();
	
		try
		{
			// Reads the Integer twins rather than the ints. If any twin is null (for example
			// depthI on an Obstacle from the no-arg constructor), the unboxing throws and anObst
			// stays empty. String.valueOf turns a null name into the text "null".
			anObst = new Obstacle( String.valueOf( this.obstName ), 
							thXI.intValue(), thYI.intValue(), 
							thWidthI.intValue(), thHeightI.intValue(), thEquipSizeI.intValue(),
							elevationI.intValue(), depthI.intValue(), 
							movableI.intValue(), destroyableI.intValue(), 
							String.valueOf( stratName ) );
			if( substanceURL != null )
				{
				try
				{
					// The URL is copied by re-parsing its text. If parsing fails, the clone simply
					// has no substanceURL, and the rest of the copy goes on.
					anObst.setSubstanceURL( new java.net.URL( substanceURL.toString() ) );
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
				}

			// If either health value was never set, the unboxing throws here. The catch below then
			// returns a clone that lacks health and all colors.
			anObst.setHealthPoints( getHealthPoints() );
			anObst.setHealthPointsMax( getHealthPointsMax() );

			// Colors are copied only when set, so an unset color stays null in the clone and its
			// getter still returns -1.
			if( skinColor != null )
				{
				anObst.skinColor = new Integer( skinColor.intValue() );
				}
			if( pantsColor != null )
				{
				anObst.pantsColor = new Integer( pantsColor.intValue() );
				}
			if( shirtColor != null )
				{
				anObst.shirtColor = new Integer( shirtColor.intValue() );
				}
			if( hairColor != null )
				{
				anObst.hairColor = new Integer( hairColor.intValue() );
				}

			// Recomputes the ints from the Integer twins the constructor just filled. obstID and
			// the substance image are not carried over.
			anObst.initializeTransients();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

	return anObst;
	}




	/** Restores the transient int fields after default deserialization.
		@param inOOS deserializer.
	*/
	private void readObject( ObjectInputStream inOOS )
		throws IOException, ClassNotFoundException
	{
	// Must come first: the Integer twins have to be restored before they are copied. Without the
	// next call, the transient ints would keep the JVM default of 0, because field initializers do
	// not run during deserialization.
	inOOS.defaultReadObject();
	initializeTransients();
	}




	/** Copies the serialized Integer fields into their transient int counterparts.
	*/
	public void initializeTransients()
	{
	// Needs every one of the nine Integer twins to be non-null, or it throws NullPointerException.
	// The no-arg constructor leaves depthI, thWidthI, thHeightI and thEquipSizeI null until their
	// setters run.
	this.elevation = elevationI.intValue();;
	this.depth = depthI.intValue();
	this.movable = movableI.intValue();
	this.destroyable = destroyableI.intValue();
	this.thX = thXI.intValue();
	this.thY = thYI.intValue();
	this.thWidth = thWidthI.intValue();
	this.thHeight = thHeightI.intValue();
	this.thEquipSize = thEquipSizeI.intValue();
	}


}
