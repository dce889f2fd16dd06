/*
 * Drops sentences whose id appears in a list read from the classpath resource IndividualSentences
 * next to this class, one id per line, and keeps all others.
 */
package utils.prepare;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.w3c.dom.Element;

public class IndividualSentences implements SentenceSelector {

    private ArrayList sentences = null;
    
    public IndividualSentences() {
        try {
            sentences = new ArrayList();
            // A missing resource or a read error is rethrown as IllegalStateException, so the
            // selector cannot be created without its list.
            InputStream is = this.getClass().getResourceAsStream("IndividualSentences");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine())!= null) {
                sentences.add(line);
            }   
            reader.close();
        } catch (Exception e) {
            throw new IllegalStateException("The list of sentences to drop could not be read", e);
        }
    }

    public boolean keepSentence(Element wWord, Element mSentence, Element aSentence, Element tSentence) {
        // Compares the m sentence id minus its first two characters, exactly and line by line, so
        // each list line must hold that shortened form with no extra whitespace.
        String id = mSentence.getAttribute("id").substring(2);
        for (int i = 0; i < sentences.size(); i++) {
            if (id.equals(sentences.get(i))) {
                return false;
            }
        }    
        return true;
    }
}
