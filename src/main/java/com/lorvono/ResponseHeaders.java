package com.lorvono;

import java.util.List;
import java.util.Set;

import okhttp3.Headers;

/**
 * Wrapper around the response headers.
 */
public class ResponseHeaders
{

    /**
     * Must be non-null, because every getter dereferences it directly.
     */
    private final Headers headers;
    
    /**
     * Create a new ResponseHeaders wrapper class around the
     * supplied headers object.
     */
    public ResponseHeaders( Headers aHeaders ) {
        headers = aHeaders;
    }
    
    /**
     * Get the value for the header with the specified name.
     */
    public String getValue( String name )
    {
        // OkHttp matches names case-insensitively and returns the last value for a repeated name,
        // or null when the name is absent.
        return headers.get( name);
    }
    
    /**
     * Get the name of the header at the specified 0 based offset.
     */
    public String getNameAt( int offset )
    {
        // The offset must lie in 0 to size() - 1, or OkHttp throws.
        return headers.name( offset );
    }
    
    /**
     * Get a set of the names for all headers present in the response.
     * 
     * @return The names of the headers present in the headers object.
     */
    public Set<String> getNames()
    {
        // Names repeated in the response appear once in this set.
        return headers.names();
    }
    
    /**
     * Get the number of headers present in this response.
     * 
     * @return The number of headers present in this response.
     */
    public int size()
    {
        return headers.size();
    }
    
    /**
     * Get the values for the specified header.  ONLY if there
     * are multiple headers present in the response with the
     * specified name can you expect the return value to have
     * more than one entry.
     * 
     * @param name The name of the header to be retrieved.
     * @return A List of the values for the specified header.
     */
    public List<String> getValues( String name )
    {
        // Returns an empty list, not null, when the header is absent.
        return headers.values(name);
    }
    
    /**
     * Retrieve the value of the header at the specified
     * 0 based offset.
     */
    public String getValueAt( int offset )
    {
        // The offset must lie in 0 to size() - 1, or OkHttp throws.
        return headers.value( offset );
    }
    
    
}
