/*
 * Holds the category names that QuoteData.getListOfQuotes matches, case-sensitively, against its
 * column_name argument. The fields are public and not final.
 */
package com.elmelix.photoquotes.util;

public class QuoteTypes {

	 public static String COLUMN_Birthday	="BirthDay";
	 public static String COLUMN_Love		="Love";
	 public static String COLUMN_Friends   	="Friends";
	 public static String COLUMN_Famous    	="Famous";
	 public static String COLUMN_Family    	="Family";
	 public static String COLUMN_Funny     	="Funny";
	 public static String COLUMN_Vacation	="Vacation";
	 public static String COLUMN_Wedding	="Wedding";
	 public static String COLUMN_Famous_People ="Famous_People";
}
