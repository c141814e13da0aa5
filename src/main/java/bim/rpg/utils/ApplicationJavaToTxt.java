/*
 * Copies every .java file under a given directory, or a single given file, into a mirror tree
 * under a txts folder at the first filesystem root, giving each copy a .txt extension. main
 * resolves the output base and starts the walk; convertDirectory recurses depth-first while
 * keeping a shared stack of directory names, and convertFile joins that stack onto the base to
 * decide where each copy lands before copyFile streams the bytes across.
 */
package bim.rpg.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

class ApplicationJavaToTxt
{
	/**
	 * Holds only the folder name until main prefixes it with the first filesystem root, after
	 * which every output path starts here.
	 */
	static String strFilePathBase = "txts";
	static String fSep = "";
	
	/**
	 * Stack of directory names from the searched root down to the directory now being walked; its
	 * order gives the relative output path.
	 */
	static Vector vecFilePath = new Vector();

	public static void main(String args[])
	{
		try
		{
			if (args.length == 0)
			{
				System.out.println("Usage:");
				System.out.println("  java ApplicationJavaToTxt <parent directory to convert>");
				return;
			}
			String strSearchPath = args[0];
			File fileSearchPath = new File(strSearchPath);
			fSep = System.getProperty("file.separator");

			// The root is taken from the first entry File.listRoots reports, with a separator
			// added if missing, e.g. "/" gives "/txts" and "C:\" gives "C:\txts".
			String strFirstRoot = File.listRoots()[0].getAbsolutePath();
			if (!strFirstRoot.endsWith(fSep))
				strFirstRoot += fSep;

			strFilePathBase = strFirstRoot + strFilePathBase;
			new File(strFilePathBase).mkdir();

			if (fileSearchPath.isDirectory())
				convertDirectory(fileSearchPath);
			else
				convertFile(fileSearchPath);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void convertDirectory(File fileSearchPath)
		throws Exception
	{
		// Pushed before visiting children so that files inside see this directory as the last path
		// segment; the searched directory's own name becomes the first segment.
		vecFilePath.addElement(fileSearchPath.getName());

		String strFilePath = strFilePathBase;
		for (int i = 0; i < vecFilePath.size(); i++)
		{
			String strPartialPath = (String)vecFilePath.elementAt(i);
			strFilePath += fSep + strPartialPath;
		}

		File[] filaFiles = fileSearchPath.listFiles();
		for (int i = 0; i < filaFiles.length; i++)
		{
			File fileMember = filaFiles[i];
			if (fileMember.isDirectory())
				convertDirectory(fileMember);
			else
				convertFile(fileMember);
		}

		// Popping on the way out restores the stack for siblings of this directory.
		vecFilePath.removeElementAt(vecFilePath.size()-1);
	}

	public static void convertFile(File fileMember)
		throws Exception
	{
		if (!fileMember.getName().endsWith(".java"))
			return;

		//create needed parent directories
		String strFilePath = strFilePathBase;
		for (int i = 0; i < vecFilePath.size(); i++)
		{
			String strPartialPath = (String)vecFilePath.elementAt(i);
			strFilePath += fSep + strPartialPath;
		}
		// mkdirs creates every missing level, so a file found deep in the tree gets its whole
		// parent chain; when a single file is given the stack is empty and the copy goes straight
		// into the base.
		new File(strFilePath).mkdirs();
		
		String strNewFilePath = strFilePath + fSep + fileMember.getName();
		File fileNewFilePath = new File(strNewFilePath);
		copyFile(fileMember,fileNewFilePath);
		String strNewFileAbsPath = fileNewFilePath.getAbsolutePath();
		// Dropping the last four characters removes "java" but keeps the dot, so "Foo.java"
		// becomes "Foo." and then "Foo.txt".
		String strNewFileAbsPathPart = strNewFileAbsPath.substring(0,strNewFileAbsPath.length() - 4);
		String strNewFileAbsPathTXT = strNewFileAbsPathPart + "txt";
		fileNewFilePath.renameTo(new File(strNewFileAbsPathTXT));
		
		System.out.println("Converted File: " + fileMember.getAbsolutePath());
	}

	public static void copyFile(File fileSource,File fileDestination)
		throws Exception
	{
		byte[] buf = new byte[100000];

		BufferedInputStream streamIn = new BufferedInputStream(new FileInputStream(fileSource),100000);
		BufferedOutputStream streamOut = new BufferedOutputStream(new FileOutputStream(fileDestination),100000);
		int read;
		while (true)
		{
			// Reads in chunks sized by available(), capped at the buffer length; when nothing is
			// reported available, a single-byte read either blocks for more data or returns -1 to
			// end the copy.
			read = streamIn.available();
			if (read <= 0)
			{
				read = streamIn.read();
				if (read == -1)
					break;

				streamOut.write(read);
				continue;
			}
			if (read > buf.length)
				read = buf.length;

			streamIn.read(buf,0,read);
			streamOut.write(buf,0,read);
		}
		streamIn.close();
		streamOut.close();
	}
}
