/*
 * Command-line entry point for the grammar-to-parser generator. It reads an optional options file
 * and a grammar file, then passes both to goWithSource. That method parses the grammar with
 * GrammarParser and builds the parser source with ParserGenerator. The output is written as a
 * .java file beside the grammar. The shared outputFileName is set to the generated class name
 * before it is turned into a path.
 */
package zensarex.grammar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public
class ParserGenerator2
{
/**
 *	shared generated filename
 */
static String outputFileName = "output";
///////////////////////////////////////////////////////////////////////
/////// TOOL TO FIND THE LINE NUMBER IN SOURCE FILE FROM AN INDEX /////
///////////////////////////////////////////////////////////////////////
	public static int getLine(char[] source, int index)
	{
		// Counts lines up to and including index. A \r sets isInARow so that a following \n is not
		// counted again. For example, "a\r\nb" at index 4 gives 2.
		int numLine = 1;
		boolean isInARow = false;
		for (int i = 0; i <= index; i++) 
			if (source[i] == '\n') { if(isInARow) isInARow = false; else numLine++; }
			else if (source[i] == '\r') { isInARow = true; numLine++; }
			else isInARow = false;
		return numLine;
	}
	
	public static void goWithFilenames(String fileOptions, String fileGrammar)
	{
	///////////////////////////////////////////
	///////////////// READ ////////////////////
	///////////////////////////////////////////
	char[]   sourceTxt = null;
	// Without an options file, sourceTxt stays null and default settings are used.
	if(fileOptions==null) System.out.println("No provided options : use default settings");
	else {
		FileInputStream fs = null; byte[] bytes = null;
		try {
			fs = new FileInputStream(fileOptions);
			// The buffer is sized by available(), and only one read call fills it.
			bytes = new byte[fs.available()];
			fs.read(bytes, 0, bytes.length);
			fs.close();
		}
		catch (FileNotFoundException e) {System.out.println("Missing options file : use default settings"); }
		catch (IOException e) { System.out.println("OS errors with options file : use default settings"); bytes = null; }
		if(bytes != null) sourceTxt = (new String(bytes)).toCharArray();
	}
	
	FileInputStream fs = null; byte[] bytes=null;
	try { 
		fs = new FileInputStream(fileGrammar); 
		bytes = new byte[fs.available()]; 
		fs.read(bytes, 0, bytes.length);
		fs.close(); 
	}
	catch (FileNotFoundException e) {System.out.println("Missing grammar file"); return;}
	catch (IOException e) { System.out.println("OS errors with grammar file"); return;}
	
	// Bytes are decoded with the platform default charset. A null result means a syntax error or
	// nothing parsed.
	String resultTxt = goWithSource(sourceTxt, (new String(bytes)).toCharArray());
	if(resultTxt == null) {
		System.out.println("No generation");
		return;
	}
	/////////////////////////////////////////
	///////////////// WRITE /////////////////
	/////////////////////////////////////////
	
	sourceTxt = resultTxt.toCharArray(); // no more used free his place as soon as possible
	
	// inputFileName may be absolute
	String dirname = (new File(fileGrammar)).getParent();
	// outputFileName already holds the class name set in goWithSource. Here it gets the grammar's
	// directory and the .java extension.
	if (dirname==null) outputFileName += ".java";
	else outputFileName=dirname+File.separator+outputFileName+".java";
	
	// do not erase the grammar file
	if (outputFileName.equals(fileGrammar)) outputFileName +=".java" ;
	// Encoded with the platform default charset.
	bytes= (new String(sourceTxt)).getBytes();
	try {
		FileOutputStream os = new FileOutputStream(outputFileName); 
		os.write(bytes);
		os.close();
	  	System.out.println("file " + outputFileName+ " generated");
	}
		catch(IOException e) {
		// If the file cannot be written, the generated source is printed to the console instead.
		System.out.println("OS errors with file " + outputFileName +" : dump into console");
		System.out.println(sourceTxt);
	}
}
	
	public static String goWithSource(char[] sourceFile, char[] source)
	{
	ParserGenerator root = null;
	GrammarParser me = new GrammarParser(source);
	
	try  { root = me.grammar(); }
	catch (ParseException e) 
	{
		// scanner.start is turned into a line number for the report.
		System.out.println("Syntax error at line " + getLine(source, me.scanner.start));
		System.out.println(me.scanner.toStringError());
		String[] errors = e.errors;
		String fading = "";
		// Expected token names are joined with no separator between them.
		for(int i = 0;i<errors.length;i++) fading += errors[i];
		System.out.println("Expectation : " + fading);
		return null;
	}
	// nothing could be parsed
	if(root == null) return null;
	// Generation
	root.initGrammar(sourceFile);
	// This must happen before goWithFilenames builds the output path.
	outputFileName = root.classname;
	return root.generateAPI();
}

	public static void main(final String[] args) 
	{
	// files from command line
	String fileOptions = null, fileGrammar = null;
	// One argument is the grammar file. Three arguments need -options first. Any other form leaves
	// fileGrammar null and prints usage.
	if(args.length == 1 || args.length == 3)
	{
		if(args.length == 3)
		{
			if(args[0].equals("-options")) 
			{
				fileOptions = args[1];
				fileGrammar = args[2];
			}
		}
		else fileGrammar = args[0];
	}
	if(fileGrammar == null) // unrecognized parameter
	{
		System.out.println("java ParserGenerator [-options optionFile] grammarFile");
		System.out.println("\tOPTIONS in the options file are :");
		System.out.println("\t\talias item aliasName");
		System.out.println("\t\tparserName name");
		System.out.println("\t\tpackage p1.p1.p2");
		System.out.println("\t\timport p1.p2.p3.*");
		System.out.println("\t\tsuperclass name");
		System.out.println("\t\tAPI name");
		System.out.println("\t\terrorLevel number");
		// Exits with status -1 after the usage text.
		System.exit(-1);
	}
	else goWithFilenames(fileOptions, fileGrammar);
	
}
	
} // class ParserGenerator2
