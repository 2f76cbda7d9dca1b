/*
 * Holds the code generator's output settings and derives file paths, prefixed class names and the
 * generated header text from them.
 */
package solritro.internal.parser;

import app.xml.codegen.ParserSourceWriter;

import java.io.File;
import java.util.Calendar;

public class GeneratorOption {
	
	public String outputDirectory;
	public String outputPackage;

	public boolean checkCharacter;
	public int bufferLength;
	public int stackLength;
	
	public String classNamePrefix = "";
	
	public GeneratorOption() {
	}
	
	public String getOutputPackage() {
		return outputPackage.replace('.', File.separatorChar);
	}
	
	/**
	 * Turns the dotted package into directories; e.g. directory out, package a.b and name Foo give
	 * out/a/b/Foo plus the writer's extension on a system using slash.
	 */
	public String getFullFileName(String fileName) {
		return outputDirectory
			 + File.separator
			 + getOutputPackage()
			 + File.separatorChar
			 + fileName
			 + ParserSourceWriter.ExtensionName;
	}
	
	public String getClassName(String className) {
		return classNamePrefix + className;
	}
	
	/**
	 * The year is read from the clock on each call.
	 */
	public String getCopyrightHeader() {
		final Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		
		return "/**\n * Solritro"+'\u00a9'+"\n"
		+ " *\n"
		+ " * Copyright " + year +" ExampleCorp. All rights reserved\n"
		+ " * ExampleCorp PROPRIETARY/CONFIDENTIAL Use is subject to license terms.\n"
		+ " */\n";
	}
}
