/*
 * Maps one JSON object from the content API onto a new Content record and normalizes two of its
 * URLs. Alternate key spellings are accepted, and any failure is rethrown as a RuntimeException.
 * The string overload parses the text into a JSONObject and passes it to the object overload, so
 * every field rule lives in one method.
 */
package com.zenritec.anything.services.decoders;

import android.util.Log;

import com.zenritec.anything.data.Content;
import com.jalsator.net.json.AbstractJSONDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentJSONDecoder extends AbstractJSONDecoder<Content>
{
    @Override
    public Content decode(JSONObject input) throws RuntimeException
    {
        Content data = new Content();
    
        try
        {
            data.actionWord = input.optString("actionWord");
            data.adSlot = input.optBoolean("adSlot", false);
            // Uses "contentID" when that key is present and otherwise "id"; if neither key exists
            // the ID is the empty string.
            data.contentID = input.optString((input.has("contentID")) ? "contentID" : "id", "");
            data.contentType = input.optString("contentType", "");
            data.contentURL = input.optString("contentURL");
            // When both keys appear, "AD" wins over "postLikeAD".
            data.postLikeAD = input.optBoolean((input.has("AD")) ? "AD" : "postLikeAD", false);
            data.postLikeText = input.optString("postLikeText", "");
            data.sponsorFlag = input.optBoolean("sponsorFlag", false);
            data.sponsoredImage = input.optString("sponsoredImage", "");
            data.subType = input.optString("subType", "");
            data.postLikeURL = input.optString("postLikeURL", "");
            
            // The literal text "undefined" is treated the same as having no like URL.
            if(data.postLikeURL.equalsIgnoreCase("undefined"))
            {
                data.postLikeURL = "";
            }
            
            // The "contentCardUrl" spelling is checked first, and "contentCardURL" is the fallback
            // key.
            String contentCardKey = (input.has("contentCardUrl")) ? "contentCardUrl" : "contentCardURL";
            Object contentCardURL = input.opt(contentCardKey);
            
            /**
             * Unfortunately this is messy because the API is inconsistent. This object has three possible values:
             *      * An array containing a single url
             *      * A single url string
             *      * A null value
             */
            if(contentCardURL != null)
            {
                // The class comparison is exact, so a number or a nested object under this key
                // leaves contentCardURL at its default.
                if(contentCardURL.getClass() == String.class)
                {
                    data.contentCardURL = (String) contentCardURL;
                }
                else if(contentCardURL.getClass() == JSONArray.class)
                {
                    JSONArray array = (JSONArray) contentCardURL;
                    // Only the first element is used; an empty array gives optString's
                    // empty-string default.
                    data.contentCardURL = array.optString(0);
                }
            }
            /**
             * Otherwise the card url stays null
             */
            else
            {
                data.contentCardURL = null;
            }
            
            /**
             * If the content url is a file path, convert it to a true file uri
             */
            if(data.contentURL.indexOf("http://") != 0 && data.contentURL.indexOf("https://") != 0)
            {
                data.contentURL = "file://" + data.contentURL;
            }
        }
        catch(Exception e)
        {
            // Only the message is kept; the caught exception is not attached as the cause.
            throw new RuntimeException(e.getMessage());
        }
        
        return data;
    }

    @Override
    public Content decode(String json) throws RuntimeException
    {
        JSONObject obj = null;
        
        try
        {
            obj = new JSONObject(json);
        }
        catch(Exception e)
        {
            Log.d("ContentJSONDecoder", e.getMessage());
        }
        
        return this.decode(obj);
    }
}
