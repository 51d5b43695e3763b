/*
 * Chooses an initial game language from the device locale and writes the same languageIndex and
 * title preferences that SnailAlertDialog uses.
 */
package com.sdk.utils;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SnailLanguage {

   /**
    * Each entry's language_prefix is a comma-separated list. An entry matches if that whole string
    * contains the full locale (such as "pt_BR") or its first item equals the language code (such
    * as "pt"), and the first matching entry wins.
    */
   public static void  getLocal(Activity context, List<HashMap<String, String>> lanuages){
	   String languageCountry = Locale.getDefault().toString(); 
	   String language= Locale.getDefault().getLanguage();
	   Log.w("appstore", "languageCountry ="+languageCountry+"|language="+language);
	     try {
	    	 if(lanuages != null && lanuages.size()>0){
	    	 for (int i = 0; i < lanuages.size(); i++) {
	    		 
	 			String[] prefix = lanuages.get(i).get("language_prefix").split(",");
	 			
	 			if (lanuages.get(i).get("language_prefix").contains(languageCountry)

	 					|| prefix[0].equals(language)) {
	 				SharedPrefsUtil.putValue(context, "languageIndex",
	 						lanuages.get(i).get("language_package"));
	 				SharedPrefsUtil.putValue(context, "title", lanuages.get(i)
	 						.get("language_header"));
	 				return;
	 			}
	 		}
	 	 } 
	 	 // When no entry matches, English is stored only if the stored value is missing or already
	 	 // "english", so an earlier choice of another language is kept.
	 	 if(SharedPrefsUtil.getValue(context,"languageIndex","english").equals("english")){
	         SharedPrefsUtil.putValue(context, "languageIndex", "english");
	         SharedPrefsUtil.putValue(context, "title", "Select English as game language");
	  	 }
	     }catch (Exception e) {
	        Log.i("jy_oversea","system config error=="+e.toString());
	        SharedPrefsUtil.putValue(context,"languageIndex","english" );
            SharedPrefsUtil.putValue(context,"title","Select English as game language");
        }
   }
}
