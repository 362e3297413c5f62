/*
 * Looks up a localized country name for a country code using a plist bundled as a raw resource,
 * parsing the whole file on every call. The root dictionary's array values are scanned for
 * dictionary entries whose "Code" matches. The first match's "Country" string is treated as a
 * string-resource name, resolved by getIdentifier, and read through ResourceUtil. Parse errors, a
 * missing root or map, no match, and any runtime exception all yield null, and the stream is
 * closed in finally.
 */
package com.talvotro.welove.tools;

import android.content.Context;

import com.talvotro.welove.R;
import com.talvotro.welove.plist.parser.model.PlistArray;
import com.talvotro.welove.plist.parser.model.PlistDict;
import com.talvotro.welove.plist.parser.model.PlistRootHolder;
import com.talvotro.welove.plist.parser.model.PlistObject;
import com.talvotro.welove.plist.parser.model.PlistType;
import com.talvotro.welove.plist.parser.model.PlistString;
import com.talvotro.welove.plist.parser.PlistDocument;
import com.talvotro.welove.plist.parser.PlistParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ListIterator;
import java.util.Map;

public class CountryCodeUtil {

	public static String getCountryNameFromCode(Context context, String countryCode){
		InputStream inputStream = null;
		try{
			inputStream = context.getResources().openRawResource(R.raw.country_code);
				PlistDocument plistDoc = new PlistDocument();
				PlistParser myParser = new PlistParser();
				myParser.setHandler(plistDoc);
				try {
					// Parse failure returns null here; the outer finally still closes the stream.
					myParser.parse(inputStream);			 }catch(Exception e){
					e.printStackTrace();
					return null;
				}		       
				PlistRootHolder rootHolder  = ((PlistDocument)myParser.getHandler()).getRoot();

		        if(rootHolder != null){
		        	
		            // Assumes the root is a dictionary; any other type throws ClassCastException,
		            // caught below, giving null.
		            PlistDict dict  = (PlistDict)rootHolder.getRootObject();

			        Map<String, PlistObject> maps = dict.getMap();
			        
			        if(maps != null){
				        for(Map.Entry<String, PlistObject> entry : maps.entrySet()){
				        	PlistObject obj = entry.getValue();
				        	// Non-array values at the root level are skipped; only arrays of
				        	// dictionaries are searched.
				        	if(obj.getType() == PlistType.ARRAY){
				        		PlistArray array = (PlistArray)obj;
				        		ListIterator iter = array.listIterator();
					        	while(iter.hasNext()){
					        		PlistObject elementObj = (PlistObject)iter.next();
					        		if(elementObj.getType() == PlistType.DICT){
					        			PlistDict countryDict = (PlistDict)elementObj;
					        			PlistString code = (PlistString)countryDict.getMap().get("Code");
					        			// A dictionary without "Code" makes getValue throw, which
					        			// ends the whole search with null; a null countryCode
					        			// never matches.
					        			if(code.getValue().equals(countryCode)){
					        				PlistString country = (PlistString)countryDict.getMap().get("Country");
					        				// If no string resource has that name, getIdentifier
					        				// returns 0, and the result depends on
					        				// ResourceUtil.getStr for id 0.
					        				return ResourceUtil.getStr(context.getResources().getIdentifier(country.getValue(), "string", context.getPackageName()));
					        			}
					        		}
					        	}
				        	}
				        }
			        }else{
			        	return null;
			        }
		        }else{
		        	return null;
		        }
			return null;
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						if(inputStream != null){
							try{
								inputStream.close();
							}catch(IOException e){
								e.printStackTrace();
							}
						}
					}
		return null;
	}
}
