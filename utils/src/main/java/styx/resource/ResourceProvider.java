/*
 * Loads classpath resources and keeps each one's bytes in a static map, so the same name is read
 * from the jar only once. Each later call gets a new stream over the cached bytes.
 */
package styx.resource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Allows easy access to resources packaged within the jar file.
 * 
 *
 */
public class ResourceProvider {

    // just filenames, e.g. "version"; each caller gets a new stream over the bytes read once
    private static Map<String, byte[]> resourceMap = new HashMap<String, byte[]>();

    public static InputStream get( String name) {
        // The leading '/' makes the lookup start at the classpath root rather than this package,
        // e.g. "version" becomes "/version". The prefixed name is also the cache key.
        name = "/" + name;
        byte[] bytes = resourceMap.get(name);
        if( bytes == null) {
            InputStream is = ResourceProvider.class.getResourceAsStream( name);
            // A missing resource returns null without caching anything, so a later call looks it
            // up again.
            if( is == null)
                return null;
            try {
                bytes = is.readAllBytes();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            resourceMap.put( name, bytes);
        }
        // A new ByteArrayInputStream per call lets callers read and close it without affecting
        // each other.
        return new ByteArrayInputStream( bytes);
    }

    
    public static URI getURI( String name) {
        name = "/" + name;
        System.out.println( name);
        URL url = ResourceProvider.class.getResource( name);
        System.out.println( url);
        URI uri = null;
        try {
            // If the resource is missing, url is null and the resulting NullPointerException is
            // caught here, so null is returned.
            uri = url.toURI();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println( uri);
        return uri;
    }
    
    
    private ResourceProvider() {
    };

}
