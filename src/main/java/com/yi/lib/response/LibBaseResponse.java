/*
 * Base response that holds a numeric error code and a message. It hands parsing of response text
 * to JsonParser with itself as the target, and prints both fields for logging.
 */
package com.yi.lib.response;

import com.yi.lib.exception.ParseException;
import com.yi.lib.parse.JsonParser;

public class LibBaseResponse implements IResponse {

    private static final long serialVersionUID = 6688782956294038971L;

    /**
     * Starts at Integer.MIN_VALUE, which none of the IResponse status constants use, so an object
     * that was never assigned a code can be told apart from a success (0).
     */
    public int errorCode = Integer.MIN_VALUE;

    public String errorMessage = "";
    
    protected StringBuilder mBuilder;
    
    /**
     * Marked transient, so Java serialization skips it and a deserialized object gets 0.
     */
    public transient int debug_data_order = 0;

    public LibBaseResponse() {

    }

    public LibBaseResponse(int errno) {
        errorCode = errno;
    }

    @Override
    public IResponse parse(String responseContent) throws ParseException {
        // Passes this object as the target, so the result is whatever JsonParser.parse returns for
        // it.
        return JsonParser.parse(responseContent, this);
    }

    @Override
    public String toString() {
        // A new builder is created on every call and kept in mBuilder, so repeated calls do not
        // pile up text.
        mBuilder = new StringBuilder();

        return mBuilder.append("errorCode:").append(errorCode).append(" ")
                .append("errorMessage:").append(errorMessage).append(" ")
                .toString();
    }

}
