/*
 * Ends the JVM with exit status 0 as soon as a window it listens to begins closing.
 */
package bim.rpg.strategy;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//==========================================================================================
//
//	Listen for window close
//	=================================================
//
class ExitOnCloseListener extends WindowAdapter{
	/**
	 * Kept from construction; windowClosing exits without using it.
	 */
	final		StratFrame			frame;

	ExitOnCloseListener ( StratFrame frame ){
		this.frame		=		frame;
	}

	public void windowClosing ( WindowEvent event_ ){
		System.exit ( 0 );
	}
}
//
//	End ExitOnCloseListener
//
//==========================================================================================
