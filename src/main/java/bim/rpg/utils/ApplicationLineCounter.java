/*
 * Counts the lines of .java files under a directory, or in a single file, leaving out blank lines
 * and comment lines, and prints a count for each file and a grand total. searchDirectory recurses
 * through subdirectories, and searchFile counts each file and adds its count to a shared static
 * total.
 */
package bim.rpg.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

class ApplicationLineCounter
{
	/**
	 * Running total across all files; it is never reset, so it sums everything visited in one run.
	 */
	static int intLineCount = 0;
	
	public static void main(String args[])
	{
		try
		{
			if (args.length == 0)
			{
				System.out.println("Usage:");
				System.out.println("  java ApplicationLineCounter <directory to search in>");
				return;
			}
			String strSearchPath = args[0];
			File fileSearchPath = new File(strSearchPath);
			if (fileSearchPath.isDirectory())
				searchDirectory(fileSearchPath);
			else
				searchFile(fileSearchPath);

			System.out.println("\nTotal Line Count: " + intLineCount);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void searchDirectory(File fileSearchPath)
		throws Exception
	{
		File[] filaFiles = fileSearchPath.listFiles();
		for (int i = 0; i < filaFiles.length; i++)
		{
			File fileMember = filaFiles[i];
			if (fileMember.isDirectory())
				searchDirectory(fileMember);
			else
				searchFile(fileMember);
		}
	}

	public static void searchFile(File fileMember)
		throws Exception
	{
		if (!fileMember.getName().endsWith(".java"))
			return;

		BufferedReader streamFile = new BufferedReader(new InputStreamReader(new FileInputStream(fileMember)));
		String strLine = "";
		int intFileLineCount = 0;
		while ((strLine = streamFile.readLine()) != null)
		{
			if (strLine.length() == 0)
				continue;
			else if (strLine.startsWith("//"))
				continue;
			else if (strLine.startsWith("/*"))
			{
				if (strLine.indexOf("*/", 2) != -1)
					continue;
				while (((strLine = streamFile.readLine()) != null) && (strLine.indexOf("*/") == -1))
				{
					//ignore blocked comments
				}
				continue;
			}
			intFileLineCount++;
		}
		streamFile.close();
		System.out.println("File: " + fileMember.getName() + "  Count: " + intFileLineCount);
		intLineCount += intFileLineCount;
	}
}
