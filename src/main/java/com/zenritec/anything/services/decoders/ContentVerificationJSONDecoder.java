/*
 * Extracts the list of verified content IDs from a card-verification response and accepts either
 * the plural or the singular root key. A missing key, a status other than "Success", or an empty
 * card array is caught and printed, then reported as a null return rather than thrown.
 */
package com.zenritec.anything.services.decoders;

import com.jalsator.net.json.AbstractJSONDecoder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentVerificationJSONDecoder extends AbstractJSONDecoder<ArrayList<String>>
{
    @Override
    public ArrayList<String> decode(JSONObject input) throws RuntimeException
    {
        ArrayList<String> list = null;
        
        try
        {
            String rootKey = "getVerifyCardsResponse";
            
            if(!input.has(rootKey))
            {
                rootKey = "getVerifyCardResponse";
            }
            
            input = input.getJSONObject(rootKey);
            
            
            // The status check ignores case, and the API's message becomes the exception text.
            if(!input.optString("status").equalsIgnoreCase("Success"))
            {
                throw new Exception(input.optString("message"));
            }
            
            list = new ArrayList<String>();
            JSONArray ids = input.getJSONArray("card");
            
            for(int i = 0; i < ids.length(); i++)
            {
                // A card without a contentID adds an empty string instead of being skipped.
                list.add(ids.getJSONObject(i).optString("contentID"));
            }
            
            if(list.size() == 0)
            {
                throw new Exception("No Results found");
            }
        }
        catch(Exception e)
        {
            list = null;
            e.printStackTrace();
        }
        
        return list;
    }
}
