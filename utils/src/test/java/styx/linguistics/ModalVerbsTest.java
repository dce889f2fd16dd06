/*
 * Builds a bare node whose head word carries a given lemma and asks ModalVerbs whether it is
 * modal. The cases show that a suffix after _, - or ` is ignored, while a lemma that merely starts
 * like a modal is not matched.
 */
package styx.linguistics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Recognition of modal verbs by the head word's lemma.
 */
public class ModalVerbsTest {

	private static boolean isModal(String lemma) {
		PMLWord head = new PMLWord();
		head.setLemma(lemma);
		StyxNode node = new StyxNode(new PMLSentence());
		node.setHead(head);
		return ModalVerbs.isModalVerb(node);
	}

	@Test
	public void lemmaIsMatchedWithoutItsSuffix() {
		assertTrue(isModal("muset"));
		assertTrue(isModal("smět_^(mít_dovoleno)"));
		assertTrue(isModal("moci-1"));
		assertTrue(isModal("chtít`x"));
		assertFalse(isModal("psát_^(dopis)"));
		assertFalse(isModal("mítink"));
		// the root has no head word
		assertFalse(ModalVerbs.isModalVerb(new StyxNode(new PMLSentence())));
	}
}
