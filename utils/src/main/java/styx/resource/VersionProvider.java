/*
 * Reads the first line of the "version" resource once, at class initialisation.
 */
package styx.resource;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Allows easy and fast access to the version.
 * 
 *
 */
public class VersionProvider {

    private static String version = "undefined";
    static {
        try {
            // If the stream is null the reader throws and "undefined" stays; an empty resource
            // gives null.
            version = new BufferedReader( new InputStreamReader( ResourceProvider.get("version")) ).readLine();
        } catch( Exception e) {}
    }
    
    public static String getVersion() {
        return version;
    }
    
    private VersionProvider() {};
}
