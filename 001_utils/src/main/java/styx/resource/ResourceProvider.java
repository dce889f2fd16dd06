package styx.resource;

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

    // just filenames, e.g. "version"
    private static Map<String, InputStream> resourceMap = new HashMap<String, InputStream>();

    public static InputStream get( String name) {
        name = "/" + name;
        InputStream is = resourceMap.get(name);
        if( is == null) {
            is = ResourceProvider.class.getResourceAsStream( name);
            resourceMap.put( name, is);
        }
        return is;
    }

    
    public static URI getURI( String name) {
        name = "/" + name;
        System.out.println( name);
        URL url = ResourceProvider.class.getResource( name);
        System.out.println( url);
        URI uri = null;
        try {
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
