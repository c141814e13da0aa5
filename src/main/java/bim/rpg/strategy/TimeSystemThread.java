/*
 * A game clock with its own unit sizes. main parses command-line numbers and month names into a
 * TimeSystemThread and serializes it to a file named TimeFile. run, on a started instance,
 * advances second, minute, hour, day, month and year from elapsed wall-clock time, carrying each
 * overflow upward. getTimeAndDay formats the current values. The counters are volatile so other
 * threads can read them while run writes them.
 */
package bim.rpg.strategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class TimeSystemThread extends Thread implements Serializable {

	/**
	 * run and getTimeAndDay unbox these, so every counter and limit must be set, as main does,
	 * before either is called.
	 */
	volatile Integer secondNow,minuteNow,hourNow,dayNow,monthNow,yearNum,hoursInDay,secondsInMinute;
	volatile Integer minutesInHour,daysInMonth,monthsInYear;
	volatile String monthStr[]=new String[0];
	transient volatile long lastTime=0;
	
	public static void main(String args[]){
		TimeSystemThread tt=new TimeSystemThread();
		// Guards the read of args[5]; with fewer than six arguments only the usage text is
		// printed.
		if(args.length<6){
			System.out.println("The arguments are as follows(0 through 10 must be digits only):");
			System.out.println("0=The Year");
			System.out.println("1=Number of seconds in a minute");
			System.out.println("2=Number of minutes in a hour");
			System.out.println("3=Number of hours in a day");
			System.out.println("4=Number of days in a month");
			System.out.println("5=Number of months in a year");
			System.out.println("6=Current second");
			System.out.println("7=Current minute");
			System.out.println("8=Current hour");
			System.out.println("9=Current day");
			System.out.println("10=Current month");
			System.out.println("11 and up are names for each month");
			return;
		}
		tt.monthsInYear=Integer.valueOf(args[5]);
		// Exactly eleven numbers plus one name per month are required; for example, twelve months
		// needs 23 arguments. A non-digit argument makes Integer.valueOf throw, and that exception
		// is not caught here.
		if(args.length!=(11+tt.monthsInYear)){
			System.out.println("The arguments are as follows(0 through 10 must be digits only):");
			System.out.println("0=The Year");
			System.out.println("1=Number of seconds in a minute");
			System.out.println("2=Number of minutes in a hour");
			System.out.println("3=Number of hours in a day");
			System.out.println("4=Number of days in a month");
			System.out.println("5=Number of months in a year");
			System.out.println("6=Current second");
			System.out.println("7=Current minute");
			System.out.println("8=Current hour");
			System.out.println("9=Current day");
			System.out.println("10=Current month");
			System.out.println("11 and up are names for each month");
			return;
		}
		tt.yearNum=Integer.valueOf(args[0]);	
		tt.secondsInMinute=Integer.valueOf(args[1]);
		tt.minutesInHour=Integer.valueOf(args[2]);
		tt.hoursInDay=Integer.valueOf(args[3]);
		tt.daysInMonth=Integer.valueOf(args[4]);
		tt.secondNow=Integer.valueOf(args[6]);
		tt.minuteNow=Integer.valueOf(args[7]);
		tt.hourNow=Integer.valueOf(args[8]);
		tt.dayNow=Integer.valueOf(args[9]);
		tt.monthNow=Integer.valueOf(args[10]);
		tt.monthStr=new String[tt.monthsInYear];
		for(int m=0;m<tt.monthStr.length;m++) {
			tt.monthStr[m]=args[m+11];
		}
		try {
			File outFile=new File("TimeFile");
			if(outFile.exists()){
				outFile.delete();
				outFile=new File(outFile.getAbsolutePath());
			}
			ObjectOutputStream stream=new ObjectOutputStream(new FileOutputStream(outFile));
			stream.writeObject(tt);
			stream.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}	
	}
	
	public void run(){
		// Sleeps a quarter of a game minute's length in milliseconds; for example, 60 seconds per
		// minute gives 15000 ms, and each pass picks up however many whole seconds passed.
		long sleepTime=(secondsInMinute.longValue()*1000)/4;
		lastTime=System.currentTimeMillis();
		// run works on these local copies and publishes each changed unit to its volatile field.
		int i=0,addSec,addMin,addHour,addDay,addMonth,second=secondNow,minute=minuteNow,hour=hourNow,day=dayNow;
		int year=yearNum,month=monthNow;
		while(true) {
			// Whole seconds elapsed since the last pass, truncated toward zero. The rest of a second
			// counts toward the next pass.
			addSec=new Long((long)((System.currentTimeMillis()-lastTime)/1000)).intValue();
			lastTime=lastTime+addSec*1000L;
			addMin=0;
			addHour=0;
			addDay=0;
			addMonth=0;
			second+=addSec;
			// Only one minute is carried per pass. With 60 seconds per minute, second 50 plus 15
			// gives 65, which becomes 5 and adds one minute. Higher units reset to 0 on overflow
			// rather than keeping a remainder.
			if(second>=secondsInMinute){
				second-=secondsInMinute;
				addMin++;
				secondNow=new Integer(second);
				minute+=addMin;
				if(minute>=minutesInHour){
					addHour++;
					minute=0;
					minuteNow=new Integer(0);
					hour+=addHour;
					if(hour>=hoursInDay){
						addDay++;
						hour=0;
						hourNow=new Integer(0);
						day+=addDay;
						if(day>=daysInMonth){
							addMonth++;
							day=0;
							dayNow=new Integer(0);
							month+=addMonth;
							// Months are counted from 0, so monthNow can index monthStr directly;
							// past the last month the year increments.
							if(month>=monthsInYear){
								month=0;
								monthNow=new Integer(0);
								year++;
								yearNum=new Integer(year);
							}
							else {
								monthNow=new Integer(month);
							}
						}
						else {
							dayNow=new Integer(day);
						}
					}
					else {
						hourNow=new Integer(hour);
					}
				}
				else {
					minuteNow=new Integer(minute);
				}
			}
			else {
				secondNow=new Integer(second);
			}
			try {
				// An interrupt is ignored and the loop continues.
				sleep(sleepTime);
			}catch(Exception ex){}
		}
	}
	
	public String[] getTimeAndDay(){
		String retStr[]=new String[2];
		retStr[0]=String.valueOf(hourNow+":"+minuteNow+":"+secondNow);
		// monthNow must lie in 0 to monthsInYear-1, or this index throws.
		retStr[1]=String.valueOf(dayNow+"-"+monthStr[monthNow]+"-"+yearNum);
		return retStr;
	}
	
	/**
	 * lastTime is transient, so it is reset after default field restoration; run sets it again
	 * when it starts.
	 */
	private void readObject(ObjectInputStream stream) throws IOException,ClassNotFoundException {
		stream.defaultReadObject();		
		initializeTransients();		
	}
	
	public void initializeTransients(){
		lastTime=0;
	}
}
